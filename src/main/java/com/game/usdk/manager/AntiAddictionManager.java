/*
 * Runs the compliance steps around login on the main thread. Agreement acceptance is read from
 * DBUtil prefs, real-name data goes to URL_AUTH_REALNAME, and a repeating anti-addiction poll
 * runs. A java.util.Timer thread advances the stored online time and posts each poll to a
 * main-thread Handler, where a check against pushTimer drops ticks of a timer that was replaced or
 * cancelled. Replies go through handlePush, which opens dialogs on GameUSDK's context. Every
 * request is built by userParams, so a logged-in GameUser must exist before any request.
 */
package com.game.usdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.game.usdk.GameUSDK;
import com.game.usdk.UrlConfig;
import com.game.usdk.manager.EventManager.Event;
import com.game.usdk.model.GameUBaseParams;
import com.game.usdk.model.GameUser;
import com.game.usdk.weidget.GameUSDKAgreementDialog;
import com.game.usdk.weidget.GameUSDKAntiAddictionDialog;
import com.game.usdk.weidget.GameUSDKAuthTipsDialog;
import com.game.usdk.weidget.GameUSDKRealNameDialog;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.DBUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * User agreement, real-name authentication and the anti-addiction push of the logged-in user.
 * <p>
 * The push asks URL_AUTH_ANTI_ADDICATION every PUSH_INTERVAL seconds with the login pdata and the
 * online time of this login. Its data {is_realname, is_adult} decides: a user not known by real
 * name is asked for it; a minor is told of the time limit at the first push, and has to switch
 * account once MINOR_ONLINE_LIMIT seconds are played; an adult plays on.
 */
public class AntiAddictionManager {

    /**
     * Seconds between polls, and also the amount added to the stored online time at each tick, so
     * online time counts intervals rather than measured time.
     */
    private static final int PUSH_INTERVAL = 300;
    /**
     * Online seconds at which a minor is stopped: 3600 / 300 = 12, so the thirteenth tick reads
     * 3600, one hour after the start.
     */
    private static final int MINOR_ONLINE_LIMIT = 3600;

    /**
     * Created on the first getInstance call.
     */
    private static AntiAddictionManager instance;
    /**
     * Moves timer ticks onto the main thread, where dialogs are shown and pushTimer is compared.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The current poll timer, or null; each tick checks that it is still this timer before
     * polling.
     */
    private Timer pushTimer;
    /**
     * pdata sent with the real-name request; empty until setPushPdata is called.
     */
    private String pushPdata = "";

    private AntiAddictionManager() {
    }

    public static AntiAddictionManager getInstance() {
        if (instance == null) {
            instance = new AntiAddictionManager();
        }
        return instance;
    }

    /**
     * Confirms at once when the agreement was accepted before, else shows the agreement dialog.
     */
    public void showAgreementDialog(Context context, GameUSDKAgreementDialog.AgreementDialogCallback callback) {
        // A missing key counts as not accepted because of the false default.
        if (DBUtil.getBoolean(context, DBUtil.FILE_DEFAULT, DBUtil.KEY_SP_AGREEMENT_OK, false)) {
            callback.onConfirm();
            return;
        }
        GameUSDKAgreementDialog dialog = new GameUSDKAgreementDialog(context);
        dialog.setAgreementDialogListn(callback);
        dialog.show();
    }

    /**
     * @param type 2 user agreement, 1 privacy policy
     */
    public String getUserAgreementUrl(int type) {
        // Example: type 1 gives URL_AGREEMENT followed by "&type=1"; the ampersand expects
        // URL_AGREEMENT to already hold a query part.
        return UrlConfig.URL_AGREEMENT + "&type=" + type;
    }

    public void showAntiAddictionTipsConformDialog(String msg) {
        GameUSDKAntiAddictionDialog dialog = new GameUSDKAntiAddictionDialog(GameUSDK.getInstance().getContext());
        dialog.show();
        // The message is set after show(), which is when a Dialog runs onCreate and builds its
        // views.
        dialog.setTipsConform(msg);
    }

    public void showFXRealNameAuthDialog(boolean force, GameUSDKRealNameDialog.DialogDismissCallback callback) {
        EventManager.postEvent(Event.EVENT_POLYMERIZATION_REALNAME_SHOW, null);
        GameUSDKRealNameDialog dialog = new GameUSDKRealNameDialog(GameUSDK.getInstance().getContext());
        dialog.setDismissListn(callback);
        dialog.show();
        // force is applied after show(), like the other dialog setters here.
        dialog.setForce(force);
    }

    public void fxRealNameAuthRequest(Context context, String realName, String idCard,
                                      final GameUSDKRealNameDialog.RealNameAuthCallBack callback) {
        // Adds uid, token and login account of the current user. pdata here is the value last
        // given to setPushPdata, not the poll's verifyTokenPdata.
        HashMap<String, String> params = userParams(context);
        params.put("pdata", pushPdata);
        params.put("realname", realName);
        params.put("idcard", idCard);
        // Server errors and network errors both end in authFail with the message, so the callback
        // cannot tell them apart.
        new SDKNetworkApi(context, true).postRequest(UrlConfig.URL_AUTH_REALNAME, params, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                callback.authSuccess(msg);
            }

            @Override
            public void onError(int code, String msg, String data) {
                callback.authFail(msg);
            }

            @Override
            public void onNetError(String msg) {
                callback.authFail(msg);
            }
        });
    }

    public void setPushPdata(String pdata) {
        this.pushPdata = pdata;
    }

    /**
     * Starts polling at once and then every PUSH_INTERVAL seconds, until the next start, the
     * cancel or a forced switch. The online time since this start is kept in the prefs.
     */
    public void startAddictionAuthPush(final Context context, final String verifyTokenPdata,
                                       final AntiAddictionRequestCallBack callBack) {
        // Cancels any running poll first, so one timer exists at a time and a restart resets the
        // count.
        cancelAddictionAuthTimerTask();
        // Online time restarts at zero for each start, so the first tick reports 0.
        DBUtil.setLong(context, DBUtil.FILE_DEFAULT, DBUtil.KEY_SP_CURRENT_ONLINE_TIME, 0);
        final Timer timer = new Timer();
        pushTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. It reads the value to report, then stores that value
                // plus one interval, so successive ticks report 0, 300, 600 and so on.
                final long onlineTime = DBUtil.getLong(context, DBUtil.FILE_DEFAULT, DBUtil.KEY_SP_CURRENT_ONLINE_TIME);
                DBUtil.setLong(context, DBUtil.FILE_DEFAULT, DBUtil.KEY_SP_CURRENT_ONLINE_TIME, onlineTime + PUSH_INTERVAL);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops a tick whose timer was cancelled or replaced after the tick was
                        // queued; the stored online time has still advanced.
                        if (pushTimer == timer) {
                            addictionAuthPush(context, verifyTokenPdata, onlineTime, callBack);
                        }
                    }
                });
            }
        }, 0, PUSH_INTERVAL * 1000L);
    }

    /**
     * Does nothing when no timer runs. After it, ticks already queued see pushTimer null and skip
     * the request.
     */
    public void cancelAddictionAuthTimerTask() {
        if (pushTimer != null) {
            pushTimer.cancel();
            pushTimer = null;
        }
    }

    private void addictionAuthPush(Context context, String verifyTokenPdata, final long onlineTime,
                                   final AntiAddictionRequestCallBack callBack) {
        HashMap<String, String> params = userParams(context);
        params.put("pdata", verifyTokenPdata);
        params.put("online_time", "" + onlineTime);
        new SDKNetworkApi(context, false).postRequest(UrlConfig.URL_AUTH_ANTI_ADDICATION, params, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // A reply whose data parses to null is ignored.
                JSONObject json = JSON.parseObject(data);
                if (json != null) {
                    handlePush(json, onlineTime, callBack);
                }
            }

            @Override
            public void onError(int code, String msg, String data) {
                // A failed poll is only logged; the timer keeps running and the next tick polls
                // again.
                LoggerU.e("anti-addiction push failed, code:" + code + ",msg:" + msg);
            }

            @Override
            public void onNetError(String msg) {
                LoggerU.e("anti-addiction push failed, msg:" + msg);
            }
        });
    }

    /**
     * The checks run in order and the first match wins, so a missing real name comes before the
     * minor rules. getIntValue reads a missing key as 0, so a reply without is_realname counts as
     * not real-named. For a minor, 3600 or more ends play, 0 (the first tick) shows only the
     * notice, and any other time does nothing. An adult gets no dialog.
     */
    private void handlePush(JSONObject data, long onlineTime, final AntiAddictionRequestCallBack callBack) {
        Context context = GameUSDK.getInstance().getContext();
        if (data.getIntValue("is_realname") == 0) {
            EventManager.postEvent(Event.EVENT_POLYMERIZATION_ANTI_ADDICTION_APPLY, null);
            GameUSDKAuthTipsDialog dialog = new GameUSDKAuthTipsDialog(context);
            dialog.setDismissListn(new GameUSDKAuthTipsDialog.DialogDismissCallback() {
                @Override
                public void onDismiss() {
                    // The real-name view opens only once the tips dialog is dismissed.
                    callBack.showRealNameView();
                }
            });
            dialog.show();
            dialog.setTipsMsg("根据国家规定，游戏用户需完成实名认证");
        } else if (data.getIntValue("is_adult") == 0 && onlineTime >= MINOR_ONLINE_LIMIT) {
            EventManager.postEvent(Event.EVENT_POLYMERIZATION_ANTI_ADDICTION_OFF, null);
            // Stops the poll so this dialog is not opened again by later ticks.
            cancelAddictionAuthTimerTask();
            GameUSDKAntiAddictionDialog dialog = new GameUSDKAntiAddictionDialog(context);
            dialog.show();
            dialog.setDesc("根据国家规定，未成年人每次登录游戏不超过1小时，您本次游戏时间已满");
            // Unlike the notice at the first tick, this dialog is shown without its OK view.
            dialog.setShowOkView(false);
        } else if (data.getIntValue("is_adult") == 0 && onlineTime == 0) {
            EventManager.postEvent(Event.EVENT_POLYMERIZATION_ANTI_ADDICTION_NO, null);
            showAntiAddictionTipsConformDialog("根据国家规定，未成年人每次登录游戏不超过1小时");
        }
    }

    /**
     * The base parameters plus the logged-in user, as a flat form.
     */
    private HashMap<String, String> userParams(Context context) {
        // GameUBaseParams is turned into JSON and read back as a String map, which makes its
        // fields into flat form entries.
        HashMap<String, String> params = JSONObject.parseObject(JSON.toJSONString(new GameUBaseParams(context)),
                new TypeReference<HashMap<String, String>>() {
                });
        // A GameUser must be set here, since its fields are read at once.
        GameUser user = GameUSDK.getInstance().getGameUser();
        params.put("uid", user.getUid());
        params.put("token", user.getToken());
        params.put("login_account", user.getUname());
        return params;
    }

    public interface AntiAddictionRequestCallBack {
        void showRealNameView();
    }
}
