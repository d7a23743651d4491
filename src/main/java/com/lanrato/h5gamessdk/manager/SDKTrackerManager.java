/*
 * Reports the app's startup to the server once per init, with device identifiers and timing. init
 * records in UserInformation whether this is the first launch and its activation time, asks
 * DataReportManager for online frequency, then calls reportActiveData. reportActiveData obtains an
 * OAID asynchronously on Android 10 and later, or a device id otherwise, and passes a JSON object
 * to realReportActiveData. That method adds OS and timing fields, signs the request with
 * getApiSign and sends it to the FIRST_REPORT_V2 URL. requestFlag is shared state that lets only
 * the first reportActiveData call after init proceed.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.gamessdk.modules.third.OAIDManager;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.PermissionManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 首次启动数据上报管理类
 */
public class SDKTrackerManager {

    private static SDKTrackerManager instance;
    private Activity mActivity;
    private AtomicBoolean requestFlag;

    private SDKTrackerManager(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * The activity is kept only from the first call; later calls return the same instance and
     * ignore their argument.
     */
    public static SDKTrackerManager getInstance(Activity mActivity) {
        if (instance == null) {
            instance = new SDKTrackerManager(mActivity);
        }
        return instance;
    }

    /**
     * 初始化或恢复所有需要收集数据的数据
     * <p>1.恢复首次统计标识</p>
     * <p>2.恢复首次安装时间</p>
     */
    public void init() {
        // Each init installs a fresh false flag, so one report may run per init. reportActiveData
        // needs init to have run first because the flag is created only here.
        requestFlag = new AtomicBoolean();

        initFirstLaunchSetting();

        DataReportManager.getInstance().getFrequencyOnline(mActivity);

        reportActiveData(1);
    }

    /**
     * 是否第一次启动应用
     * 保存当前启动应用时间戳
     */
    private void initFirstLaunchSetting() {
        // 恢复首次安装标识
        if (ApplicationPrefUtils.getBoolean(mActivity, "IsFirst", true)) {
            // SDK首次安装
            UserInformation.getInstance().setData_is_first("1");

            // The stored flag defaults to true when absent, so only the first run on a device
            // takes this branch. It clears the flag and saves the launch time in whole seconds;
            // for example, 5,000 ms is stored as "5".
            ApplicationPrefUtils.setBoolean(mActivity, "IsFirst", false);
            // 当前时间戳
            ApplicationPrefUtils.setString(mActivity, "first_launch_time", (System.currentTimeMillis() / 1000) + "");
        } else {
            UserInformation.getInstance().setData_is_first("0");
        }

        // Read back on every run, so later launches report the first run's time, or "" if it was
        // never stored.
        UserInformation.getInstance().setData_activation_time(ApplicationPrefUtils.getString(mActivity,
                "first_launch_time", ""));
    }

    /**
     * 数据上报
     */
    public void reportActiveData(int count) {
        // 次数不能大于3 & 只允许整个流程执行1次
        if (count > 3 || !requestFlag.compareAndSet(false, true)) {
            // Reached when count exceeds 3 or a report has already started since init.
            // compareAndSet lets exactly one caller flip the flag, so concurrent calls still
            // produce a single report.
            return;
        }
        // Android 10 (API 29) and later use the asynchronous OAID lookup. Older versions send the
        // device id at once, without a result_type field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            OAIDManager.getInstance(mActivity).getDeviceIds(new OAIDManager.AppIdsUpdater() {
                @Override
                public void onReturnOAID(String oaids) {
                    Logger.i("已成功获取OAID:" + oaids);
                    UserInformation.getInstance().setData_oaid(oaids);
                    JSONObject deviceInfo = new JSONObject();
                    try {
                        deviceInfo.put("result_type", "SUCCESS");
                        deviceInfo.put("result", oaids);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    realReportActiveData(deviceInfo);
                    // The OAID reaches ThirdDataReportManager only after the report has been
                    // handed off, and only when a reporter exists there.
                    ThirdDataReportManager.getInstance(mActivity).setOAID(oaids);
                }

                @Override
                public void onError(String e) {
                    Logger.e("get OAID error:" + e);
                    JSONObject deviceInfo = new JSONObject();
                    try {
                        deviceInfo.put("result_type", "ERROR");
                        deviceInfo.put("result", "");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // A failed lookup still sends the report, marked ERROR with an empty result.
                    realReportActiveData(deviceInfo);
                }
            });
        } else {
            JSONObject deviceInfo = new JSONObject();
            try {
                deviceInfo.put("result", CommonUtils.getDeviceId(mActivity));
            } catch (Exception e) {
                e.printStackTrace();
            }
            realReportActiveData(deviceInfo);
        }
    }

    /**
     * 首次启动应用后数据上报接口
     */
    private void realReportActiveData(JSONObject object) {
        Logger.i("start realReportActiveData()");
        Bundle bundle = new Bundle();
        bundle.putString("ajax", "1");
        bundle.putString("callback", "1");
        DataCallback<JSONObject> callback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject object) {
                Logger.i("active success!");
            }

            @Override
            public void callbackError(String error) {
                Logger.e("active error:" + error);
            }
        };
        // 请求参数
        HttpRequestEntity entity = new HttpRequestEntity(bundle, true);
        entity.put("ACTION", "startup");
        // Only a non-null object gets the extra fields, DEBUG_EXT and a signature; otherwise the
        // request carries just the bundle entries and ACTION.
        if (object != null) {
            try {
                object.put("os_v", Build.VERSION.SDK_INT);
                object.put("os_b", Build.MANUFACTURER.toUpperCase());
                object.put("has_pms", PermissionManager.getInstance(mActivity).hasIMEIPermission());
                // 距启动时间的耗时，单位毫秒
                long startupTime = System.currentTimeMillis() - UserInformation.getInstance().getTcStartupTime() * 1000L;
                // getTcStartupTime is in seconds and the clock in milliseconds, so it is scaled by
                // 1000 first. For example, a startup at 100 s and a current time of 103,500 ms
                // give 3,500.
                object.put("time", startupTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String extStr = object.toString();
            entity.put("DEBUG_EXT", "" + extStr);
            // Signed after ACTION and DEBUG_EXT are added, so the signature covers them;
            // getApiSign skips apisign itself, so adding it afterwards does not change the hash.
            String apisign = getApiSign(entity);
            if (!TextUtils.isEmpty(apisign)) {
                entity.put("apisign", "" + apisign);
            }
            Logger.i("realReportActiveData, extStr:" + extStr);
        }
        DoRequestUtils.doRequest(mActivity, callback, new RequestModel(UrlManager.getInstance().getUrlByName("FIRST_REPORT_V2"), mActivity, entity,
                false));
    }

    /**
     * Builds a 20-character signature from the entity's values: it drops excluded keys and empty
     * values, sorts the rest, concatenates them, takes the MD5 hex and rearranges two slices of
     * it.
     */
    private String getApiSign(HttpRequestEntity requestEntity) {
        if (requestEntity == null) {
            return "";
        }
        List<String> signValues = new ArrayList<String>();
        Set<String> removeKeySet = new HashSet<String>();
        removeKeySet.add("apikey");
        removeKeySet.add("apisign");
        removeKeySet.add("id");

        Set<String> paramsKeys = requestEntity.keySet();
        for (String paramsKey : paramsKeys) {
            // apikey, apisign and id are left out. Only values are signed, never keys, and values
            // whose string form is empty are skipped.
            if (removeKeySet.contains(paramsKey))
                continue;
            if (!TextUtils.isEmpty(String.valueOf(requestEntity.get(paramsKey))))
                signValues.add(String.valueOf(requestEntity.get(paramsKey)));
        }
        //对参数进行字典排序
        Collections.sort(signValues);

        // Sorting in String order first makes the signature independent of key iteration order;
        // the values are then joined with no separator.
        StringBuilder resultSB = new StringBuilder();
        for (String value : signValues) {
            resultSB.append(value);
        }

        byte[] messageDigest = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("md5");
            messageDigest = md5.digest(resultSB.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A positive BigInteger's hex form drops leading zeros, so it is left-padded to 32
        // characters; for example, a digest starting with byte 0x00 gives 30 digits before
        // padding.
        BigInteger no = new BigInteger(1, messageDigest);
        StringBuilder hashText = new StringBuilder(no.toString(16));
        while (hashText.length() < 32) {
            hashText.insert(0, "0");
        }

        // Hex positions 22 to 31 are reversed, then positions 6 to 15 reversed are appended. For
        // example, "0123456789abcdef0123456789abcdef" gives "fedcba9876fedcba9876".
        StringBuilder result = new StringBuilder(hashText.substring(22, 32)).reverse()
                .append(new StringBuilder(hashText.substring(6, 16)).reverse());

        return result.toString();
    }
}
