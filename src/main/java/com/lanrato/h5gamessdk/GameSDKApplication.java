/*
 * In the main process only, sets up SDKAppManager with either an Application passed in from
 * outside or itself. In every process, attachBaseContext creates the OAIDManager singleton first.
 */
package com.lanrato.h5gamessdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lanrato.gamessdk.modules.third.OAIDManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.AppUtil;
import com.gamesdk.baselibs.utils.Logger;

public class GameSDKApplication extends Application {
    /**
     * Used only if set before onCreate runs; otherwise initApplication passes this object.
     */
    public Application usdkApplication;

    public void setApplication(Application application) {
        Logger.i("setApplication() application:" + application);
        usdkApplication = application;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String processName = getCurrentProcessName();
        // An empty process name counts as the main process, so setup also runs when the name can't
        // be found. Other processes skip it.
        if (TextUtils.isEmpty(processName) || getPackageName().equals(processName)) {
            initApplication();
        }
    }

    private void initApplication() {
        Logger.i("initApplication(),application:" + usdkApplication);
        SDKAppManager.getInstance().init(usdkApplication == null ? this : usdkApplication, SDKAppManager.SDK_TYPE_37,
                Constant.class, ResConstant.class);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // This runs before onCreate, so the OAIDManager singleton keeps this base context.
        super.attachBaseContext(base);
        //尽早初始化OAIDManager，OAID在后续线程中获取
        OAIDManager.getInstance(base).init(base);
    }

    private String getCurrentProcessName() {
        String processName = AppUtil.getCurrentProcessName(this);
        if (TextUtils.isEmpty(processName)) {
            processName = AppUtil.getProcessName(android.os.Process.myPid());
        }

        return processName;
    }
}
