/*
 * Holds process-wide SDK settings in one lazily created instance: the SDK type, a context, the
 * Application and the name of a resources class that is read by reflection. init stores the
 * application and type, passes the URL class name to UrlManager and keeps the resources class name
 * for getResName. It then loads the ad config and starts third-party reporting, which reads that
 * config. initThirdLoginCallback installs a listener that turns third-party login init and
 * pre-login progress into monitor reports.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.model.MonitorItem;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.Logger;

import java.lang.reflect.Field;

/**
 * SDK Application单例类，SDK运行环境相关
 */
public class SDKAppManager {

    // 37SDK
    public static final int SDK_TYPE_37 = 1037;
    public static final int SDK_TYPE_63 = 1063;

    // 当前SDK类型
    private int currentSDKType = SDK_TYPE_37;

    // 上下文
    private Context context;
    // Application
    private android.app.Application application;

    private String mResClazzName;
    /**
     * Loaded on the first lookup in getResName and reused by every later lookup.
     */
    private Class<?> mClazz;

    private static SDKAppManager instance;

    private SDKAppManager() {

    }

    public static SDKAppManager getInstance() {
        if (instance == null) {
            // The second null check under the class lock means two threads that both pass the
            // first check still create only one instance.
            synchronized (SDKAppManager.class) {
                if (instance == null) {
                    instance = new SDKAppManager();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean is37SDK() {
        return currentSDKType == SDK_TYPE_37;
    }

    /**
     * urlClazz and resClazz must be non-null because getName is called on both. initAdConfig runs
     * before ThirdDataReportManager.init because that init reads the referer and ad config
     * properties from UserInformation to pick its reporter. If that manager is created by the
     * getInstance(null) call, its context starts as null.
     */
    public void init(Application application, int sdkType, Class urlClazz, Class resClazz) {
        this.application = application;
        this.currentSDKType = sdkType;
        UrlManager.getInstance().setUrlClazzName(urlClazz.getName());
        setResClazzName(resClazz.getName());
        UserInformation.getInstance().initAdConfig(application);
        ThirdDataReportManager.getInstance(null).init(application);
    }


    public void setResClazzName(String mResClazzName) {
        this.mResClazzName = mResClazzName;
    }

    public String getResName(String fieldName) {
        return getResName(this.mResClazzName, fieldName);
    }

    /**
     * Returns the value of a static field named fieldName (trimmed) on the resources class as a
     * string; for example, a static int field holding 42 gives "42". An empty class or field name,
     * a missing class or field, or a non-static field all give "".
     */
    private String getResName(String resClazzName, String fieldName) {
        String result = "";
        if (TextUtils.isEmpty(resClazzName) || TextUtils.isEmpty(fieldName)) {
            return result;
        }
        try {
            // Once mClazz is set, later calls reuse it and ignore resClazzName, so changing the
            // class name after the first lookup has no effect here.
            if (mClazz == null) {
                mClazz = Class.forName(resClazzName);
            }
            Field field = mClazz.getDeclaredField(fieldName.trim());
            result = String.valueOf(field.get(null));
        } catch (Exception e) {
            Log.e(Logger.TAG, "getResValue fail, fieldName:" + fieldName);
        }
        return result;
    }

    public void initThirdLoginCallback(final Application application) {

        // Each listener keeps one MonitorItem for init and one for pre-login, so start() in a
        // start callback and end() in the matching result callback act on the same object.
        ThirdLoginManager.getInstance().setThirdLoginCallBacK(new ThirdLoginManager.ThirdLoginCallBackAdapter() {
            MonitorItem initMonitorItem = new MonitorItem();
            MonitorItem preLoginMonitorItem = new MonitorItem();

            @Override
            public void initStart() {
                initMonitorItem.setBizId("SHANYAN_LOGIN");
                initMonitorItem.setStep("SHANYAN_INIT_START");
                initMonitorItem.start();
                DataReportManager.getInstance().monitorDataReport(application, initMonitorItem);
            }

            @Override
            public void initResult(int code, String result) {
                // end() is called before the fields are rewritten; the same bizId is set again and
                // the step is replaced, so the result report carries the result step.
                initMonitorItem.end();
                initMonitorItem.setBizId("SHANYAN_LOGIN");
                initMonitorItem.setStep("SHANYAN_INIT_RESULT");
                if (code == ThirdLoginManager.CODE_INIT_SUCCESS) {
                    initMonitorItem.setResult("success");
                } else {
                    initMonitorItem.setResult("fail");
                }
                initMonitorItem.setLogInfo(code + "|" + result);
                DataReportManager.getInstance().monitorDataReport(application, initMonitorItem);
            }

            @Override
            public void preLoginStart() {
                preLoginMonitorItem.setBizId("SHANYAN_LOGIN");
                preLoginMonitorItem.setStep("SHANYAN_PRELOGIN_START");
                preLoginMonitorItem.start();
                DataReportManager.getInstance().monitorDataReport(application, preLoginMonitorItem);
            }

            @Override
            public void preLoginResult(int code, String result) {
                preLoginMonitorItem.end();
                preLoginMonitorItem.setBizId("SHANYAN_LOGIN");
                preLoginMonitorItem.setStep("SHANYAN_PRELOGIN_RESULT");
                // Pre-login success is also judged against CODE_INIT_SUCCESS; any other code is
                // reported as "fail" with "code|result" as the log info.
                if (code == ThirdLoginManager.CODE_INIT_SUCCESS) {
                    preLoginMonitorItem.setResult("success");
                } else {
                    preLoginMonitorItem.setResult("fail");
                }
                preLoginMonitorItem.setLogInfo(code + "|" + result);
                DataReportManager.getInstance().monitorDataReport(application, preLoginMonitorItem);
            }
        });
    }
}
