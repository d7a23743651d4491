package com.gamesdk.baselibs.utils;

import android.content.Context;

import java.util.UUID;

/**
 * The SDK's device and app helpers, with the device keys that only the H5 SDK sends.
 */
public class CommonUtils extends com.game.usdk.xutils.tools.utils.CommonUtils {

    /**
     * Like getUnionDeviceId, with the OAID in the hash.
     */
    public static String getUnionDeviceId2(Context context, String oaid) {
        // Plain string concatenation comes before the hash, so a null oaid adds the text "null".
        return getMd5EncryptionStr(getDeviceId(context) + getAndroidID(context) + getSerialNum() + oaid);
    }

    public static String getDevicePlate() {
        return "android";
    }

    /**
     * A new random id on every call; nothing is kept.
     */
    public static String getGUID() {
        return UUID.randomUUID().toString();
    }
}
