/*
 * Stand-in for the Pangle ad SDK's manager: there is no ad service, so it makes no loader.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    /**
     * Gives null, unlike the Pangle SDK, which returns an ad loader.
     */
    public TTAdNative createAdNative(Context context) {
        return null;
    }
}
