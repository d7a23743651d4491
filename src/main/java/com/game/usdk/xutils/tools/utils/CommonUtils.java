/*
 * Collects static helpers for device facts, app metadata, storage and memory sizes, hashing,
 * encoding, small JSON conversions, toasts and app launching. Most helpers catch failures and
 * return a fallback such as "", "0" or an empty map rather than throwing, so callers get a value
 * even when a permission or service is missing. getUnionDeviceId passes the results of
 * getDeviceId, getAndroidID and getSerialNum through the MD5 helper, and falls back to the
 * persisted UUID from DeviceUUIDFactory. The only shared mutable state is lastClickTime, which
 * isFastClick guards with the class lock.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.game.usdk.xutils.tools.log.LoggerU;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * Epoch milliseconds of the last click that isFastClick accepted; it starts at 0, so the first
     * call is never treated as fast.
     */
    private static long lastClickTime;
    public static final String TAG = CommonUtils.class.getSimpleName();

    public static String getSystemTimeMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getSystemTimeSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Reads the named asset line by line and keeps the trimmed text after the first '=' of each
     * line containing "publishChannel". A later matching line overwrites an earlier one. For
     * "publishChannel = abc" the result is "abc". A matching line without '=' yields the whole
     * trimmed line, because indexOf returns -1. Returns "" when the asset cannot be opened or
     * read.
     */
    public static String getPublishPlatformFromAssets(String fileName, Context context) {
        String result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                Log.d("getFromAssets", "line:" + line);
                if (line.contains("publishChannel")) {
                    result = line.substring(line.indexOf("=") + 1).trim();
                }
            }
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True when either the calling process or this app holds the permission.
     */
    public static boolean checkPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the telephony device id, or "" when it is null or the call throws, for example a
     * SecurityException when the phone-state permission is missing.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager.getDeviceId() != null) {
                deviceId = manager.getDeviceId();
            }
        } catch (Exception e) {
            LoggerU.e("获取IMEI失败,请检查权限");
        }
        return deviceId;
    }

    /**
     * Hashes the concatenation of device id, Android ID and serial into a 32-character lowercase
     * hex MD5; a null part is appended as the text "null". Only when the hash comes back empty,
     * which the MD5 helper returns if hashing throws, is the UUID stored by DeviceUUIDFactory used
     * instead.
     */
    public static String getUnionDeviceId(Context context){
        String deviceId = getMd5EncryptionStr(new StringBuilder().append(getDeviceId(context)).append(getAndroidID(context)).append(getSerialNum()).toString());
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUUIDFactory.getInstance(context).getDeviceUUID();
        }
        return deviceId;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * On API 17 and later the real metrics include the area taken by system bars, while older
     * releases use getMetrics. The result reads like "1080x2340", or "0x0" when no WindowManager
     * is available.
     */
    public static String getScreenResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (wm != null) {
                wm.getDefaultDisplay().getRealMetrics(metrics);
            }
        } else if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * Falls back to "0" when the app's own package info cannot be found.
     */
    public static String getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return String.valueOf(0);
        }
    }

    /**
     * Falls back to "1.0" when the package is not found; a null versionName becomes the text
     * "null" through String.valueOf.
     */
    public static String getVersionName(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "1.0";
        }
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getAndroidID(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            System.out.println("--------------getAndroidID--------Exception------" + e.getMessage());
        }
        return androidId;
    }

    /**
     * API 21 and later return the full supported ABI list in preference order. Older releases give
     * CPU_ABI, followed by CPU_ABI2 only when the second is non-empty.
     */
    public static String[] getABIs() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Build.SUPPORTED_ABIS;
        } else {
            if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
                return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            }
            return new String[]{Build.CPU_ABI};
        }
    }

    /**
     * Returns the raw byte total, block size times block count, or 0 for an empty path. The cast
     * on the old branch makes the multiplication run in long, so it cannot overflow int.
     */
    public static long getFsTotalSize(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return 0;
        }
        StatFs statFs = new StatFs(dirPath);
        long totalSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalSize = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
        } else {
            totalSize = (long) statFs.getBlockSize() * statFs.getBlockCount();
        }
        return totalSize;
    }

    /**
     * Converts available bytes into decimal gigabytes (divided by 1000 three times), rounded
     * half-up to two places: 12,345,678,900 bytes gives 12.3456789 and returns "12.35G". An empty
     * path returns "0 G".
     */
    public static String getFsAvailableSize(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return 0 + "" + " G";
        }
        StatFs statFs = new StatFs(dirPath);
        long availableSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableSize = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        } else {
            availableSize = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
        }
        float size = availableSize / 1000f / 1000f / 1000f;
        BigDecimal bigDecimal = new BigDecimal(size);
        double result = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return result + "G";
    }

    /**
     * Applies the same gigabyte conversion as getFsAvailableSize to the total size of the external
     * storage directory.
     */
    public static String getFsTotalSize() {
        StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long totalSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalSize = statfs.getBlockSizeLong() * statfs.getBlockCountLong();
        } else {
            totalSize = (long) statfs.getBlockSize() * statfs.getBlockCount();
        }
        float size = totalSize / 1000f / 1000f / 1000f;
        BigDecimal bigDecimal = new BigDecimal(size);
        double result = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return result + "G";
    }

    /**
     * Takes the number after the "MemTotal" label in /proc/meminfo, divides it by 1,000,000 and
     * rounds: "MemTotal: 3809516 kB" gives 3.81 and returns "4G". Reading stops at end of file or
     * at the first empty line. An IOException leaves the total at 0, so the result is "0G".
     */
    public static String getTotalMemory(Context context) {
        long totalMemSize = 0;
        String memInfoPath = "/proc/meminfo";//系统内存信息文件
        FileReader fr = null;
        BufferedReader localBufferedReader = null;
        try {
            fr = new FileReader(memInfoPath);
            localBufferedReader = new BufferedReader(fr, 8192);
            String meminfo = localBufferedReader.readLine();//读取meminfo第一行，系统内存大小
            while (!TextUtils.isEmpty(meminfo)) {
                if (meminfo.contains("MemTotal")) {
                    // Splitting on runs of whitespace gives ["MemTotal:", "3809516", "kB"], so
                    // index 1 is the number.
                    totalMemSize += Long.parseLong(meminfo.split("\\s+")[1]);
                    break;
                }
                meminfo = localBufferedReader.readLine();
            }
            localBufferedReader.close();
        } catch (IOException e) {

        }
        return Math.round(totalMemSize / 1000f / 1000f) + "G";
    }

    /**
     * Returns "" when no TelephonyManager is available.
     */
    public static String getNetworkOperatorName(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager == null) {
            return "";
        }
        return telManager.getNetworkOperatorName();
    }

    /**
     * Returns the text after the first colon of the first line containing "Hardware" in
     * /proc/cpuinfo, untrimmed, so a leading space stays. Returns "" when no line matches or the
     * file cannot be read. The finally block closes the reader on every path.
     */
    public static String getCpuName() {
        String cpuInfoPath = "/proc/cpuinfo";
        String line = "";
        String cpuInfo = "";
        FileReader fr = null;
        BufferedReader localBufferedReader = null;
        try {
            fr = new FileReader(cpuInfoPath);
            localBufferedReader = new BufferedReader(fr);
            line = localBufferedReader.readLine();
            while (line != null) {
                if (line.contains("Hardware")) {
                    cpuInfo = line.split(":")[1];
                    break;
                }
                line = localBufferedReader.readLine();
            }
            return cpuInfo;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Performs the same lookup as getDeviceId but logs nothing on failure.
     */
    public static String getMobileEquipmentIdentity(Context context) {
        String deviceId = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager.getDeviceId() != null) {
                deviceId = manager.getDeviceId();
            }
        } catch (Exception e) {
        }
        return deviceId;
    }

    /**
     * Posts to the main looper so it can be called from any thread, and builds the toast with the
     * application context.
     */
    public static void showToast(final Context context, final String msg) {
        try {
            Handler mainHand = new Handler(Looper.getMainLooper());
            mainHand.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the Play services advertising-id client class by name first, so builds without it
     * fall into the catch and return "". The id itself comes from a static getPlayAdId(Context)
     * method on a helper class, called through reflection.
     */
    public static String getGoogleAdvertisingId(Context mContext) {
        String installAaid = "";
        try {
            Class<?> idProviderCls = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            if (idProviderCls != null) {
                Class<?> advertisingApiCls = Class.forName("com.atlas.gamesdk.util.GoogleAdvertisingApi");
                Method getPlayAdId = advertisingApiCls.getDeclaredMethod("getPlayAdId", new Class[]{Context.class});
                installAaid = (String) getPlayAdId.invoke(advertisingApiCls, mContext);
            }
        } catch (Exception e) {
            System.out.println("google-play-services_lib not available" + e.getMessage());
        }
        return installAaid;
    }

    /**
     * MD5 of the string's bytes in the platform default charset, as 32 lowercase hex characters.
     * Any exception, including one from a null argument, yields "".
     */
    public static String getMd5EncryptionStr(String str) {
        String iMd5EncryptionStr = "";
        try {
            MessageDigest iMessageDigest = MessageDigest.getInstance("MD5");
            iMessageDigest.update(str.getBytes());
            iMd5EncryptionStr = toHexString(iMessageDigest.digest());
        } catch (Exception e) {
        }
        return iMd5EncryptionStr;
    }

    /**
     * Percent-encodes as UTF-8, then replaces the form-style '+' with %20 and the literal '*' that
     * URLEncoder leaves with %2A, so "a b*" becomes "a%20b%2A". Null stays null, and the raw value
     * is returned if UTF-8 is unsupported.
     */
    public static String urlEncode(String value) {
        if (value == null) {
            return null;
        }
        try {
            String encoded = URLEncoder.encode(value, "UTF-8");
            return encoded.replace("+", "%20").replace("*", "%2A").replace("~", "%7E");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Works like the single-argument version but takes the bytes in the named charset; an unknown
     * charset name yields "".
     */
    public static String getMd5EncryptionStr(String str, String charset) {
        String iMd5EncryptionStr = "";
        try {
            MessageDigest iMessageDigest = MessageDigest.getInstance("MD5");
            iMessageDigest.update(str.getBytes(charset));
            iMd5EncryptionStr = toHexString(iMessageDigest.digest());
        } catch (Exception e) {
        }
        return iMd5EncryptionStr;
    }

    public static String getSerialNum() {
        return Build.SERIAL;
    }

    /**
     * Lowercase hex digits, indexed by a 4-bit value.
     */
    private static char[] hexChar = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Writes each byte as two digits, high nibble first. Masking before the shift keeps negative
     * bytes in range, so 0xA5 becomes "a5".
     */
    private static String toHexString(byte[] b) throws Exception {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(hexChar[(b[i] & 0xf0) >>> 4]);
            sb.append(hexChar[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Copies every top-level key with optString, so numbers and nested objects arrive in their
     * text form. Null or empty input gives an empty map. A parse error clears anything gathered so
     * far and returns an empty map.
     */
    public static Map<String, String> jsonString2Map(String json) {
        Map<String, String> data = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return data;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<?> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                String value = object.optString(key);
                data.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            data.clear();
        }
        return data;
    }

    /**
     * Returns null for empty input. Otherwise it builds 8 random characters, the first three
     * password characters (or fewer if shorter), 5 random characters, the rest of the password and
     * 2 more random characters. It then Base64-encodes the bytes and trims the trailing newline
     * that Base64.DEFAULT adds. "abcdef" becomes a 21-character string before encoding.
     */
    public static String encryptPwd(String password) {
        if (TextUtils.isEmpty(password)) {
            return null;
        }
        int head = Math.min(3, password.length());
        String strPwd = getRandomNum(8) + password.substring(0, head) + getRandomNum(5) + password.substring(head, password.length()) + getRandomNum(2);
        return new String(Base64.encode(strPwd.getBytes(), Base64.DEFAULT)).trim();
    }

    /**
     * Draws each character uniformly from the 62 letters and digits; a length of zero or less
     * returns "".
     */
    public static String getRandomNum(int length) {
        String val = "";
        Random random = new Random();
        String[] asc = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w",
                "x", "y", "z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
                "X", "Y", "Z"
        };
        StringBuffer buffer = new StringBuffer("");
        int i = 0;
        while (i < length) {
            int index = Math.abs(random.nextInt(asc.length));
            if (index >= 0 && index < asc.length) {
                buffer.append(asc[index]);
                i++;
            }
        }
        return buffer.toString();
    }

    /**
     * On API 19 and later each value goes through JSONObject.wrap, which turns arrays, collections
     * and maps into JSON values; older releases put the raw value. A key whose put throws
     * JSONException is skipped, and the remaining keys are still written.
     */
    public static String bundle2Json(Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                if (Build.VERSION.SDK_INT >= 19) {
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                } else {
                    json.put(key, bundle.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    /**
     * Returns true when less than 600 ms have passed since the last accepted click, and only
     * accepted clicks move lastClickTime. With an accepted click at 1000, a call at 1500 returns
     * true, and one at 1650 returns false and becomes the new reference point.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 600L) {
            return true;
        } else {
            lastClickTime = now;
            return false;
        }
    }

    /**
     * Shows a toast and returns false when the package is not installed or has no launch intent.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity. Returns true once the
     * launch has been requested.
     */
    public static boolean openApp(Context context, String packageName) {
        PackageInfo packageInfo = null;
        boolean isAppExist = false;
        try {
            packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            isAppExist = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            showToast(context, "应用不存在[" + packageName + "]");
        }
        if (packageInfo == null) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (null == intent) {
            showToast(context, "启动应用失败[" + packageName + "]");
            return false;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return isAppExist;
    }
}
