package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.MonitorItem;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;

import java.util.Map;

import org.json.JSONObject;

/**
 * H5 SDK data reports: role reports, custom events, monitor steps, float clicks, the Tuia register
 * effect and the periodic online-time report. It keeps the server and role of the last role report
 * for the H5 pages.
 */
public class DataReportManager {
    private static final String TAG = "DataReportManager";

    /**
     * Report session id, created on first use; logout clears it so the next session gets a new one.
     */
    public String GUID = "";

    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";

    /**
     * Bound to the main looper, so online reports are posted from the main thread. The queued
     * posts outlive any activity.
     */
    private final Handler onlineHandler = new Handler(Looper.getMainLooper());

    private static DataReportManager instance;

    private DataReportManager() {
    }

    public static synchronized DataReportManager getInstance() {
        if (instance == null) {
            instance = new DataReportManager();
        }
        return instance;
    }

    /**
     * Any empty value, including one set from outside through the public field, makes a new GUID
     * here.
     */
    private String getGUID() {
        if (TextUtils.isEmpty(GUID)) {
            GUID = CommonUtils.getGUID();
        }
        return GUID;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * 1000 before entering the game (also sent with an empty bundle after login), 1003 when a role
     * enters the game.
     */
    public void reportEnterGameData(Activity activity, Bundle bundle, int type) {
        // Only the enter-game type marks anti-addiction as entered. Pre-enter does not.
        if (type == IGameSDK.DATA_TYPE_ENTER_GAME) {
            AntiAddictionManager.getInstance().setEnterGame(true);
        }
        // Any type other than pre-enter goes to the enter-game URL.
        reportRoleData(activity, type == IGameSDK.DATA_TYPE_PRE_ENTER_GAME ? "DATA_REPORT_PRE_ENTER_GAME" : "DATA_REPORT_ENTER_GAME", bundle, type);
    }

    /**
     * 1001 when a server is chosen, 1002 when a role is created; a created role also goes to the
     * third-party reporter.
     */
    public void reportEnterGameServerData(Activity activity, Bundle bundle, int type) {
        // Any type other than server info goes to the create-role URL. Only create-role also goes
        // to the third-party reporter.
        reportRoleData(activity, type == IGameSDK.DATA_TYPE_SERVER_INFO ? "DATA_REPORT_ENTER_GAME_SERVER" : "DATA_REPORT_CREATE_ROLE", bundle, type);
        if (type == IGameSDK.DATA_TYPE_CREATE_ROLE) {
            ThirdDataReportManager.getInstance(activity).reportGameData(type, bundle);
        }
    }

    /**
     * Custom events share the role path, so they carry the cached role fields and the signed guid
     * and time.
     */
    public void reportCustomEvent(Activity activity, Bundle bundle) {
        reportRoleData(activity, "URL_CUSTOM_EVENT_REPORT", bundle, IGameSDK.DATA_TYPE_CUSTOM_EVENT);
    }

    /**
     * Role fields absent from the bundle keep the last reported values. The sign is the MD5 of
     * guid, app id, type and time followed by the report key.
     */
    private void reportRoleData(Context context, String urlName, Bundle bundle, int type) {
        // getString returns the default only for an absent key or a null value. An empty string in
        // the bundle therefore clears the cached field.
        serverId = bundle.getString("serverId", serverId);
        serverName = bundle.getString("serverName", serverName);
        roleId = bundle.getString("roleId", roleId);
        roleName = bundle.getString("roleName", roleName);

        HttpRequestEntity entity = new HttpRequestEntity(bundle);
        // This same time string is both sent and signed, so the server can recompute the sign.
        String time = CommonUtils.getSystemTimeSeconds();
        entity.put("dataType", type);
        entity.put("serverId", serverId);
        entity.put("serverName", serverName);
        entity.put("roleId", roleId);
        entity.put("roleName", roleName);
        putUser(entity);
        entity.put("time", time);
        // For example, guid "ab", app id "7", type 1003 and time "1600" sign "ab710031600"
        // followed by the key.
        entity.put("sign", CommonUtils.getMd5EncryptionStr(getGUID() + UserInformation.getInstance().getAppid() + type + time
                + UrlManager.getInstance().getUrlByName("DATE_REPORT_KEY")));
        send(context, urlName, entity);
    }

    private void putUser(Map<String, Object> params) {
        params.put("uid", UserInformation.getInstance().getmUser().getUid());
        params.put("login_account", UserInformation.getInstance().getmUser().getLogin_account());
        params.put("guid", getGUID());
    }

    public void monitorDataReport(Context context, MonitorItem item) {
        // Monitor reports carry only the item's fields: no uid, account or guid.
        HttpRequestEntity entity = new HttpRequestEntity(new Bundle());
        entity.putAll(item.toParams());
        send(context, "URL_MONITOR", entity);
    }

    public void reportFloatClickEvent(Activity activity, String eventId) {
        HttpRequestEntity entity = new HttpRequestEntity(new Bundle());
        entity.put("event_id", eventId);
        putUser(entity);
        send(activity, "URL_FLOAT_CLICK_EVENT_REPORT", entity);
    }

    /**
     * Tuia ad effect: type "3" after a registration, for the ad click order carried in the referer
     * parameter.
     */
    public void reportTuiaInfo(Activity activity, String type) {
        // No user fields are added; only the referer order and the subtype are sent.
        HttpRequestEntity entity = new HttpRequestEntity(new Bundle());
        entity.put("a_oId", UserInformation.getInstance().getData_referer_param());
        entity.put("subType", type);
        send(activity, "DATA_TUIA_REPORT", entity);
    }

    /**
     * Asks for the online-report interval (data.interval, seconds), then reports the online time at
     * that interval for the life of the process; no interval means no online reports.
     */
    public void getFrequencyOnline(final Activity activity) {
        DoRequestUtils.doRequest(activity, new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                // A missing data object or interval reads as 0 and ends here, so no chain is
                // started.
                final int interval = data == null ? 0 : data.optInt("interval");
                Logger.i(TAG, "online report interval:" + interval);
                if (interval <= 0) {
                    return;
                }
                // The first report comes one interval after the answer, not at once. Each
                // successful call starts its own chain, and nothing here removes them.
                onlineHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportOnline(activity, interval);
                        // 1000L makes the product a long: an interval of 3000000 seconds gives
                        // 3000000000 ms, which would overflow int.
                        onlineHandler.postDelayed(this, interval * 1000L);
                    }
                }, interval * 1000L);
            }

            @Override
            public void callbackError(String error) {
                Logger.e(TAG, "getFrequencyOnline error:" + error);
            }
        }, new RequestModel(UrlManager.getInstance().getUrlByName("URL_FREQUENCY_INIT"), activity, new HttpRequestEntity(new Bundle()), false));
    }

    private void reportOnline(Context context, int interval) {
        HttpRequestEntity entity = new HttpRequestEntity(new Bundle());
        putUser(entity);
        entity.put("guid_online", UserInformation.getInstance().getguidForOnline());
        entity.put("login_time", UserInformation.getInstance().getTcLoginTime());
        entity.put("interval", interval);
        send(context, "URL_TIME_ONLINE_INIT", entity);
    }

    /**
     * Results are only logged. Callers are not told, and a failed report is not retried.
     */
    private void send(Context context, final String urlName, Map<String, ?> params) {
        DoRequestUtils.doRequest(context, new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                Logger.i(TAG, urlName + " reported:" + result);
            }

            @Override
            public void callbackError(String error) {
                Logger.e(TAG, urlName + " report error:" + error);
            }
        }, new RequestModel(UrlManager.getInstance().getUrlByName(urlName), context, params, false));
    }
}
