package com.game.usdk.listener;

/**
 * Told when the player leaves the current account from inside the SDK (back to the login view, or
 * an anti-addiction account switch); the game then shows its login again.
 */
public interface GameUSwitchAccountListener {
    /**
     * Same shape as GameULogoutListener, so one implementation can serve both.
     */
    void logoutSuccess();

    void logoutFail(int code, String msg);
}
