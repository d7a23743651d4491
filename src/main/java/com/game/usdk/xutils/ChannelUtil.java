package com.game.usdk.xutils;

import android.content.Context;

/**
 * The packaging channel: the "install_channel" meta-data of the application.
 */
public class ChannelUtil {

    public static String getChannel(Context context) {
        // Gives "" when the key is absent. A numeric meta-data value is stored as a number, so it
        // also reads as "".
        return SDKTools.getMetaData(context).getString("install_channel", "");
    }
}
