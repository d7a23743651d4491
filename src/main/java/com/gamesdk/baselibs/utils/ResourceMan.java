/*
 * Looks up the host app's resource ids by name and type through Resources.getIdentifier, in the
 * context's own package. Each public getter fixes one resource type.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Resource ids of the host app looked up by name; 0 when there is no such resource.
 */
public class ResourceMan {

    private static int getId(Context context, String name, String type) {
        // A null or empty name returns 0 without a lookup. getIdentifier itself also returns 0
        // when no resource matches, so callers test for 0 rather than catch.
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getDimenId(Context context, String name) {
        return getId(context, name, "dimen");
    }
}
