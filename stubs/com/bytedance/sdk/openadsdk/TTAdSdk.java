/*
 * Stand-in for the Pangle reward-video ad SDK: no ad service exists here, so init reports failure
 * and the manager makes no loader. Keeps the last config for read-back.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    public static final int CODE_UNAVAILABLE = 4000;
    private static TTAdConfig config;
    private static final TTAdManager manager = new TTAdManager();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Never calls success, unlike the Pangle SDK, which does once init works.
     */
    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        config = adConfig;
        if (callback != null) {
            callback.fail(CODE_UNAVAILABLE, "ad SDK unavailable");
        }
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    public static TTAdConfig getConfig() {
        return config;
    }
}
