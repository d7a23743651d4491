/*
 * Wraps one ad-platform reporter chosen from the ad config and forwards SDK lifecycle and business
 * events to it. init(Application) first runs parseDataReportConfig, which reads the referer and
 * platform settings from UserInformation, then creates and initialises the reporter for types 2 to
 * 6. Type 1 is set up only by init(Activity), which relies on that parsing having already run.
 * Every forwarding method does nothing while no reporter exists, so calls have no effect when the
 * referer is empty or the type is 0. Once created, the reporter is kept and no shown code replaces
 * it.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.gamessdk.modules.analysis.reporter.BaiduReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.BaseDataReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.GDTReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.JRTTReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.KSReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.PDDReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.UCGISMReporter;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;
import java.util.Properties;

/**
 * 第三方数据上报类，封装不同服务商接口调用，对外提供统一的上报对象
 */
public class ThirdDataReportManager {
    public static final String TAG = "ThirdDataReporter";

    /**
     * 0 means no reporter; values 1 to 6 select one in the init methods. Parsed from SDK_IS_JRTT.
     */
    private int reporterType = 0;
    /**
     * Stays -1 unless a digits-only SDK_JRTT_APPID parses, and then reaches the reporter as "-1".
     */
    private int appId = -1;
    private String appName = "";
    private String appKey = "";
    private String referer = "";
    private String refererUid = "";

    private Context context;
    private BaseDataReporter reporter;
    private static ThirdDataReportManager instance;

    private ThirdDataReportManager(Context context) {
        setContext(context);
    }


    /**
     * The context is used only when the instance is created; later callers must use setContext to
     * change it.
     */
    public static ThirdDataReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThirdDataReportManager(context);
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
        // Forwarded so the reporter always works with the latest context.
        if (reporter != null) reporter.setContext(context);
    }

    /**
     * 从广告配置中获取当前渠道使用的第三方服务，服务相关参数
     */
    private void parseDataReportConfig() {
        referer = UserInformation.getInstance().getData_referer();
        refererUid = UserInformation.getInstance().getData_referer_param();
        // 数据上报时referer为空，忽略数据上报
        if(TextUtils.isEmpty(referer)){
            Logger.printErrorLog(TAG, "parseDataReportConfig(), referer为空，忽略数据上报");
            return ;
        }
        try {
            Properties properties = UserInformation.getInstance().getAdConfigProperties();
            if (properties == null) return;
            // A missing key gives "0". A non-numeric value throws, and the catch resets
            // reporterType to 0 while the later fields keep their earlier values.
            reporterType = Integer.parseInt(properties.getProperty("SDK_IS_JRTT", "0"));
            String appIdStr = properties.getProperty("SDK_JRTT_APPID", "");
            appName = properties.getProperty("SDK_JRTT_APPNAME", "");
            appKey = properties.getProperty("SDK_JRTT_APPKEY", "");
            // isDigitsOnly rejects signs and spaces, but a digit string too large for an int, such
            // as "99999999999", still throws from parseInt. The catch then resets reporterType to
            // 0 even though it had already parsed.
            if (!TextUtils.isEmpty(appIdStr) && TextUtils.isDigitsOnly(appIdStr)) {
                appId = Integer.parseInt(appIdStr);
            }
            Logger.printLog(TAG, "第三方数据上报，reporterType：" + reporterType + " ,appId：" + appId + ",appName:" + appName + ",referer:" + referer);
        } catch (Exception e) {
            reporterType = 0;
            e.printStackTrace();
        }
    }

    /**
     * 初始化，获取第三方接口进行初始化
     *
     * @param activity 上下文
     */
    public void init(Activity activity) {
        Logger.printLog(TAG, "init reporterType jrtt");
        if (activity == null) return;
        // Type 1 depends on reporterType having been parsed by an earlier init(Application);
        // before that it is 0 and nothing is created. realInit runs again on every call while the
        // type is 1.
        if (reporterType == 1) {//JRTT
            if (reporter == null) {
                reporter = new JRTTReporter(activity);
            }
            realInit(activity);
        }
        // Runs for any reporter, so a reporter created by init(Application) is moved to this
        // activity's context.
        if (reporter != null) {
            reporter.setContext(activity);
        }
    }

    public void init(Application application) {
        Logger.printLog(TAG, "start init third reporter!");
        long startTime = System.currentTimeMillis();
        // 解析第三方数据上报相关参数
        parseDataReportConfig();
        // The reporter is created only when null, so a second call keeps the first reporter and
        // realInit reinitialises it with the freshly parsed values.
        if (reporterType == 2) {//UC
            Logger.printLog(TAG, "init reporterType: uc");
            if (reporter == null) {
                reporter = new UCGISMReporter(application);
            }
            realInit(application);
        } else if (reporterType == 3) {//快手
            Logger.printLog(TAG, "init reporterType: ks");
            if (reporter == null) {
                reporter = new KSReporter(application);
            }
            realInit(application);
        } else if (reporterType == 5) {//拼多多
            Logger.printLog(TAG, "init reporterType: pdd");
            if (reporter == null) {
                reporter = new PDDReporter(application);
            }
            realInit(application);
        } else if (reporterType == 6) {//腾讯GDT
            Logger.printLog(TAG, "init reporterType: GDT");
            if (reporter == null) {
                reporter = new GDTReporter(application);
            }
            realInit(application);
        } else if (reporterType == 4) {//百度
            Logger.printLog(TAG, "init reporterType: BAIDU");
            if (reporter == null) {
                reporter = new BaiduReporter(application);
            }
            realInit(application);
        }
        long endTime = System.currentTimeMillis();
        Logger.printLog(TAG, "init third reporter cost：" + (endTime - startTime));
    }

    /**
     * 真实的第三方接口初始化方法
     *
     * @param context 上下文
     */
    private void realInit(Context context) {
        if (reporter == null) return;
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            // Every value is passed as a string; for example, appId -1 becomes "-1" and an empty
            // appName stays "". Exceptions from the reporter's init are caught and printed rather
            // than passed to the caller.
            map.put("app_id", "" + appId);
            map.put("app_name", "" + appName);
            map.put("app_key", "" + appKey);
            map.put("app_channel", "" + referer);
            map.put("app_channel_uid", "" + refererUid);
            reporter.init(context, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity上下文onResume回调添加
     */
    public void onResume() {
        if (reporter != null) {
            reporter.onResume();
        }
    }

    /**
     * Activity上下文onPause回调添加
     */
    public void onPause() {
        if (reporter != null) {
            reporter.onPause();
        }
    }

    /**
     * 保存游戏账户唯一标识
     *
     * @param uniqueUid 账户唯一参数
     */
    public void setUniqueUid(String uniqueUid) {
        if (reporter != null) {
            reporter.setUniqueUid(uniqueUid);
        }
    }

    /**
     * 保存设备OAID
     *
     * @param oaid 设备OAID
     */
    public void setOAID(String oaid) {
        if (reporter != null) {
            reporter.setOAID(oaid);
        }
    }

    /**
     * 权限申请回调
     *
     * @param requestCode      回调码
     * @param permissions      权限字符串数组
     * @param grantResults     授权结果
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Unlike the report methods, this call has no try block, so exceptions from the reporter
        // reach the caller.
        if (reporter != null)
            reporter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 注册事件
     *
     * @param accountType 账号类型
     */
    public void reportRegister(int accountType) {
        Logger.printLog(TAG, "reportRegister:" + accountType);
        if (reporter != null) {
            try {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("account_type", accountType);
                reporter.reportRegEvent(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 游戏数据上报
     *
     * @param dataType 上报数据类型
     * @param extra    携带的游戏信息
     */
    public void reportGameData(int dataType, Bundle extra) {
        if (reporter != null) {
            try {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("data_type", dataType);
                map.put("role_info", extra);
                // Only create-role and role-update types are forwarded; for any other dataType the
                // map is built and nothing is sent.
                if (dataType == IGameSDK.DATA_TYPE_CREATE_ROLE) {
                    reporter.reportRoleCreateEvent(map);
                } else if (dataType == IGameSDK.DATA_TYPE_ROLE_UPDATE) {
                    reporter.reportRoleUpdateEvent(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 支付数据上报
     *
     * @return 是否已上报
     */
    public boolean reportPurchase(boolean payDebugFlag, String payAmount) {
        // Returns true only if a reporter exists and reportPayEvent returns without throwing. An
        // exception from the user lookup or from the reporter gives false.
        if (reporter != null) {
            try {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("money", payAmount);
                map.put("login_account", UserInformation.getInstance().getmUser().getLogin_account());
                // The debug flag is sent as 1 or 0.
                map.put("pay_debug_flag", payDebugFlag ? 1 : 0);
                // roi_state is added only when InitConfigManager holds a non-empty value.
                if (!TextUtils.isEmpty(InitConfigManager.getInstance().getRoiState())) {
                    map.put("roi_state", InitConfigManager.getInstance().getRoiState());
                }
                reporter.reportPayEvent(map);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 支付数据上报
     *
     * @param payAmount 支付金额
     * @return 是否已上报
     */
    public boolean reportPurchase(String payAmount) {
        // Reports with the debug flag off.
        return reportPurchase(false, payAmount);
    }

    /**
     * 启动SDK数据上报
     */
    public void reportLaunch() {
        if (reporter != null) {
            try {
                // Exceptions from the reporter are caught and printed, not passed to the caller.
                reporter.onLaunchApp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 退出（销毁）SDK数据上报
     */
    public void reportExit() {
        if (reporter != null) {
            try {
                reporter.onExitApp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
