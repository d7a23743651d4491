/*
 * Holds the SDK version string and two static switches, with sandbox off and debug on.
 */
package com.game.usdk;

public class GameUSDKCheckList {

    public static final String SDK_VERSION = "3.10.1";
    public static boolean isSandbox = false;
    public static boolean isDebug = true;
}
