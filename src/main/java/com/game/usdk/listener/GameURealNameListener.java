package com.game.usdk.listener;

/**
 * Passed to GameUSDK.queryAntiAddiction; the platform plugins call nothing on it.
 */
public interface GameURealNameListener {
}
