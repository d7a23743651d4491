/*
 * Gets the device OAID on Android 10 and above. It picks a helper that matches Build.MANUFACTURER,
 * runs the lookup on a background thread and keeps the result in private SharedPreferences.
 * getDeviceIds first reports any stored value on the caller's thread. It then starts a worker that
 * queries the helper, and saves and reports the result again only if it is new and non-empty. The
 * singleton keeps the context from the first getInstance call and the listener from the latest
 * getDeviceIds call. The calling thread and the worker both write mCachedOAID.
 */
package com.lanrato.gamessdk.modules.third;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lanrato.gamessdk.modules.LogUtils;
import com.lanrato.gamessdk.modules.deviceid.AsusOaidImpl;
import com.lanrato.gamessdk.modules.deviceid.DefaultOaidImpl;
import com.lanrato.gamessdk.modules.deviceid.HuaweiOaidImpl;
import com.lanrato.gamessdk.modules.deviceid.LenovoOaidImpl;
import com.lanrato.gamessdk.modules.deviceid.MeizuOaidImpl;
import com.lanrato.gamessdk.modules.deviceid.NubiaOaidImpl;
import com.lanrato.gamessdk.modules.deviceid.OaidHelper;
import com.lanrato.gamessdk.modules.deviceid.OppoOaidImpl;
import com.lanrato.gamessdk.modules.deviceid.SamsungOaidHelper;
import com.lanrato.gamessdk.modules.deviceid.VivoOaidHelper;
import com.lanrato.gamessdk.modules.deviceid.XiaomiOaidImpl;
import com.lanrato.gamessdk.modules.deviceid.ZteOaidHelper;

import java.util.Locale;

/**
 * OAID获取管理
 */
public class OAIDManager {
    private static final String TAG = "OAIDManager2";

     // 获取OAID相关参数配置
    private static final String NAME_FILE_OAID = "FILE_PHONE_DEVICE_INFO";
    /**
     * Name of the preferences file and the key that hold the last good OAID: getCachedOAID reads
     * them, and the worker in getDeviceIds writes them.
     */
    private static final String NAME_SP_OAID = "SP_PHONE_DEVICE_INFO";
    private static final String KEY_SP_OAID = "KEY_DEVICE_OAID";

    /**
     * Starts empty, is set from preferences by getDeviceIds and is then overwritten by the worker,
     * so its value depends on which step ran last.
     */
    private String mCachedOAID = "";
    private Context mContext;

    /**
     * Each getDeviceIds call replaces this listener, and a worker that is still running reads the
     * field, so it reports to the newest listener.
     */
    private AppIdsUpdater mListener;
    private OaidHelper mOAIDImpl = null;

    private static OAIDManager instance = null;
    /**
     * Private so that getInstance is the only way to create the object.
     */
    private OAIDManager(Context context) {
        mContext = context;
    }

    /**
     * getInstance has already stored a context, so skipping this call changes nothing.
     */
    public void init(Context context) {
        Log.i(TAG,"init() do nothing!");
    }

    /**
     * 读取缓存的OAID，缓存为"null"时视为空
     */
    private String getCachedOAID() {
        String oaid = getString(mContext, KEY_SP_OAID, "");
        // "null" in any letter case, e.g. "NULL", counts as no stored value, so it is never
        // reported as an OAID.
        if(oaid.toLowerCase(Locale.ROOT).equals("null")) {
            return "";
        }
        return oaid;
    }

    /**
     * 获取单例
     */
    public static OAIDManager getInstance(Context context) {
        // Only the context passed on the first call is kept; contexts passed later are ignored.
        if (instance == null) {
            synchronized (OAIDManager.class) {
                if (instance == null) {
                    instance = new OAIDManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 根据手机厂商选择实现并获取OAID
     * @param context
     */
    private String getOAIDByPhoneBrand(Context context) {
        // Locale.ROOT keeps the case mapping the same on every device locale, so a mixed-case
        // manufacturer string still matches the upper-case labels below.
        String manufacturer = Build.MANUFACTURER.toUpperCase(Locale.ROOT);
        LogUtils.i("current phone manufacturer："+ manufacturer);
        long start = System.currentTimeMillis();
        // Several labels share one helper, and any label not listed falls to DefaultOaidImpl, so
        // mOAIDImpl is never null when init is called.
        switch (manufacturer) {
            case "XIAOMI":
            case "BLACKSHARK":
                mOAIDImpl = new XiaomiOaidImpl();
                break;
            case "HUAWEI":
                mOAIDImpl = new HuaweiOaidImpl();
                break;
            case "MEIZU":
                mOAIDImpl = new MeizuOaidImpl();
                break;
            case "OPPO":
            case "ONEPLUS":
                mOAIDImpl = new OppoOaidImpl();
                break;
            case "VIVO":
                mOAIDImpl = new VivoOaidHelper();
                break;
            case "SAMSUNG":
                mOAIDImpl = new SamsungOaidHelper();
                break;
            case "MOTOROLA":
            case "LENOVO":
                mOAIDImpl = new LenovoOaidImpl();
                break;
            case "NUBIA":
                mOAIDImpl = new NubiaOaidImpl();
                break;
            case "ASUS":
                mOAIDImpl = new AsusOaidImpl();
                break;
            case "ZTE":
            case "SSUI":
            case "FREEMEOS":
                mOAIDImpl = new ZteOaidHelper();
                break;
            default:
                LogUtils.w("phone "+ manufacturer +" not support get OAID! use default!");
                mOAIDImpl = new DefaultOaidImpl();
                break;
        }
        // init runs outside the try block, so an exception from it reaches the caller; only a
        // failure in getOaid is caught.
        mOAIDImpl.init(context);
        String oaid = "";
        try {
            // If getOaid throws, oaid stays "", which the caller treats as a failed lookup.
            oaid = mOAIDImpl.getOaid();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Timing covers both choosing the helper and the lookup, e.g. start 1000 and end 1250 logs
        // "cost: 250 ms".
        long end = System.currentTimeMillis();
        long duration = end - start;
        LogUtils.i("[OAID-libs]: get oaid:" + oaid + ",cost: " + duration + " ms");
        return oaid;
    }

    /**
     * 获取OAID
     * @param listener 结果监听器
     */
    public void getDeviceIds(AppIdsUpdater listener) {
        mListener = listener;
        Log.i(TAG,"开始获取OAID");
        // Below Android 10 neither onReturnOAID nor onError is called, so the listener gets no
        // callback at all.
        if(!isAndroidVersionSupport()) {
            return;
        }
        //加载缓存好的OAID，有则先回调
        mCachedOAID = getCachedOAID();
        if(!TextUtils.isEmpty(mCachedOAID) && mListener != null) {
            mListener.onReturnOAID(mCachedOAID);
        }

        if(mContext == null) {
            if(mListener != null) {
                mListener.onError("context is NULL!");
            }
            return;
        }

        // A new thread is started on every call, so results and errors arrive on that worker
        // thread, not on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mCachedOAID = getOAIDByPhoneBrand(mContext);
                LogUtils.d("getOAIDByPhoneBrand() oaid："+mCachedOAID);
                // Empty and "null" are both normalised to "" and reported through onError. The
                // cached OAID is then kept, not overwritten.
                if (TextUtils.isEmpty(mCachedOAID) || "null".equals(mCachedOAID.toLowerCase(Locale.ROOT))) {
                    mCachedOAID = "";
                    if (mListener != null) {
                        mListener.onError(" 获取oaid失败！机型：" + Build.MANUFACTURER.toUpperCase() );
                    }
                }

                //更新OAID
                if(mListener != null && !TextUtils.isEmpty(mCachedOAID) && !getCachedOAID().equals(mCachedOAID)) {
                    Log.w(TAG, "发现OAID有更新，缓存的OAID："+ getCachedOAID() + ",新的OAID："+ mCachedOAID);
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // a later getCachedOAID already sees the new value.
                    setString(mContext, KEY_SP_OAID, mCachedOAID);
                    mListener.onReturnOAID(mCachedOAID);
                }
                Log.i(TAG,"[OAID-libs] get oaid ："+ mCachedOAID);
            }
        }).start();
    }

    /**
     * 是否是符合版本条件（Android 10及以上）
     */
    public boolean isAndroidVersionSupport() {
        // VERSION_CODES.Q is API level 29.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Log.w(TAG, "当前Android版本 < 10 ，暂不获取OAID");
            return false;
        }
        return true;
    }

    // 获取sp
    private static SharedPreferences getSharedPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(NAME_SP_OAID, Context.MODE_PRIVATE);
    }

    // 从SharedPreferences读取字符串
    private static String getString(Context context, String key, String defaultValue) {
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    // 将字符串存入SharedPreferences
    private static void setString(Context context, String key, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * OAID监听器
     */
    public interface AppIdsUpdater {
        /**
         * This may be called twice per getDeviceIds, first with the cached value and then with a
         * changed one. A failed lookup calls onError only.
         */
        void onReturnOAID(String idValue);
        void onError(String msg);
    }
}
