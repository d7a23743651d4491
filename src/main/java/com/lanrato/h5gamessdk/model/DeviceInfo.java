/*
 * Collects device and install fields from UserInformation, CommonUtils and the ad configuration
 * into an ordered map at construction. getDeviceInfo turns them into one Base64 line. Because this
 * is a LinkedHashMap, the encoded text lists keys in the order the constructor puts them.
 * HttpRequestEntity builds one for each request and embeds the encoded text in its tj_h5tg
 * parameter.
 */
package com.lanrato.h5gamessdk.model;

import android.util.Base64;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.CommonUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class DeviceInfo extends LinkedHashMap<String, Object> implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * is client
     */
    public final static String KEY_IS_CLIENT = "IC";

    public final static String KEY_DEVICEFORM = "DF";

    /**
     * os version
     */
    public final static String KEY_OS_VERSION = "OS";

    /**
     * bw
     */
    public final static String KEY_BROWSER = "BW";

    /**
     * activation code
     */
    public final static String KEY_ACTIVATION_CODE = "AC";

    /**
     * screen resol
     */
    public final static String KEY_RESOLUTION = "RL";

    /**
     * package name
     */
    public final static String KEY_PACKAGE_NAME = "PN";

    /**
     * package version
     */
    public final static String KEY_PACKAGE_VERSION = "PV";

    /**
     * SDK version
     */
    public final static String KEY_SDK_VERSION = "SDKV";

    /**
     * idfa
     */
    public final static String KEY_IDFA = "IDFA";

    /**
     * android id
     */
    public final static String KEY_ANDROIDID = "ADID";

    /**
     * ue anroidid
     */
    public final static String KEY_UEANDROIDID = "UEADID";

    /**
     * imei
     */
    public final static String KEY_IMEI = "IMEI";

    /**
     * oaid
     */
    public final static String KEY_OAID = "OAID";

    /**
     * 设备激活时间
     */
    public final static String KEY_ACTIVATION_TIME = "AT";
    /**
     * 设备标识
     */
    public final static String KEY_DEVICE_CODE = "DC";

    /**
     * phone model
     */
    public final static String KEY_PHONE_MODEL = "PM";

    /**
     * These three keys carry the referer, the referer parameter and the ad parameter read from the
     * ad configuration.
     */
    public final static String KEY_SDK_RF = "SDK_RF";

    public final static String KEY_SDK_RFP = "SDK_RFP";

    public final static String KEY_SDK_ADP = "SDK_ADP";

    public DeviceInfo() {
        super();

        // Values are read once here, so a later change in UserInformation is not seen by an
        // existing instance.
        put(KEY_IS_CLIENT, "1");
        put(KEY_DEVICEFORM, CommonUtils.getDevicePlate());
        String os = UserInformation.getInstance().getData_os_version();
        put(KEY_OS_VERSION, os);
        put(KEY_ACTIVATION_TIME, UserInformation.getInstance().getData_activation_time());
        put(KEY_DEVICE_CODE, UserInformation.getInstance().getData_device_code());
        put(KEY_PHONE_MODEL, UserInformation.getInstance().getData_phone_model());
        // The browser and IDFA keys are always sent empty.
        put(KEY_BROWSER, "");
        put(KEY_ACTIVATION_CODE, UserInformation.getInstance().getData_activation_code());
        put(KEY_RESOLUTION, UserInformation.getInstance().getData_screenresol());
        put(KEY_PACKAGE_NAME, UserInformation.getInstance().getData_package_name());
        put(KEY_PACKAGE_VERSION, UserInformation.getInstance().getData_package_version());
        put(KEY_SDK_VERSION, UserInformation.getInstance().getData_sdk_version());
        put(KEY_IDFA, "");
        put(KEY_ANDROIDID, UserInformation.getInstance().getData_androidid());
        put(KEY_UEANDROIDID, UserInformation.getInstance().getData_ueandroidid());
        put(KEY_IMEI, CommonUtils.getDeviceId(SDKAppManager.getInstance().getContext()));
        put(KEY_OAID, UserInformation.getInstance().getData_oaid());
        Properties tjData = UserInformation.getInstance().getAdConfigProperties();
        // The three ad keys fall back to h5_test, empty and empty when the ad configuration is not
        // loaded or lacks the property.
        put(KEY_SDK_RF, tjData == null ? "h5_test" : tjData.getProperty(HttpRequestEntity.DATA_REFERER, "h5_test"));
        put(KEY_SDK_RFP, tjData == null ? "" : tjData.getProperty(HttpRequestEntity.DATA_REFERER_PARAM, ""));
        put(KEY_SDK_ADP, tjData == null ? "" : tjData.getProperty(HttpRequestEntity.DATA_ADPARAM, ""));
    }

    /**
     * 获取设备信息
     *
     * @return 获得到设备的信息
     */
    public String getDeviceInfo() {
        StringBuilder sb = new StringBuilder();

        // Each entry becomes key=value followed by a bar, with a null value printed as an empty
        // string.
        Set<Map.Entry<String, Object>> entry = this.entrySet();
        Iterator<Map.Entry<String, Object>> it = entry.iterator();

        while (it.hasNext()) {
            Map.Entry<String, Object> inentry = it.next();
            String name = inentry.getKey();
            Object value = inentry.getValue() == null ? "" : inentry.getValue();
            StringBuilder temp_sb = new StringBuilder();
            temp_sb.append(name);
            temp_sb.append("=");
            temp_sb.append(value);
            temp_sb.append("|");
            sb.append(temp_sb.toString());
        }
        // The trailing bar is cut off, the text is turned into bytes with the platform default
        // charset, and NO_WRAP keeps the Base64 on one line. Example: entries IC=1 and DF=x give
        // the text IC=1|DF=x, which is then encoded.
        return Base64.encodeToString(sb.toString().substring(0, sb.toString().length() - 1).getBytes(), Base64.NO_WRAP);
    }
}
