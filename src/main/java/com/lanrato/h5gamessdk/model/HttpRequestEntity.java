/*
 * Holds the parameters of one HTTP request as a map, and renders them as JSON or as a string map
 * for sending. The Bundle constructors layer values in a fixed order: first the device and install
 * fields from putBasicParams when asked, then ad and game fields from putUserParams, then the
 * tj_h5tg summary and ids, and last the caller's Bundle. A later put replaces an earlier one with
 * the same key. The String constructor instead fills the map from a JSON response and adds none of
 * these defaults. Keys are case-sensitive, so pairs such as AD_PARAM and ad_param are separate
 * entries.
 */
package com.lanrato.h5gamessdk.model;

import android.os.Bundle;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a plain HashMap, so the iteration order is not defined, and with it the order of keys in
 * toString and in the send map.
 */
@SuppressWarnings("serial")
public class HttpRequestEntity extends HashMap<String, Object> implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * Lower-case parameter names. The code here sets clientid, appid, game_id, sub_game_id,
     * game_server_id, ext, ad_param, ad_type, bid, lid and tj_h5tg, and other names appear when a
     * caller puts them or passes them in the Bundle.
     */
    public static final String OTYPE = "otype";//操作类型
    public static final String PHONE = "phone"; //电话号码
    public static final String PASSWORD = "password";//用户密码
    public static final String IMG_CODE = "img_code";//图片验证码
    public static final String PHONE_CODE = "phone_code"; //手机验证
    public static final String PHONE_ACCOUNT = "phone_account";
    public static final String LOGIN_ACCOUNT = "login_account";
    public static final String APPID = "appid";//appid
    public static final String CLIENTID = "clientid";//clientid
    public static final String S = "s";//签名
    public static final String PASSPORT = "passport"; //用户账号
    public static final String CALLBACK = "callback";
    public static final String COMFIRM_PASSWORD = "password1";
    public static final String FROM = "from";
    public static final String ST = "st"; //存储用户信息的cookie信息
    public static final String SAVE_STATE = "save_state";
    public static final String AJAX = "ajax";
    public static final String CODE = "code";
    public static final String AD_PARAM = "ad_param";
    public static final String AD_TYPE = "ad_type";
    public static final String BID = "bid";
    public static final String LID = "lid";
    public static final String ADRTYPE = "adrtype";
    public static final String TIMESTAMP = "timestamp";
    public static final String GUEST_RPWD = "return";
    public static final String UID = "uid";
    //app id
    public static final String GAME_ID = "game_id";
    //子游戏id
    public static final String SUB_GAME_ID = "sub_game_id";
    //区服id
    public static final String GAME_SERVER_ID = "game_server_id";
    public static final String REFERER_PARAM = "referer_param";

    public static final String EXT = "ext";
    public static final String REFER = "referer";

    public static final String TJ_WAY = "tj_way";
    public static final String NAME_TJ_H5 = "tj_h5tg";

    /**
     * These upper-case names serve both as property names read from the ad configuration and, in
     * putBasicParams, as map keys themselves.
     */
    public static final String DATA_ADPARAM = "AD_PARAM";
    public static final String DATA_ADTYPE = "AD_TYPE";
    public static final String DATA_ADBID = "BID";
    public static final String DATA_ADLID = "LID";
    public static final String DATA_REFERER = "REFERER";
    public static final String DATA_REFERER_PARAM = "REFERER_PARAM";
    public static final String DATA_REFERER_TYPE = "REFERER_TYPE";

    public static final String ACTIVE_KEY = "active_key";
    /**
     * putUserParams fills TJ_GID, TJ_SGID, TJ_GSID, TJ_FPFM, TJ_REFR, TJ_REFRP, TJ_ADP, TJ_ADT,
     * TJ_BID and TJ_LID.
     */
    public static final String TJ_ADP = "TJ_ADP";
    public static final String TJ_ADT = "TJ_ADT";
    public static final String TJ_BID = "TJ_BID";
    public static final String TJ_DVIO = "TJ_DVIO";
    public static final String TJ_EXT = "TJ_EXT";
    public static final String TJ_FPFM = "TJ_FPFM";
    public static final String TJ_FROM = "tj_from";
    public static final String TJ_LID = "TJ_LID";
    public static final String TJ_REFR = "TJ_REFR";
    public static final String TJ_REFRP = "TJ_REFRP";
    public static final String TJ_GID = "TJ_GID";
    public static final String TJ_SGID = "TJ_SGID";
    public static final String TJ_GSID = "TJ_GSID";
    public String path;
    public String fileName;

    public static final String C_GAME_ID = "c_game_id";
    public static final String APP_ACCESS_TOKEN = "app_access_token";
    public static final String APP_REFRESH_TOKEN = "app_refresh_token";
    public static final String APP_PST = "app_pst";
    public static final String APP_EXPIRE_IN = "app_expire_in";
    public static final String APP_OPENID = "app_openid";
    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_ID_2 = "device_id2";
    public static final String DEVICE_TOKEN = "device_token";
    public static final String DEVICE_TIME = "device_time";

    /**
     * 获取广告参数对应的key
     */
    public static final String SDK_IS_JRTT = "SDK_IS_JRTT";
    /**
     * Copied from the ad configuration by putBasicParams, and empty when absent.
     */
    public static final String SDK_JRTT_APPID = "SDK_JRTT_APPID";
    public static final String SDK_JRTT_APPKEY = "SDK_JRTT_APPKEY";
    public static final String SDK_JRTT_APPNAME = "SDK_JRTT_APPNAME";

    /**
     * 广告数据
     */
    public static final String DATA_GAME_ID = "GAME_ID";
    public static final String DATA_SUB_GAMEID = "SUB_GAME_ID";
    public static final String DATA_PTCODE = "PT_CODE";

    //打点数据
    public static final String DATA_ACTION = "ACTION";

    //基础数据
    public static final String DATA_NETTYPE = "NET_TYPE";
    public static final String DATA_BROWSER = "BROWSER";
    public static final String DATA_APPS = "APPS";
    public static final String DATA_ANDROID_ID = "ANDROIDID";
    public static final String DATA_UE_ANDROID_ID = "UEANDROIDID";
    public static final String DATA_LANGUAGE = "LANGUAGE";
    public static final String DATA_MAC = "MAC";
    public static final String DATA_SCREENRESOL = "RESOLUTION";
    public static final String DATA_PACKAGE_NAME = "PACKAGE_NAME";
    public static final String DATA_OS_VERSION = "OS_VERSION";
    public static final String DATA_OAID = "OAID";
    public static final String DATA_PACKAGE_VERSION = "PACKAGE_VERSION";
    public static final String DATA_PHONE_MODEL = "PHONE_MODEL";
    public static final String DATA_PHONE_BRAND = "PHONEBRAND";
    public static final String DATA_PHONE_MF = "PHONEMF";
    public static final String DATA_PUBLISH_PLATFORM = "PUBLISH_PLATFORM";
    public static final String DATA_THIRDPLATFORM = "THIRD_PLATFORM";
    public static final String DATA_SDK_VERSION = "SDK_VERSION";
    public static final String DATA_PLATFORM = "PLAT_FORM";


    public static final String DATA_IDFA = "IDFA";
    public static final String DATA_ACTIVATION_TIME = "ACTIVATION_TIME"; //激活时间
    public static final String DATA_LAUNCH_GAME = "LAUNCH_GAME"; //启动game
    public static final String DATA_LAUNCH_TIME = "LAUNCH_TIME";   //启动time
    public static final String DATA_IS_FIRST = "IS_FIRSTLAUNCH"; //is-first
    public static final String DATA_DEVICE_CODE = "DEVICE_CODE";  //设备码
    public static final String DATA_IMEI = "IMEI"; //imei
    public static final String DATA_DEVICEPLATE = "DEVICEFORM"; //设备形式

    public static final String DATA_ACTIVATION_CODE = "ACTIVATION_CODE"; //唯一标识

    /**
     * Adds the putBasicParams fields alone, without putUserParams, tj_h5tg, or the clientid, appid
     * and game_id entries.
     */
    public HttpRequestEntity() {
        super();
        putBasicParams();
    }

    /**
     * @param data 传递数据
     */
    public HttpRequestEntity(Bundle data) {
        // Same as passing needBaseAdparam true.
        this(data, true);
    }

    /**
     * @param data            传递数据
     * @param needBaseAdparam 是否需要基础的adparam
     */
    public HttpRequestEntity(Bundle data, boolean needBaseAdparam) {
        super();
        // With needBaseAdparam false, the upper-case device and ad-config keys are left out, but
        // the user, tj_h5tg and id fields are still added.
        if (needBaseAdparam)
            putBasicParams();
        putUserParams();

        // A new DeviceInfo reads the current UserInformation values for each request.
        DeviceInfo deviceInfo = new DeviceInfo();
        // Built as PT_CODE|REFERER_TYPE|device info, defaulting to "h5zy" and "h503", also when
        // the ad config is not loaded. Example: "h5zy|h503|" followed by the Base64 text.
        Properties configs = UserInformation.getInstance().getAdConfigProperties();
        String h5tjStr = (configs == null ? "h5zy" : configs.getProperty(DATA_PTCODE, "h5zy"))
                + "|" + (configs == null ? "h503" : configs.getProperty(DATA_REFERER_TYPE, "h503"))
                + "|" + deviceInfo.getDeviceInfo();

        Logger.d("h5tjStr:" + h5tjStr);

        // clientid here is the activation code, whereas UrlManager sends the device code under the
        // same name.
        this.put(CLIENTID, UserInformation.getInstance().getData_activation_code());
        this.put(NAME_TJ_H5, h5tjStr);
        // appid and game_id both carry getAppid(), while the upper-case GAME_ID and TJ_GID use
        // getData_game_id().
        this.put(APPID, UserInformation.getInstance().getAppid());
        this.put(GAME_ID, UserInformation.getInstance().getAppid());

        // A null Bundle keeps every default put above.
        if (data == null) {
            return;
        }
        // Bundle values go in last and replace any default with the same key. A null value, or one
        // whose String.valueOf is empty, is stored as an empty string. Example: a Bundle with
        // appid set to 9 overrides the getAppid() value.
        for (String key : data.keySet()) {
            Object value = data.get(key);
            if (value == null || String.valueOf(value).isEmpty()) {
                value = "";
            }
            this.put(key, value);
        }
    }

    public HttpRequestEntity(String responseStr) {
        super();
        JSONObject jsonObject;
        try {
            // Invalid JSON is printed and leaves the map empty. A valid object has each top-level
            // name copied with its raw value, so nested objects stay JSONObject or JSONArray and a
            // JSON null stays JSONObject.NULL.
            jsonObject = new JSONObject(responseStr);
            JSONArray jsonArray = jsonObject.names();
            String key;
            // names() is null for an empty object, which leaves the map empty.
            for (int i = 0, count = jsonArray == null ? 0 : jsonArray.length(); i < count; i++) {
                key = jsonArray.get(i).toString();
                this.put(key, jsonObject.opt(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void putUserParams() {
        // TJ_SGID and SUB_GAME_ID both take the c_game_id value.
        this.put(TJ_GID, UserInformation.getInstance().getData_game_id());
        this.put(TJ_SGID, UserInformation.getInstance().getData_c_game_id());
        // The server id is always empty here, and a caller's Bundle can supply it.
        this.put(TJ_GSID, "");//current server id
        Properties tjData = UserInformation.getInstance().getAdConfigProperties();
        // Each ad value has two keys, a TJ_ one and a lower-case one, read from the same property
        // with the same default. The defaults are h5sdk, h5_test, empty, and 0 for the bid.
        this.put(TJ_FPFM, tjData == null ? "h5sdk" : tjData.getProperty(DATA_PLATFORM, "h5sdk"));
        this.put(TJ_REFR, tjData == null ? "h5_test" : tjData.getProperty(DATA_REFERER, "h5_test"));
        this.put(TJ_REFRP, tjData == null ? "" : tjData.getProperty(DATA_REFERER_PARAM, ""));
        this.put(TJ_ADP, tjData == null ? "" : tjData.getProperty(DATA_ADPARAM, ""));
        this.put(TJ_ADT, tjData == null ? "" : tjData.getProperty(DATA_ADTYPE, ""));
        this.put(TJ_BID, tjData == null ? "0" : tjData.getProperty(DATA_ADBID, "0"));
        this.put(TJ_LID, tjData == null ? "" : tjData.getProperty(DATA_ADLID, ""));
        this.put(AD_PARAM, tjData == null ? "" : tjData.getProperty(DATA_ADPARAM, ""));
        this.put(AD_TYPE, tjData == null ? "" : tjData.getProperty(DATA_ADTYPE, ""));
        this.put(BID, tjData == null ? "0" : tjData.getProperty(DATA_ADBID, "0"));
        this.put(LID, tjData == null ? "" : tjData.getProperty(DATA_ADLID, ""));
        this.put(SUB_GAME_ID, UserInformation.getInstance().getData_c_game_id());
        this.put(EXT, "");
        this.put(GAME_SERVER_ID, "");
    }

    /**
     * Every value is read through UserInformation.getInstance() at call time, and the IMEI comes
     * from CommonUtils with the SDK context.
     */
    private void putBasicParams() {
        this.put(DATA_APPS, UserInformation.getInstance().getData_apps());
        this.put(DATA_DEVICEPLATE, UserInformation.getInstance().getData_deviceplate());
        this.put(DATA_IMEI, CommonUtils.getDeviceId(SDKAppManager.getInstance().getContext())); //imei
        this.put(DATA_ANDROID_ID, UserInformation.getInstance().getData_androidid());
        this.put(DATA_UE_ANDROID_ID, UserInformation.getInstance().getData_ueandroidid());
        this.put(DATA_LANGUAGE, UserInformation.getInstance().getData_language());
        this.put(DATA_MAC, UserInformation.getInstance().getData_mac());
        this.put(DATA_NETTYPE, UserInformation.getInstance().getData_nettype());
        this.put(DATA_PACKAGE_NAME, UserInformation.getInstance().getData_package_name());
        this.put(DATA_OS_VERSION, UserInformation.getInstance().getData_os_version());
        this.put(DATA_OAID, UserInformation.getInstance().getData_oaid());
        this.put(DATA_PACKAGE_VERSION, UserInformation.getInstance().getData_package_version());
        this.put(DATA_PHONE_BRAND, UserInformation.getInstance().getData_phone_brand());
        this.put(DATA_PHONE_MF, UserInformation.getInstance().getData_phone_manufacturer());
        this.put(DATA_PHONE_MODEL, UserInformation.getInstance().getData_phone_model());
        this.put(DATA_PUBLISH_PLATFORM, UserInformation.getInstance().getData_publish_platform());//publish_platform
        this.put(DATA_SDK_VERSION, UserInformation.getInstance().getData_sdk_version());//sdk_version

        this.put(DATA_GAME_ID, UserInformation.getInstance().getData_game_id());//game id

        this.put(DATA_SUB_GAMEID, UserInformation.getInstance().getData_c_game_id());

        this.put(DATA_IS_FIRST, UserInformation.getInstance().getData_is_first());
        this.put(DATA_ACTIVATION_CODE, UserInformation.getInstance().getData_activation_code());
        this.put(DATA_DEVICE_CODE, UserInformation.getInstance().getData_device_code());
        this.put(DATA_ACTIVATION_TIME, UserInformation.getInstance().getData_activation_time());

        this.put(DATA_SCREENRESOL, UserInformation.getInstance().getData_screenresol());
        // Launch time is in whole seconds since the epoch, truncated, so 1700000000999 ms gives
        // 1700000000.
        this.put(DATA_LAUNCH_TIME, "" + System.currentTimeMillis() / 1000); //启动时间

        this.put(DATA_LAUNCH_GAME, UserInformation.getInstance().getData_game_id());//启动游戏

        // When the ad configuration is not loaded, every value below takes its default: h5zy for
        // PT_CODE, h5sdk for PLAT_FORM, h503 for REFERER_TYPE, h5_test for REFERER, 0 for BID and
        // LID, and empty for the rest.
        Properties configs = UserInformation.getInstance().getAdConfigProperties();

        // Replaces the PUBLISH_PLATFORM value put from UserInformation above with the ad
        // configuration's value, or empty when absent.
        this.put(DATA_PUBLISH_PLATFORM, configs == null ? "" : configs.getProperty(DATA_PUBLISH_PLATFORM, ""));
        this.put(DATA_THIRDPLATFORM, configs == null ? "" : configs.getProperty(DATA_THIRDPLATFORM, ""));

        // PT_CODE and REFERER_TYPE share their defaults with the first two parts of the tj_h5tg
        // summary.
        this.put(DATA_PTCODE, configs == null ? "h5zy" : configs.getProperty(DATA_PTCODE, "h5zy"));
        this.put(DATA_BROWSER, configs == null ? "" : configs.getProperty(DATA_BROWSER, ""));
        this.put(DATA_PLATFORM, configs == null ? "h5sdk" : configs.getProperty(DATA_PLATFORM, "h5sdk"));
        this.put(DATA_REFERER_TYPE, configs == null ? "h503" : configs.getProperty(DATA_REFERER_TYPE, "h503"));
        this.put(DATA_REFERER, configs == null ? "h5_test" : configs.getProperty(DATA_REFERER, "h5_test"));
        this.put(DATA_REFERER_PARAM, configs == null ? "" : configs.getProperty(DATA_REFERER_PARAM, ""));
        this.put(DATA_ADPARAM, configs == null ? "" : configs.getProperty(DATA_ADPARAM, ""));
        this.put(DATA_ADTYPE, configs == null ? "" : configs.getProperty(DATA_ADTYPE, ""));
        this.put(DATA_ADBID, configs == null ? "0" : configs.getProperty(DATA_ADBID, "0"));
        // LID defaults to 0 here, but to an empty string for the lower-case lid and for TJ_LID in
        // putUserParams.
        this.put(DATA_ADLID, configs == null ? "0" : configs.getProperty(DATA_ADLID, "0"));
        this.put(DATA_IDFA, "");

        this.put(SDK_IS_JRTT, configs == null ? "" : configs.getProperty(SDK_IS_JRTT, ""));
        this.put(SDK_JRTT_APPID, configs == null ? "" : configs.getProperty(SDK_JRTT_APPID, ""));
        this.put(SDK_JRTT_APPNAME, configs == null ? "" : configs.getProperty(SDK_JRTT_APPNAME, ""));
        this.put(SDK_JRTT_APPKEY, configs == null ? "" : configs.getProperty(SDK_JRTT_APPKEY, ""));
    }

    /**
     * An empty map gives {}. Otherwise each entry is put into a JSONObject, where a null value
     * adds no key and an entry whose put throws, such as a non-finite double, is printed and
     * skipped.
     */
    @Override
    public String toString() {
        if (isEmpty()) {
            return "{}";
        }

        JSONObject json = new JSONObject();
        for (Entry<String, Object> entry : this.entrySet()) {
            String name = entry.getKey();

            Object value = entry.getValue();
            try {
                json.put(name, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json.toString();
    }

    /**
     * Every value is turned into text with String.valueOf, so a null value becomes the four
     * letters null rather than an empty string, and a nested JSON value becomes its JSON text.
     */
    public Map<String, String> buildRequestEntityForSend() {
        Map<String, String> mapPair = new HashMap<String, String>();
        for (Entry<String, Object> entry : this.entrySet()) {
            String name = entry.getKey();
            Object value = entry.getValue();
            mapPair.put(name, String.valueOf(value));
        }
        return mapPair;
    }
}
