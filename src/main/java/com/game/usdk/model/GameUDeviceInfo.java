/*
 * Builds a device fingerprint map of short keys to values and serializes it into one Base64
 * string. The values come from DataReportManager, CommonUtils, stored data, the device UUID
 * factory and screen size, each read once at construction. Extending LinkedHashMap keeps insertion
 * order, so the encoded string lists keys in the order the constructor puts them.
 */
package com.game.usdk.model;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.DeviceUUIDFactory;
import com.game.usdk.xutils.tools.utils.ScreenUtil;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class GameUDeviceInfo extends LinkedHashMap<String, Object> implements Serializable {


    public final static String KEY_DEVICEFORM = "DF";
    public final static String KEY_PHONE_MODEL = "PM";
    public final static String KEY_OS_VERSION = "OS";
    public final static String KEY_BROWSER = "BW";
    public final static String KEY_ACTIVATION_CODE = "AC";
    public final static String KEY_ACTIVATION_TIME = "AT";
    public final static String KEY_IDFA = "IDFA";

    public final static String KEY_PACKAGE_NAME = "PN";
    public final static String KEY_PACKAGE_VERSION = "PV";
    public final static String KEY_SDK_VERSION = "SDKV";

    public final static String KEY_DEVICE_CODE = "DC";
    public final static String KEY_RESOLUTION = "RL";
    public final static String KEY_IS_CLIENT = "IC";
    public final static String KEY_UEANDROIDID = "UEADID";

    public final static String KEY_IMEI = "IMEI";

    public final static String KEY_OAID = "OAID";

    public final static String KEY_ANDROIDID = "ADID";

    /**
     * Puts each of the seventeen key constants exactly once, with IC first; any value may be null,
     * which getDeviceInfo writes as empty.
     */
    public GameUDeviceInfo(Context context) {
        super();
        put(KEY_IS_CLIENT, "1");
        put(KEY_DEVICEFORM,DataReportManager.getInstance().getDevicePlatform());
        put(KEY_OS_VERSION, CommonUtils.getOSVersion());
        // A missing stored value that comes back null is written by getDeviceInfo as "AT=".
        put(KEY_ACTIVATION_TIME, DBUtil.getString(context, DBUtil.FILE_DEFAULT, DBUtil.KEY_FIRST_LAUNCH_TIME));
        put(KEY_DEVICE_CODE, CommonUtils.getUnionDeviceId(context));
        put(KEY_PHONE_MODEL, Build.MODEL);
        put(KEY_BROWSER, "");
        put(KEY_ACTIVATION_CODE, DeviceUUIDFactory.getInstance(context).getDeviceUUID());
        // Width and height joined by "*", e.g. 1080 and 2340 give "1080*2340"; the empty string
        // only forces string concatenation.
        put(KEY_RESOLUTION, ScreenUtil.getInStance(context).getPxWidth() + "" + "*" + ScreenUtil.getInStance(context).getPxHeight());
        put(KEY_PACKAGE_NAME, context.getPackageName());
        put(KEY_PACKAGE_VERSION, CommonUtils.getVersionName(context));
        put(KEY_SDK_VERSION, GameUSDKCheckList.SDK_VERSION);
        put(KEY_IDFA, "");//ios
        // UEADID carries the raw Android ID and ADID its MD5 string, so the same ID appears in two
        // forms.
        put(KEY_UEANDROIDID, CommonUtils.getAndroidID(context));
        put(KEY_ANDROIDID, CommonUtils.getMd5EncryptionStr(CommonUtils.getAndroidID(context)));
        put(KEY_IMEI, CommonUtils.getDeviceId(context));
        put(KEY_OAID, DataReportManager.getInstance().getOAID());
    }

    public static final long serialVersionUID = 1L;

    /**
     * Builds a string like "IC=1|DF=...|..." with null values written as empty, drops the final
     * '|', and returns Base64 without line wraps (NO_WRAP). The platform default charset
     * is used for the bytes.
     */
    public String getDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> stringObjectEntry : entrySet()) {
            String key = stringObjectEntry.getKey();
            Object value = stringObjectEntry.getValue();
            value = value == null ? "" : value;
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("|");
        }
        String str = sb.toString();
        // Drops the trailing "|", e.g. "IC=1|DF=a|" becomes "IC=1|DF=a". On a map emptied after
        // construction the length is 0, and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        str = str.substring(0, str.length() - 1);
        byte[] data = str.getBytes();
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
