/*
 * Registers one EventManager handler under HANDLER_KEY, and that handler turns both plain and
 * custom events into a POST to URL_DATA_STATISTICS. A plain event sends its flag as event_id with
 * an empty item_id. A custom event sends its parent id and event id. Each send adds app, platform,
 * channel game id, user id, GUID and device UUID read at send time, plus the extra map as JSON.
 * Results are only logged and nothing is retried.
 */
package com.game.usdk.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.game.usdk.GameUSDK;
import com.game.usdk.UrlConfig;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.DeviceUUIDFactory;

import java.util.HashMap;

/**
 * Sends every EventManager event, and the custom events named "data_statistics", to
 * URL_DATA_STATISTICS.
 */
public class DataStatisticsManager {

    public static final String HANDLER_KEY = "data_statistics";

    /**
     * Registers the statistics handler. It runs in attachBaseContext, so the application context
     * is not there yet and the given context is kept.
     */
    public static void init(final Context context) {
        EventManager.registerEventHandler(HANDLER_KEY, new EventManager.EventHandler() {
            @Override
            public void onEvent(EventManager.Event event) {
                // Example: an event with flag 12 sends event_id "12" and item_id "".
                send(context, "" + event.getFlag(), "", event.getTimeStamp(), event.getExtra());
            }

            @Override
            public void onCustomEvent(EventManager.CustomEvent event) {
                send(context, event.getEventParentId(), event.getEventId(), event.getTimeStamp(), event.getExtra());
            }
        });
    }

    private static void send(Context context, final String eventId, final String itemId, long timeStamp,
                             HashMap<String, String> extra) {
        HashMap<String, String> params = new HashMap<>();
        params.put("event_id", eventId);
        params.put("item_id", itemId);
        params.put("time", "" + timeStamp);
        params.put("gid", GameUSDK.getInstance().getAppId());
        params.put("pid", GameUSDK.getInstance().getPlatformId());
        params.put("c_game_id", GameUSDK.getInstance().getGameChannel().c_game_id);
        // GameUSDK must hold a game user and game channel whenever an event fires, since their
        // fields are read here.
        params.put("uid", GameUSDK.getInstance().getGameUser().getUid());
        params.put("guid", DataReportManager.getInstance().getGUID());
        params.put("dev", DeviceUUIDFactory.getInstance(context).getDeviceUUID());
        // A null extra is sent as an empty ext.
        params.put("ext", extra == null ? "" : JSON.toJSONString(extra));
        new SDKNetworkApi(context, false).postRequest(UrlConfig.URL_DATA_STATISTICS, params, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                LoggerU.d("[statistics] sent " + eventId + "/" + itemId);
            }

            @Override
            public void onError(int code, String msg, String data) {
                LoggerU.e("[statistics] " + eventId + "/" + itemId + " failed, code:" + code + ",msg:" + msg);
            }

            @Override
            public void onNetError(String msg) {
                LoggerU.e("[statistics] " + eventId + "/" + itemId + " failed, msg:" + msg);
            }
        });
    }
}
