/*
 * Sets out the contract for the analytics reporters in this package, along with the shared keys
 * callers put into the untyped HashMap parameters. A caller first calls init with the app
 * settings, then forwards game events (register, pay, role create and update, enter game, custom)
 * and lifecycle hooks (launch, resume, pause, exit, permission results). Each implementation reads
 * only the keys it needs from dicParams. A reporter whose init failed returns early from its event
 * methods.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;

import java.util.HashMap;

public interface IDataReporter {


    /**
     * Report states are string codes: negative values mark no reporting and the first day, 0 marks
     * counting, and each positive value names one channel.
     */
    public static final String STATE_REPORT_NONE = "-1";
    public static final String STATE_REPORT_FIRST_DAY = "-2";
    public static final String STATE_REPORT_COUNT = "0";
    public static final String STATE_REPORT_GDT = "1";
    public static final String STATE_REPORT_JRTT = "2";
    public static final String STATE_REPORT_KS = "3";

    public final static String CONFIG_GAME_NAME = "game.cfg";
    public final static String CONFIG_CHANNEL_NAME = "channel.cfg";
    public final static String CONFIG_KEY_SDK_CONFIG_ROI = "SDK_CONFIG_ROI";
    public final static String KEY_ROI_STATE_OL_CONFIG = "roi_state";

    // 账号类型
    /** 官方账号：游客账号 */
    public final static int REG_ACCOUNT_TYPE_GUEST = 1;
    /** 官方账号：普通账号 */
    public final static int REG_ACCOUNT_TYPE_NORMAL = 2;
    /** 官方账号：手机帐号 */
    public final static int REG_ACCOUNT_TYPE_PHONE = 3;
    /**  第三方账号&未知类型 */
    public final static int REG_ACCOUNT_TYPE_UNKNOWN = 0;


    /**
     * 上报回调接口类型
     */
    public static final int REPORTER_NONE = 0;
    /**
     * Each implementing class holds its own code in a reporterType field and compares against it
     * in isReportData. REPORTER_NONE marks a reporter that init has disabled.
     */
    public static final int REPORTER_JRTT = 1;
    public static final int REPORTER_UC = 2;
    public static final int REPORTER_KS = 3;
    public static final int REPORTER_BAIDU = 4;
    public static final int REPORTER_PDD = 5;
    public static final int REPORTER_GDT = 6;


    // 游戏配置信息
    public final static String KEY_APP_ID = "app_id" ;
    /**
     * init reads these from dicParams. Three of the reporters need id, name and channel, while
     * PDDReporter needs id and key.
     */
    public final static String KEY_APP_NAME = "app_name" ;
    public final static String KEY_APP_CHANNEL = "app_channel" ;
    public final static String KEY_APP_KEY = "app_key" ;

    // 游戏数据
    public final static String KEY_MONEY = "money" ;
    /**
     * Event maps carry money as a numeric String, the account type as an Integer and role info as
     * a Bundle. Reporters cast these values without type checks, so another type throws.
     */
    public final static String KEY_ROLE_INFO = "role_info" ;
    public final static String KEY_DATA_TYPE = "data_type" ;
    public final static String KEY_PAY_DEBUG_FLAG = "pay_debug_flag" ;
    public final static String KEY_LOGIN_ACCOUNT = "login_account" ;
    public final static String KEY_ACCOUNT_TYPE = "account_type" ;
    public final static String KEY_APP_CHANNEL_UID = "app_channel_uid" ;


    /**
     * Keys inside the KEY_ROLE_INFO Bundle. Reporters read them with Bundle.getString, so values,
     * level included, must be stored as Strings to be seen.
     */
    public final static String ROLENAME = "roleName";
    public final static String SERVERID = "serverId";
    public final static String SERVERNAME = "serverName";
    public final static String BALANCE = "balance";
    public final static String VIPLEVEL = "vipLevel";
    public final static String ROLELEVEL = "roleLevel";
    public final static String ROLEID = "roleId"; // 一些渠道上报会需要角色ID信息
    public final static String EXTDATA = "extData";
    public final static String DATATYPE = "dataType";

    /**
     * 初始化把APPID 和渠道 KEY 传过来
     * @param context
     * @param dicParams
     */
    public void init(Context context, HashMap dicParams);

    /**
     * 注册上报
     * @param dicParams
     */
    public void reportRegEvent( HashMap dicParams);

    /**
     * 支付上报
     * @param dicParams
     */
    public void  reportPayEvent( HashMap dicParams);

    /**
     * 角色创建
     * @param dicParams
     */
    public void reportRoleCreateEvent( HashMap dicParams);

    /**
     * 角色更新上报
     * @param dicParams
     */
    public void reportRoleUpdateEvent( HashMap dicParams);

    /**
     * 进入游戏回调
     * @param dicParams
     */
    public void reportEnterGameEvent( HashMap dicParams);

    /**
     * 游戏自定义打点
     */
    public void  reportCustomEvent(HashMap dicParams);

    /**
     * onResume 做些数据上报
     */
    void onResume();

    /**
     * onPause 做些数据上报
     */
    void onPause();

    /**
     *  激活上报
     */
    void onLaunchApp();
    /**
     *  退出APP
     */
    void onExitApp();

    /**
     *  设置唯一UID
     */
    void setUniqueUid(String uId);

    /**
     *  SDK Activity onRequestPermissionsResult 回调
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults);

    void setOAID(String id);
}
