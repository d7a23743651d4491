/*
 * Passes the host Application's lifecycle on to listener classes named in the manifest meta-data.
 * onAppAttachBaseContext must come first: it records the Application, loads plugin configuration
 * through PluginFactory, and builds applicationListeners by reflection from the comma-separated
 * APPLICATION_PROXY_NAME value. The later create, configuration and terminate calls walk that same
 * list in the order the names were declared. The single instance is created lazily on the first
 * getInstance call.
 */
package com.game.usdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.game.usdk.interfaces.IApplicationListener;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.ArrayList;
import java.util.List;

public class GameUSDKApplicationProxy {

    private static GameUSDKApplicationProxy instance;
    private static final String APP_PROXY_NAME = "APPLICATION_PROXY_NAME";
    private static final String DEFAULT_PKG_NAME = "com.game.usdk";
    private static final String APP_NAME_SEPARATOR = ",";
    /**
     * Rebuilt on each onAppAttachBaseContext, and holds only the names that produced an instance.
     */
    private List<IApplicationListener> applicationListeners;
    private Application application;

    private GameUSDKApplicationProxy() {
        applicationListeners = new ArrayList<>(2);
    }

    public static GameUSDKApplicationProxy getInstance() {
        if (instance == null) {
            instance = new GameUSDKApplicationProxy();
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Needs onAppAttachBaseContext to have run first: while application is still null, the log
     * line throws and the catch skips every listener; a listener that throws also stops the ones
     * after it.
     */
    public void onAppCreate(Application app) {
        try {
            LoggerU.i("the application is " + this.application.toString());
            for (IApplicationListener listener : applicationListeners) {
                listener.onProxyCreate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        this.application = app;
        try {
            LoggerU.i("onAppAttachBaseContext，go init [config] ");
            // Clearing first stops a repeated attach from registering the same listeners twice.
            applicationListeners.clear();

            PluginFactory.getInstance().loadPluginInfo(base);

            Bundle metaData = SDKTools.getMetaData(base);
            if (metaData.containsKey(APP_PROXY_NAME)) {
                String names = metaData.getString(APP_PROXY_NAME);
                // An empty value returns before the dispatch loop, so no listener gets
                // onProxyAttachBaseContext; a missing key goes straight to the loop with an empty
                // list.
                if (TextUtils.isEmpty(names)) {
                    return;
                }
                // For "a.One,,.Two", the empty middle name is skipped and ".Two" is expanded by
                // newApplicationInstance.
                for (String name : names.split(APP_NAME_SEPARATOR)) {
                    if (!TextUtils.isEmpty(name)) {
                        LoggerU.i("add a new application listener:" + name);
                        IApplicationListener listener = newApplicationInstance(name);
                        if (listener != null)
                            applicationListeners.add(listener);
                    }
                }
            }

            for (IApplicationListener listener : applicationListeners) {
                listener.onProxyAttachBaseContext(base);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onTerminate() {
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyTerminate();
        }
    }

    /**
     * The class needs a public no-argument constructor. Load and construction failures return
     * null, but a class that is not an IApplicationListener throws ClassCastException; the
     * caller's catch then skips the remaining names and the dispatch.
     */
    private IApplicationListener newApplicationInstance(String applicationName) {
        if (applicationName == null || SDKTools.isNullOrEmpty(applicationName)) {
            return null;
        }
        // names starting with "." are relative to the SDK package
        if (applicationName.startsWith(".")) {
            // For example, ".MyListener" becomes "com.game.usdk.MyListener".
            applicationName = DEFAULT_PKG_NAME + applicationName;
            Log.e("GameUSDK", "[APPLICATION_PROXY_NAME] must NOT NULL");
        }
        try {
            LoggerU.i("the newApplicaiton created,name:" + applicationName);
            Class<?> cls = Class.forName(applicationName);
            Object application = cls.newInstance();
            return (IApplicationListener) application;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }
}
