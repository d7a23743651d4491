/*
 * Stand-in for the Pinduoduo (PAP) attribution SDK's init: keeps the ids for read-back.
 */
package com.xunmeng.pap.action;

import android.content.Context;

public class PAPAction {
    public static String appId;
    public static String appKey;
    public static boolean debug;

    public static void init(Context context, String id, String key, boolean isDebug) {
        appId = id;
        appKey = key;
        debug = isDebug;
    }
}
