/*
 * Ad events: shown, failed with code and message, completed with media extra.
 */
package com.game.usdk.listener;

public interface GameULoadAdListener {
    void onAdShow();

    void onAdError(int code, String msg);

    void onAdComplete(String mediaExtra);
}
