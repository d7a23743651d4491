/*
 * Stand-in for android.support.multidex.MultiDex: on API 21+ ART loads secondary dex files
 * itself, so there is nothing to install.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    public static void install(Context context) {
    }
}
