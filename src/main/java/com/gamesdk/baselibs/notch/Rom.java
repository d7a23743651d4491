/*
 * Tells whether the device's manufacturer or brand string equals a given maker name, ignoring
 * case; either field matching is enough.
 */
package com.gamesdk.baselibs.notch;

import android.os.Build;

public class Rom {

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    private static boolean is(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND);
    }
}
