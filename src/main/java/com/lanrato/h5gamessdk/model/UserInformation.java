/*
 * Keeps one process-wide record of device details, app identity and channel or ad settings, which
 * the rest of the SDK reads through getters. initAdConfig first calls initSDKParams to read the
 * app id from the manifest meta-data, then loads the channel properties file and derives
 * data_c_game_id from the alias or the game id. initCellPhoneInfo gathers device and package
 * values, stamps the startup time and copies appid into data_game_id. The fields are plain,
 * unsynchronized state; only the creation of the instance is guarded by a lock.
 */
package com.lanrato.h5gamessdk.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.network.NetworkUtils;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.DeviceUUIDFactory;
import com.gamesdk.baselibs.utils.Installation;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.MacAddressUtil;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.util.Properties;

public class UserInformation {

    private static final String TAG = "UserInformation";
    /**
     * A zero-length array used only as the monitor for creating the singleton.
     */
    private static byte[] lock = new byte[0];
    private static UserInformation instance;

    /**
     * Created on demand by getmUser, so readers through that getter never see null.
     */
    private SQUserInfo mUser;

    /**
     * Startup time in whole seconds since the epoch, set by initCellPhoneInfo.
     */
    private long tcStartupTime;
    /**
     * Reset to 0 on each initCellPhoneInfo call; any other value comes only through
     * setTcLoginTime.
     */
    private long tcLoginTime;
    /**
     * 编译时候的c_game_id
     */
    private String data_c_game_id;
    /**
     * Starts as an empty string rather than null, so getData_oaid returns "" until setData_oaid is
     * called.
     */
    private  String  data_oaid ="";

    /**
     * 渠道配置中的 VERSION_ALIAS_ID
     */
    private String data_fx_c_game_id;

    /**
     * 标记是否展示信息通道码
     */
    private boolean isDisplayCode = false;

    /**
     * 其他接口参数
     */
    private String data_guidForOnline;
    /**
     * Filled from Installation.id during initCellPhoneInfo.
     */
    private String data_apps;
    private String data_deviceplate;
    private String data_imei;
    private String data_package_name;
    /**
     * Holds the result of CommonUtils.getMd5EncryptionStr applied to data_ueandroidid, not the raw
     * id.
     */
    private String data_androidid;
    /**
     * The unprocessed Android ID; data_androidid is derived from it.
     */
    private String data_ueandroidid;
    private String data_language;
    private String data_mac;
    private String data_nettype;
    private String data_os_version;
    private String data_package_version;
    private String data_phone_brand;
    private String data_phone_manufacturer;
    private String data_phone_model;
    /**
     * SDK发布时的渠道标记
     */
    private String data_publish_platform;

    /**
     * 渠道平台
     */
    private String data_referer;
    /**
     * 信息流定位
     */
    private String data_referer_param;
    /**
     * 广告定位
     */
    private String data_adparam;
    /**
     * 广告类型
     */
    private String data_adtype;
    /**
     * 广告ID
     */
    private String data_adbid;
    /**
     * 广告平台名字
     */
    private String data_platform;

    /**
     * Copied from IGameSDK.SDK_VERSION by initCellPhoneInfo.
     */
    private String data_sdk_version;

    /*CP游戏的AppID*/
    private String data_game_id;
    /*判断首次启动*/
    private String data_is_first;
    /*激活码 唯一标识*/
    private String data_activation_code;
    /*设备唯一标识*/
    private String data_device_code;
    /*首次启动时激活时间*/
    private String data_activation_time;
    /* 渠道安装唯一标识游戏版本*/
    private String data_version_alias;

    private String data_isdblink;
    private String data_deep_link_url;
    private String data_screenresol;
    /**
     * Set from the manifest meta-data in initSDKParams, together with data_game_id, or directly
     * through setAppid.
     */
    private String appid;

    /**
     * 游戏初始化标签
     */
    private boolean isInit = false;
    private boolean isLogin = false;
    /*使用微信登录*/
    private boolean isOpenWXLogin = false;
    /*使用QQ登录*/
    private boolean isOpenQQLogin = false;
    /*使用微博登录*/
    private boolean isOpenWBLogin = false;
    /*使用第三方登录*/
    private boolean isOpenThirdPartLogin = false;
    /**
     * Raw channel properties loaded by initAdConfig; when null, every field derived from it falls
     * back to its default.
     */
    private Properties adConfigProperties;

    private UserInformation() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each creating an instance.
     */
    public static UserInformation getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserInformation();
                }
            }
        }
        return instance;
    }



    /**
     * Logs the value on every read.
     */
    public String getData_oaid() {
        Logger.i("get oaid:" + data_oaid);
        return data_oaid;
    }

    public void setData_oaid(String data_oaid) {
        this.data_oaid = data_oaid;
    }

    /**
     * Lazily creates an empty SQUserInfo on the first call; setmUser(null) only clears it until
     * the next call here.
     */
    public SQUserInfo getmUser() {
        if (mUser == null) {
            mUser = new SQUserInfo();
        }
        return this.mUser;
    }

    public void setmUser(SQUserInfo mUser) {
        this.mUser = mUser;
    }

    /**
     * Empty or null until initAdConfig derives it, unless setData_c_game_id supplied a value
     * first.
     */
    public String getData_c_game_id() {
        return data_c_game_id;
    }

    /**
     * Taken from VERSION_ALIAS_ID in the channel properties; "" when the file or the key is
     * missing.
     */
    public String getData_fx_c_game_id() {
        return data_fx_c_game_id;
    }

    public void setData_c_game_id(String data_c_game_id) {
        this.data_c_game_id = data_c_game_id;
    }


    /**
     * 初始化手机参数数据
     */
    public void initCellPhoneInfo(Context context) {
        // Each value below replaces the previous one, so a repeat call refreshes all device fields
        // and generates a new GUID.
        Logger.printLog(TAG, "phone info start init");
        data_apps = Installation.id(context);
        data_deviceplate = CommonUtils.getDevicePlate();
        data_imei = CommonUtils.getDeviceId(context);
        data_package_name = CommonUtils.getPackageName(context);
        data_ueandroidid = CommonUtils.getAndroidID(context);
        data_androidid = CommonUtils.getMd5EncryptionStr(data_ueandroidid);
        data_language = CommonUtils.getSystemLanguage();
        data_mac = MacAddressUtil.getMacAddress(context);
        data_nettype = NetworkUtils.getNetWorkTypeName(context);
        data_os_version = CommonUtils.getOSVersion();
        data_package_version = CommonUtils.getVersionName(context);
        data_phone_brand = Build.BRAND;
        data_phone_manufacturer = Build.MANUFACTURER;
        // Strips every space from the model, so "Pixel 7" becomes "Pixel7"; an empty or null model
        // gives "".
        data_phone_model = TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL.replaceAll(" ", "");
        this.data_sdk_version = IGameSDK.SDK_VERSION;
        // Takes whatever appid holds right now; before initSDKParams has run, that is null, and a
        // later initAdConfig call overwrites it.
        this.data_game_id = appid;
        /*判断首次启动*/
        this.data_is_first = "";

        data_activation_code = DeviceUUIDFactory.getInstance(context).getDeviceUUID();
        data_device_code = CommonUtils.getUnionDeviceId(context);
        // Only reads the "first_launch_time" preference, defaulting to ""; this method never
        // writes it.
        data_activation_time = ApplicationPrefUtils.getString(context, "first_launch_time", "");
        data_screenresol = CommonUtils.getScreenResolution(context);

        data_guidForOnline = CommonUtils.getGUID();

        // Converts milliseconds to seconds by integer division, so 1700000000123 becomes
        // 1700000000.
        tcStartupTime = System.currentTimeMillis() / 1000;
        // A fresh startup has no login yet, so the login time starts at 0.
        tcLoginTime = 0;

    }

    /**
     * Loads the app id and channel settings and derives data_c_game_id. A preset c_game_id must be
     * set through setData_c_game_id before this call, or it will be replaced by a derived one.
     */
    public void initAdConfig(Context context) {
        // Must run first so that data_game_id is set before the c_game_id fallback below
        // concatenates it.
        initSDKParams(context);
        //选择渠道
        this.adConfigProperties = SDKUtil.readPropertites(context, IGameSDK.CONFIG_CHANNEL_NAME);
        // The publish platform and the referer both come from the same REFERER key, with "h5_test"
        // used when the file or the key is missing.
        data_publish_platform = adConfigProperties == null ? "h5_test" : adConfigProperties.getProperty("REFERER", "h5_test");
        data_referer = adConfigProperties == null ? "h5_test"
                : adConfigProperties.getProperty("REFERER", "h5_test");
        data_referer_param = adConfigProperties == null ? ""
                : adConfigProperties.getProperty("REFERER_PARAM", "");
        data_adparam = adConfigProperties == null ? ""
                : adConfigProperties.getProperty("AD_PARAM", "");
        data_adtype = adConfigProperties == null ? ""
                : adConfigProperties.getProperty("AD_TYPE", "");
        data_adbid = adConfigProperties == null ? ""
                : adConfigProperties.getProperty("BID", "");
        data_platform = adConfigProperties == null ? ""
                : adConfigProperties.getProperty("PLAT_FORM", "");
        data_fx_c_game_id = adConfigProperties == null ? ""
                : adConfigProperties.getProperty("VERSION_ALIAS_ID", "");
        data_version_alias = adConfigProperties == null ? ""
                : adConfigProperties.getProperty("VERSION_ALIAS", "");
        /**
         * 如果c_game_id配置了，直接使用。
         * 未配置c_game_id时通过渠道版本别名或游戏id生成。
         * */

        if (TextUtils.isEmpty(getData_c_game_id())) {
            // With no alias and game id 1001, the result is "android.game.1001". An alias such as
            // "com.a.b" contains a dot and is used as it stands, while an alias "abc" becomes
            // "android.game.abc".
            if (TextUtils.isEmpty(data_version_alias)) {
                data_c_game_id = "android.game." + data_game_id;
            } else if (data_version_alias.contains(".")) {
                data_c_game_id = data_version_alias;
            } else {
                data_c_game_id = "android.game." + data_version_alias;
            }
        } else {
            data_c_game_id = getData_c_game_id();
        }

        Logger.i("get c_game_id:" + data_c_game_id);

    }

    /**
     * Reads the app id from the application meta-data. Any failure is reported to callback 1 with
     * code -10002 and is not rethrown, so initAdConfig carries on with appid unchanged.
     */
    private void initSDKParams(Context context) {
        try {
            String pkgName = context.getPackageName();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // The meta-data key depends on SDKAppManager.is37SDK(): "SQH5SDK.appid" when it is
            // true, otherwise "LSSDK.appid".
            String KEY_APPID = "SQH5SDK.appid";
            if (!SDKAppManager.getInstance().is37SDK()) {
                KEY_APPID = "LSSDK.appid";
            }
            if (null != bundle && bundle.containsKey(KEY_APPID)) {
                // String.valueOf also handles meta-data that Android stored as a number, so an
                // integer 1001 becomes "1001".
                data_game_id = appid = String.valueOf(bundle.get(KEY_APPID));
            } else {
                // Shows a toast to the user and then throws; the throw is caught just below, so it
                // ends up only in the failure callback.
                CommonUtils.showToast(context, "请在 AndroidManifest.xml 中配置" + KEY_APPID);
                throw new IllegalArgumentException("请在AndroidManifest.xml中的[meta-data]配置" + KEY_APPID);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message, for example the missing-key text above, is passed as the
            // failure message.
            CallbackManager.getInstance()
                    .getCallback(1)
                    .onFailure(-10002, e.getMessage());
        }
    }

    /**
     * Generated by CommonUtils.getGUID in initCellPhoneInfo, so it stays the same until that
     * method runs again.
     */
    public String getguidForOnline() {
        return data_guidForOnline;
    }

    public String getData_apps() {
        return data_apps;
    }

    public void setData_apps(String data_apps) {
        this.data_apps = data_apps;
    }

    public String getData_deviceplate() {
        return data_deviceplate;
    }

    public void setData_deviceplate(String data_deviceplate) {
        this.data_deviceplate = data_deviceplate;
    }

    public String getData_imei() {
        return data_imei;
    }

    public void setData_imei(String data_imei) {
        this.data_imei = data_imei;
    }

    public String getData_package_name() {
        return data_package_name;
    }

    public void setData_package_name(String data_package_name) {
        this.data_package_name = data_package_name;
    }

    public String getData_androidid() {
        return data_androidid;
    }

    public void setData_androidid(String data_androidid) {
        this.data_androidid = data_androidid;
    }

    public String getData_ueandroidid() {
        return data_ueandroidid;
    }

    public void setData_ueandroidid(String data_ueandroidid) {
        this.data_ueandroidid = data_ueandroidid;
    }

    public String getData_language() {
        return data_language;
    }

    public void setData_language(String data_language) {
        this.data_language = data_language;
    }

    public String getData_mac() {
        return data_mac;
    }

    public void setData_mac(String data_mac) {
        this.data_mac = data_mac;
    }

    public String getData_nettype() {
        return data_nettype;
    }

    public void setData_nettype(String data_nettype) {
        this.data_nettype = data_nettype;
    }

    public String getData_os_version() {
        return data_os_version;
    }

    public void setData_os_version(String data_os_version) {
        this.data_os_version = data_os_version;
    }

    public String getData_package_version() {
        return data_package_version;
    }

    public void setData_package_version(String data_package_version) {
        this.data_package_version = data_package_version;
    }

    /**
     * Brand, manufacturer and model are read from android.os.Build in initCellPhoneInfo; only the
     * model has a setter.
     */
    public String getData_phone_brand() {
        return data_phone_brand;
    }

    public String getData_phone_manufacturer() {
        return data_phone_manufacturer;
    }

    public String getData_phone_model() {
        return data_phone_model;
    }

    public void setData_phone_model(String data_phone_model) {
        this.data_phone_model = data_phone_model;
    }

    public String getData_publish_platform() {
        return data_publish_platform;
    }

    public void setData_publish_platform(String data_publish_platform) {
        this.data_publish_platform = data_publish_platform;
    }

    /**
     * The referer and ad fields are written only by initAdConfig and have no setters.
     */
    public String getData_referer() {
        return data_referer;
    }

    public String getData_referer_param() {
        return data_referer_param;
    }

    public String getData_adparam() {
        return data_adparam;
    }

    public String getData_adtype() {
        return data_adtype;
    }

    public String getData_adbid() {
        return data_adbid;
    }

    public String getData_platform() {
        return data_platform;
    }

    public String getData_sdk_version() {
        return data_sdk_version;
    }

    public void setData_sdk_version(String data_sdk_version) {
        this.data_sdk_version = data_sdk_version;
    }

    public String getData_game_id() {
        return data_game_id;
    }

    public void setData_game_id(String data_game_id) {
        this.data_game_id = data_game_id;
    }

    public String getData_is_first() {
        return data_is_first;
    }

    public void setData_is_first(String data_is_first) {
        this.data_is_first = data_is_first;
    }

    public String getData_isdblink() {
        return data_isdblink;
    }

    public void setData_isdblink(String data_isdblink) {
        this.data_isdblink = data_isdblink;
    }

    public String getData_deep_link_url() {
        return data_deep_link_url;
    }

    public void setData_deep_link_url(String data_deep_link_url) {
        this.data_deep_link_url = data_deep_link_url;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * Changed only through setInit; this class never sets it itself.
     */
    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    /**
     * None of the four third-party login flags has a setter and this class never assigns them, so
     * each keeps its initial false here.
     */
    public boolean isOpenWXLogin() {
        return isOpenWXLogin;
    }

    public boolean isOpenQQLogin() {
        return isOpenQQLogin;
    }

    public boolean isOpenWBLogin() {
        return isOpenWBLogin;
    }

    public boolean isOpenThirdPartLogin() {
        return isOpenThirdPartLogin;
    }

    /**
     * Flags whether the information channel code is shown; false until setDisplayCode changes it.
     */
    public boolean isDisplayCode() {
        return isDisplayCode;
    }

    public void setDisplayCode(boolean displayCode) {
        isDisplayCode = displayCode;
    }

    /**
     * Filled from CommonUtils.getUnionDeviceId in initCellPhoneInfo.
     */
    public String getData_device_code() {
        return data_device_code;
    }

    public void setData_device_code(String data_device_code) {
        this.data_device_code = data_device_code;
    }

    /**
     * Filled from DeviceUUIDFactory in initCellPhoneInfo.
     */
    public String getData_activation_code() {
        return data_activation_code;
    }

    public void setData_activation_code(String data_activation_code) {
        this.data_activation_code = data_activation_code;
    }

    /**
     * The stored first-launch time string, or "" when the preference is absent.
     */
    public String getData_activation_time() {
        return data_activation_time;
    }

    public void setData_activation_time(String data_activation_time) {
        this.data_activation_time = data_activation_time;
    }

    public String getData_screenresol() {
        return data_screenresol;
    }

    public void setData_screenresol(String data_screenresol) {
        this.data_screenresol = data_screenresol;
    }

    public Properties getAdConfigProperties() {
        return adConfigProperties;
    }

    /**
     * Replaces only the stored Properties; the referer, ad and alias fields keep their values
     * until initAdConfig runs again.
     */
    public void setAdConfigProperties(Properties adConfigProperties) {
        this.adConfigProperties = adConfigProperties;
    }

    /**
     * Seconds, not milliseconds, as set in initCellPhoneInfo.
     */
    public long getTcStartupTime() {
        return tcStartupTime;
    }

    public void setTcStartupTime(long tcStartupTime) {
        this.tcStartupTime = tcStartupTime;
    }

    /**
     * Seconds would match tcStartupTime, but this class only resets the value to 0 and stores what
     * callers pass in.
     */
    public long getTcLoginTime() {
        return tcLoginTime;
    }

    public void setTcLoginTime(long tcLoginTime) {
        this.tcLoginTime = tcLoginTime;
    }


}
