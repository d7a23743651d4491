/*
 * Holds the SDK's string constants: page addresses built on SDK_H5_URL, API endpoints built on
 * HOSTS, standalone endpoints on other hosts, and signing keys. A value joined from other static
 * final Strings is itself a compile-time constant. Java copies such a value into every class that
 * uses it, so code that reads it must be recompiled after a change. TAG is the one exception,
 * because it is computed when the class loads.
 */
package com.lanrato.h5gamessdk;

/**
 *SDK使用的接口地址等常量
 */
public final class Constant {

    /*
     *SDK H5的地址，用于拼凑前端传递给SDK的地址
     */
    public static final String SDK_H5_URL = "https://h5.sdkhost.example";

    /*
     *SDK服务协议地址
     */
    public static final String USER_AGREEMENT = SDK_H5_URL + "/sdk_agreement.html?from=sdk";//用户协议地址

    /*
     *SDK帮助地址
     */
    public static final String SDK_HELPER_URL_PORT = SDK_H5_URL + "/sdk_helper_vertical.html";//sdk帮助地址Port
    /**
     * Paths begin with "/" because SDK_H5_URL has no trailing slash. Endpoints built on HOSTS are
     * the other way round: HOSTS ends in "/" and the parts added to it do not start with one.
     */
    public static final String SDK_HELPER_URL = SDK_H5_URL + "/sdk_helper.html";//sdk帮助地址

    /*
     *SDK实名制地址
     */
    public static final String SDK_REALNAME_URL = SDK_H5_URL + "/sdk_realname.html";

    /*
     * 忘记密码
     */
    public static final String FORGET_PWD = SDK_H5_URL + "/sdk_password.html";

    /*
     *SDK WEB支付地址
     */
    public static final String SDK_PAY_URL = SDK_H5_URL + "/sdk_pay.html";
    
    /*
     *秘钥
     */
    public static final String SCRETKEY = "YOUR_SECRET_KEY";//秘钥
    /**
     * getSimpleName is a method call, so TAG is not a compile-time constant: it is set to
     * "Constant" when the class loads and is not copied into callers.
     */
    public static final String TAG = Constant.class.getSimpleName();
    
    /*
     *接口Host地址
     */
    public static final String HOSTS = "https://mysdk.sdkhost.example/";//SDK接口host
    /* 获取通用配置项 */
    public static final String INIT_URL = "https://gameapi.sdkhost.example/index.php?c=app-pakageinfo";//SDK初始化
    /** 游客登录接口 */
    public static final String GUEST_URL = HOSTS + "index.php?c=api-youke&a=act_try";
    /** 游客登录验证接口 */
    public static final String GUEST_CHECK_URL = HOSTS + "index.php?c=api-youke&a=check_youke";
    /** 登录接口 */
    public static final String LOGIN_URL = HOSTS + "index.php?c=api-login&a=act_login";
    /** 第三方登录接口 */
    public static final String THRID_PART_LOGIN_URL = HOSTS + "oauth_api.php?action=act_login";
    /*
     *手机登录相关接口
     */
    public static final String GET_SMS_CODE_URL = HOSTS + "index.php?c=api-phone_login&a=act_send_phone_code";//短信验证码发送接口
    /**
     * The three phone-login endpoints share HOSTS, but the check endpoint calls a different script
     * from the send and login endpoints, so moving the controller routes does not move it.
     */
    public static final String CHECK_SMS_CODE_URL = HOSTS + "register.php?action=act_verify_phone";//短信验证码校验接口
    public static final String PHONE_LOGIN_URL = HOSTS + "index.php?c=api-phone_login&a=act_login";//手机登录接口
    public static final String PHONE_SHANYAN_LOGIN_URL = HOSTS + "index.php?c=api-flashad&a=login";//闪验登录接口
    
    /** 自动登录校验接口 */
    public static final String AUTO_LOGIN_URL = HOSTS + "index.php?c=api-login&a=check_pst";
    /** 自动分配账户 */
    public static final String GET_AUTOSET_ACCOUNT = HOSTS + "index.php?c=api-youke&a=get_account";
    /** 注册接口 */
    public static final String REGISTER_URL = HOSTS + "index.php?c=api-register&a=act_register";
    /** 账户校验接口 */
    public static final String CHECK_ACCOUNT_URL = HOSTS + "index.php?c=api-check&a=check_account";

    /**
     * These two and the other full addresses below do not use HOSTS, so changing HOSTS leaves them
     * unchanged.
     */
    public static final String WEB_VOUCHERS_SHARE_URL = "https://www.sdkhost.example/sdk/share.html";
    public static final String URL_VOUCHERS_COUNT = "https://apipay.sdkhost.example/api.php?c=rebate&a=list";  //游戏代币券返利数量

    // 检查是否需要激活码的接口
    public static final String URL_CHECK_NEED_CDKEY = HOSTS + "index.php?c=api-check&a=active_key_status";
    // 检查激活码的接口
    public static final String URL_CHECK_CDKEY = HOSTS + "index.php?c=api-check&a=check_active_key";

    /** sdk创建订单url */
    public static final String SDK_CREATE_ORDER_URL = "https://paysdk.sdkhost.example/paygate.php?c=h5sdk&a=create_order";
    /** 支付Url */
    public static final String SDK_PAY_APP_URL = "https://paysdk.sdkhost.example/paygate.php?c=h5sdk&a=go_pay";
    /** 查询支付结果的url */
    public static final String SDK_PAY_RESULT_URL = "https://apipayh5.sdkhost.example/index.php?c=order_android_sdk&a=get_order_status";
    /** 查询H5支付结果的url */
    public static final String SDK_PAY_H5_RESULT_URL = "https://apipayh5.sdkhost.example/index.php?c=order&a=get_order_status";
    /** 统一客服 */
    public static final String SDK_KEFU_CONTROLLER_URL = "https://chatkf.sdkhost.example/controller/jump/index.php?action=yssdk_jump";  //统一客服ticket生成接口

    /**
     * 底层上报相关的常量
     */
    public static final String FIRST_REPORT = "https://a.clickdata.gamestat.example/controller/pt.php";//首次上报监控
    /**
     * The query string already holds parameters, so callers must add more with "&", not "?".
     */
    public static final String FIRST_REPORT_V2 = "https://datain.datahub.example/api/v1/gn/sqw/platform/startup?apikey=YOUR_API_KEY&id=21";
    /**
     * These four reporting endpoints share one host and differ only in their c and a query
     * parameters.
     */
    public static final String DATA_REPORT_PRE_ENTER_GAME = "https://pushdata.sdkhost.example/?c=h5-entergame";//进入游戏之前发送手机信息
    public static final String DATA_REPORT_ENTER_GAME = "https://pushdata.sdkhost.example/?c=h5-push&a=enter_game_after";//进入游戏，上报游戏内信息
    public static final String DATA_REPORT_CREATE_ROLE = "https://pushdata.sdkhost.example/?c=h5-push&a=create_role";//创建角色上报游戏内信息
    public static final String DATA_REPORT_ENTER_GAME_SERVER = "https://pushdata.sdkhost.example/?c=h5-push&a=enter_game_server";//已有角色，选择服务器进入游戏，上报游戏内信息
    /**
     * The key for report signatures, kept apart from SCRETKEY.
     */
    public static final String DATE_REPORT_KEY = "YOUR_REPORT_KEY";//数字签名秘钥
    /** 推啊效果上报 */
    public static final String DATA_TUIA_REPORT = "https://activity.tuia.cn/log/effect/v1?";
    /** 自定义事件上报接口 */
    public static final String URL_CUSTOM_EVENT_REPORT = "http://datain.eventhub.example/api/v1/gn/yd/game/event?apikey=YOUR_API_KEY";

    /**
     * 在线时长数据上报
     */
    public static final String URL_TIME_ONLINE_INIT = "https://datain.datahub.example/api/v1/gn/sqw/platform/online?apikey=YOUR_API_KEY&id=2";

    /**
     * 上报浮标点击事件
     */
    public static final String URL_FLOAT_CLICK_EVENT_REPORT = "https://pt.clickdata.gamestat.example/ps.gif?id=17";

    /**
     * 发送手机token
     */
    public static final String PUSH_REPORT_DEVICE_TOKEN = "https://gameapi.sdkhost.example/?c=app-messagepush&a=userpush";

    /**
     * 手机推送信息心跳
     */
    public static final String PUSH_HEART_BEAT = "https://gameapi.sdkhost.example/?c=app-messagepush&a=heartbeat";

    /*
     *监控上报地址
     */
    public static final String URL_MONITOR = "http://monitorclt.sdkhost.example/clt/an";

    /**
     * 反沉迷信息反馈地址
     */
    public static final String URL_ANTI_ADDICTION_PUSH = "https://mysdk.sdkhost.example/index.php?c=api-push&a=send";

    /** 调用实名制接口 */
    public static final String URL_REALNAME_AUTH = "https://mysdk.sdkhost.example/index.php?c=user-userinfo&a=act_real_name"; // 实名制回传

    /**
     * Lives on the same host as INIT_URL rather than under HOSTS.
     */
    public static final String URL_FREQUENCY_INIT = "https://gameapi.sdkhost.example/index.php?c=h5-showassistant&a=apptimerate";  //频率配置初始化接口

}
