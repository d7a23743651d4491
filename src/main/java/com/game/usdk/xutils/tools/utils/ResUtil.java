/*
 * Forwards layout, view and style lookups by resource name to ResourceMan and returns the id it
 * finds.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;

import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * Resource ids of the host app by name.
 */
public class ResUtil {

    public static int layout(Context context, String name) {
        return ResourceMan.getLayoutId(context, name);
    }

    public static int view(Context context, String name) {
        return ResourceMan.getResourceId(context, name);
    }

    public static int style(Context context, String name) {
        return ResourceMan.getStyleId(context, name);
    }
}
