/*
 * Exit callback; only a successful exit is reported.
 */
package com.game.usdk.listener;

public interface GameUExitListener {
    void exitSuccess();
}
