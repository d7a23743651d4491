/*
 * Forwards the USDK application proxy callbacks to the SDK's GameSDKApplication base class, so the
 * SDK's application hooks run inside the host app's lifecycle.
 */
package com.game.usdk.platform;

import android.content.Context;
import android.content.res.Configuration;

import com.game.usdk.GameUSDKApplicationProxy;
import com.game.usdk.interfaces.IApplicationListener;
import com.lanrato.h5gamessdk.GameSDKApplication;

public class SQProxyApplication  extends GameSDKApplication implements IApplicationListener {

    @Override
    public void onProxyCreate() {
        try {
            // The host Application from GameUSDKApplicationProxy is set first; if that throws, the
            // error is printed and super.onCreate still runs.
            this.setApplication(GameUSDKApplicationProxy.getInstance().getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate();
    }

    @Override
    public void onProxyAttachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onProxyTerminate() {
        super.onTerminate();
    }
}
