/*
 * Application entry point that runs SDK startup and forwards lifecycle callbacks to
 * GameUSDKApplicationProxy, by default only in the main process. attachBaseContext runs before
 * onCreate and reads the ALLOW_MULTIPLE_PROCESSES meta-data flag into allowMultipleProcesses.
 * onCreate, onConfigurationChanged and onTerminate then combine that flag with isMainApplication
 * to decide whether to forward. Lifecycle events go to EventManager in every process.
 */
package com.game.usdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.game.usdk.manager.DataStatisticsManager;
import com.game.usdk.manager.EventManager;
import com.game.usdk.manager.EventManager.Event;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.lanrato.gamessdk.modules.third.OAIDManager;

public class GameUSDKApplication extends Application {
    /**
     * False until attachBaseContext reads the meta-data; when true, the proxy is driven in every
     * process, not only the main one.
     */
    private boolean allowMultipleProcesses;

    @Override
    public void onCreate() {
        super.onCreate();
        EventManager.postEvent(Event.EVENT_APPLICATION_CREATE, null);

        if (allowMultipleProcesses || isMainApplication()) {
            GameUSDKApplicationProxy.getInstance().onAppCreate(this);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Statistics setup and the attach event come before the process check, so they run in
        // every process.
        DataStatisticsManager.init(this);
        EventManager.postEvent(Event.EVENT_APPLICATION_ATTACH, null);

        allowMultipleProcesses = SDKTools.getMetaData(this).getBoolean("ALLOW_MULTIPLE_PROCESSES");
        try {
            // A failure here is only logged, and startup continues.
            MultiDex.install(this);
        } catch (Exception e) {
            Log.e("GameUSDK", "MultiDex error! please check MultiDex jar");
        }
        // OAID setup runs only in the main process; other processes reach the proxy only when the
        // flag allows it.
        if (isMainApplication()) {
            OAIDManager.getInstance(base).init(base);
            GameUSDKApplicationProxy.getInstance().onAppAttachBaseContext(this, base);
        } else if (allowMultipleProcesses) {
            GameUSDKApplicationProxy.getInstance().onAppAttachBaseContext(this, base);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (allowMultipleProcesses || isMainApplication()) {
            GameUSDKApplicationProxy.getInstance().onAppConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        EventManager.postEvent(Event.EVENT_APPLICATION_TERMINATE, null);

        if (allowMultipleProcesses || isMainApplication()) {
            GameUSDKApplicationProxy.getInstance().onTerminate();
        }
    }

    /**
     * The main process is the one whose name equals the package name; a process named like
     * "pkg:remote" does not match.
     */
    private boolean isMainApplication() {
        boolean isMainProcess = false;
        String packageName = getPackageName();
        String processName = SDKTools.getProcessName(android.os.Process.myPid());
        if (packageName.equals(processName)) {
            isMainProcess = true;
        }
        LoggerU.i("isMainApp:" + isMainProcess);
        return isMainProcess;
    }

}
