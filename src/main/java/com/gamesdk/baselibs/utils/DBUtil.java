package com.gamesdk.baselibs.utils;

import android.content.Context;

/**
 * SharedPreferences by file name, with a boolean read that defaults to false.
 */
public class DBUtil extends com.game.usdk.xutils.tools.utils.DBUtil {

    /**
     * Same as the four-argument read with false as the default.
     */
    public static boolean getBoolean(Context context, String file, String key) {
        return getBoolean(context, file, key, false);
    }
}
