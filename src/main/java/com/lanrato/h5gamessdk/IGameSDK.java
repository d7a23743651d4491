/*
 * Defines the contract a game calls into: Activity lifecycle forwarding, permission results and
 * new intents. It also defines the shared constants: data map keys, configuration keys, UI style
 * flags, user-center types and data report codes. Like any interface field, each constant is
 * implicitly public static final, so it is copied into every class that uses it.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Intent;

/**
 *游戏使用SDK的方法统一定义
 */
 public interface IGameSDK  {
    /**
     * dateType的常量定义
     */
    public static final String DATATYPE = "dataType";

    public static final String BALANCE = "balance";
    /**
     * 角色ID
     */
    public static final String ROLEID = "roleId";
    /**
     * 角色名称
     */
    public static final String ROLENAME = "roleName";
    /**
     * 角色等级
     */
    public static final String ROLELEVEL = "roleLevel";

    /**
     * 区服ID
     */
    public static final String SERVERID = "serverId";
    public static final String SERVERNAME = "serverName";

    public static final String VIPLEVEL = "vipLevel";
    public static final String EXTDATA = "extData";//方便游戏方便扩展的json

    //以下为配置项的键值
    public static final String CONFIG_KEY_SDK_CONFIG_SDK_HASLOGO = "SDK_CONFIG_HASLOGO";
    public static final String CONFIG_KEY_SDK_CONFIG_LOGIN_GUEST = "SDK_CONFIG_LOGIN_GUEST";
    public static final String CONFIG_KEY_SDK_CONFIG_ROI = "SDK_CONFIG_ROI";
    public static final String CONFIG_KEY_SDK_CONFIG_PUSH_TIME_INTERVAL = "SDK_CONFIG_PUSH_TIME_INTERVAL";
    public static final String CONFIG_KEY_SDK_CONFIG_GDT_ACTIVE_TEST = "SDK_CONFIG_GDT_ACTIVE_TEST";//广点通激活测试
    public static final String CONFIG_KEY_SDK_CONFIG_FLOATVIEW_IS_SHOW = "SDK_CONFIG_FLOATVIEW_IS_SHOW";//游戏浮标显示状态

    /**
     * A compile-time constant, so a class compiled against an older SDK_VERSION keeps that old
     * value until it is recompiled.
     */
    public static final String SDK_VERSION = "3.21.6";

    public static final String CONFIG_KEY_SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT = "SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT";
    public static final String CONFIG_KEY_WX_PAY_APPID = "WX_PAY_APPID";
    public static final String CONFIG_KEY_UMENG_PUSH_APPKEY = "UMENG_PUSH_APPKEY";
    public static final String CONFIG_KEY_UMENG_PUSH_SECRET = "UMENG_PUSH_SECRET";

    public static final String CONFIG_KEY_MI_PUSH_APPID = "MI_PUSH_APPID";
    public static final String CONFIG_KEY_MI_PUSH_APPKEY = "MI_PUSH_APPKEY";

    public static final String CONFIG_KEY_UMENG_ANALYSIS_APPKEY = "UMENG_ANALYSIS_APPKEY";
    public static final String CONFIG_KEY_UMENG_ANALYSIS_SECRET = "UMENG_ANALYSIS_SECRET";

    public static final String CONFIG_KEY_GDT_ACTION_ID = "GDT_ACTION_ID";
    public static final String CONFIG_KEY_GDT_SECRET_KEY = "GDT_SECRET_KEY";

    public static final String CONFIG_GAME_NAME = "game.cfg";
    public static final String CONFIG_CHANNEL_NAME = "channel.cfg";

    /**
     * Lower values show less: 1 shows the logo, 0 hides it, and -1 also hides the floating button.
     */
    public static final int SDK_UI_STYLE_HASLOGO = 1;
    public static final int SDK_UI_STYLE_NOLOGO = 0;
    public static final int SDK_UI_STYLE_NOLOGO_NOFLOAT = -1;//不显示logo，也不显示浮标

    //用户中心
    public final static int USER_CENTER_TYPE_USER = 1;//正常用户中心
    /**
     * Types run from 1 to 3, with 1 as the normal user center.
     */
    public final static int USER_CENTER_TYPE_GIFT = 2;//礼包中心
    public final static int USER_CENTER_TYPE_SERVICE = 3;//客服中心

    //数据上报类型
    public static final int DATA_TYPE_PRE_ENTER_GAME = 1000;//进入游戏前，传递设备信息
    /**
     * The codes from 1000 to 1004 follow the order of the game flow, from device info before entry
     * to role level-up.
     */
    public static final int DATA_TYPE_SERVER_INFO = 1001;//上报区服信息
    public static final int DATA_TYPE_CREATE_ROLE = 1002;//新手创建角色上传游戏数据
    public static final int DATA_TYPE_ENTER_GAME = 1003;//已有角色进入游戏，选择服务器进入游戏上传游戏数据
    public static final int DATA_TYPE_ROLE_UPDATE = 1004;//角色等级升级上报
    @Deprecated
    public static final int DATA_TYPE_PRE_CREATE_ROLE = 1001;//废弃，用DATA_TYPE_SERVER_INFO代替
    /**
     * Lies in its own range, apart from the 1000 to 1004 game-flow codes.
     */
    public static final int DATA_TYPE_CUSTOM_EVENT = 3000;//自定义事件上报

    //Activity生命周期回调
    void onStart(Activity activity);
    /**
     * Each lifecycle method takes the Activity it belongs to, so one implementation can serve
     * several Activities.
     */
    void onStop(Activity activity);
    void onDestroy(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onCreate(Activity activity);
    void onRestart(Activity activity);
    /**
     * Receives the same arguments as Activity.onActivityResult plus the Activity itself.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    // 权限请求结果回调
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    //必须实现onNewIntent
    void onNewIntent(Intent intent);
}
