package com.game.usdk.interfaces;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application callbacks handed on by GameUSDKApplicationProxy to the classes named in the
 * APPLICATION_PROXY_NAME meta-data. Implementers need a public no-argument constructor.
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context context);

    void onProxyConfigurationChanged(Configuration newConfig);

    /**
     * Application.onTerminate is not called on production devices, so cleanup placed only here may
     * never run.
     */
    void onProxyTerminate();
}
