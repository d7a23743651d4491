/*
 * Runs one poll loop on a main-looper handler. startAuthPush stores the context, drops any waiting
 * poll and requests at once, and each answer may schedule pushTask again after its interval.
 * Answers raise the anti-addiction or real-name dialog, each limited to one on screen, and post
 * SQEventManager events. Every request carries the current user's uid and login account from
 * UserInformation and app_pst from preferences. The class also sends the real-name form and marks
 * the user adult when the server accepts it.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQAntiAddictionDialog;
import com.lanrato.h5gamessdk.view.SQRealNameDialog;
import com.lanrato.h5gamessdk.view.SQTipsToast;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;

import org.json.JSONObject;

/**
 * 防沉迷管理：登录后向服务器轮询防沉迷指令，按指令弹出防沉迷或实名认证弹窗。
 * <p>
 * The push answer is {code, data{state, title, content, desc, interval}}: state 201-204 shows the
 * anti-addiction dialog in that state, 101-108 the real-name dialog, anything else nothing; the
 * next poll follows after interval seconds (none when 0). A code other than 1 means anti-addiction
 * is off for this user and ends the polling.
 */
public class AntiAddictionManager {
    private static final String TAG = "AntiAddictionManager";

    private static AntiAddictionManager instance;

    /**
     * Bound to the main looper, so every scheduled poll starts on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by startAuthPush and used by every poll and scheduled request.
     */
    private Context context;
    private boolean isEnterGame = false;
    private SQAntiAddictionDialog antiAddictionDialog;
    private SQRealNameDialog realNameDialog;

    /**
     * One shared Runnable, so removeCallbacks in cancelAuthConfigTimerTask finds any waiting poll.
     */
    private final Runnable pushTask = new Runnable() {
        @Override
        public void run() {
            requestAuthPush();
        }
    };

    private AntiAddictionManager() {
    }

    public static synchronized AntiAddictionManager getInstance() {
        if (instance == null) {
            instance = new AntiAddictionManager();
        }
        return instance;
    }

    /**
     * Whether a role has entered the game; sent with every poll.
     */
    public void setEnterGame(boolean enterGame) {
        isEnterGame = enterGame;
    }

    public void startAuthPush(Context context) {
        this.context = context;
        // Drops any poll still waiting on the handler before requesting anew.
        cancelAuthConfigTimerTask();
        requestAuthPush();
    }

    public void cancelAuthConfigTimerTask() {
        // Removes the waiting poll if there is one; when none is queued, nothing happens.
        handler.removeCallbacks(pushTask);
    }

    private void requestAuthPush() {
        Bundle bundle = new Bundle();
        bundle.putString("uid", UserInformation.getInstance().getmUser().getUid());
        bundle.putString("login_account", UserInformation.getInstance().getmUser().getLogin_account());
        bundle.putString("app_pst", ApplicationPrefUtils.getString(context, "app_pst", ""));
        // Sent as "1" or "0", from the value setEnterGame last stored.
        bundle.putString("is_enter_game", isEnterGame ? "1" : "0");

        DoRequestUtils.doRequest(context, new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                Logger.i(TAG, "auth push:" + result);
                // An answer that arrives after logout is dropped and starts no further poll.
                if (!UserInformation.getInstance().isLogin()) {
                    return;
                }
                JSONObject data = result.optJSONObject("data");
                // A missing data object is treated the same as a code other than 1: the off event
                // is posted and nothing is scheduled.
                if (result.optInt("code") != 1 || data == null) {
                    SQEventManager.postEvent(SQEventManager.EVENT_ANTI_ADDICTION_OFF);
                    return;
                }
                int interval = data.optInt("interval");
                // Scheduling comes before the state is handled, so the loop continues whatever the
                // state is. The interval is in seconds, for example 60 gives a 60000 ms delay; a
                // missing interval reads as 0.
                if (interval > 0) {
                    handler.postDelayed(pushTask, interval * 1000L);
                }
                int state = data.optInt("state");
                if (state >= SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_TIPS
                        && state <= SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_GUEST_TIME_LIMIT_LOGOUT) {
                    // The guest time-limit state, the top of the range, posts its own apply event;
                    // the other states in the range post the general one.
                    SQEventManager.postEvent(state == SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_GUEST_TIME_LIMIT_LOGOUT
                            ? SQEventManager.EVENT_ANTI_ADDICTION_APPLY_WITH_GUEST : SQEventManager.EVENT_ANTI_ADDICTION_APPLY);
                    // Missing texts read as "" through optString.
                    showAntiAddictionDialog(state, data.optString("title"), data.optString("content"), data.optString("desc"));
                } else if (state >= SQRealNameDialog.CODE_REALNAME_STATE_PRE_SHOW && state <= SQRealNameDialog.CODE_REALNAME_STATE_ZX_FORCE) {
                    // The real-name dialog opens here with no dismiss callback.
                    showRealNameAuthDialog(state, null);
                } else {
                    // Any state outside both ranges, including 0 when state is missing, posts
                    // EVENT_ANTI_ADDICTION_NO.
                    SQEventManager.postEvent(SQEventManager.EVENT_ANTI_ADDICTION_NO);
                }
            }

            @Override
            public void callbackError(String error) {
                // Errors are only logged and schedule nothing, so no further poll follows until
                // startAuthPush runs again.
                Logger.e(TAG, "auth push error:" + error);
            }
        }, new RequestModel(UrlManager.getInstance().getUrlByName("URL_ANTI_ADDICTION_PUSH"), context, new HttpRequestEntity(bundle), false));
    }

    /**
     * The dialog draws its texts only once created, and starts its logout countdown on show unless
     * the state is an OK-only one; so the state goes in both before and after show.
     */
    private void showAntiAddictionDialog(int state, String title, String content, String desc) {
        // Keeps one dialog on screen; a new state that arrives while it shows is dropped, not
        // applied.
        if (antiAddictionDialog != null && antiAddictionDialog.isShowing()) {
            return;
        }
        // Built on the context SDKAppManager holds, not the one passed to startAuthPush.
        antiAddictionDialog = new SQAntiAddictionDialog(SDKAppManager.getInstance().getContext());
        antiAddictionDialog.setTitle(title);
        antiAddictionDialog.setContent(content);
        antiAddictionDialog.setDesc(desc);
        antiAddictionDialog.setState(state);
        antiAddictionDialog.show();
        antiAddictionDialog.setState(state);
    }

    /**
     * Age limit on an order: the message in an OK-only dialog.
     */
    public void showAntiAddictionTipsConformDialog(String msg) {
        // Title and content are empty and the message goes in as desc. The one-at-a-time rule
        // applies, so nothing shows while another anti-addiction dialog is up.
        showAntiAddictionDialog(SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_TIPS, "", "", msg);
    }

    public void showRealNameAuthDialog(int state, SQRealNameDialog.DialogDismissCallback callback) {
        // When a dialog is already up, this returns early, so the callback passed in is never
        // attached.
        if (realNameDialog != null && realNameDialog.isShowing()) {
            return;
        }
        // The event is posted only when a new dialog is actually created.
        SQEventManager.postEvent(SQEventManager.EVENT_SHOW_REALNAME_DIALOG);
        realNameDialog = new SQRealNameDialog(SDKAppManager.getInstance().getContext());
        realNameDialog.setDismissListn(callback);
        realNameDialog.show();
        // The state is set after show, in the same order as for the anti-addiction dialog.
        realNameDialog.setState(state);
    }

    /**
     * Sends name and ID card; a verified user counts as adult from then on. With isQueryCoupon, a
     * coupon granted for the verification (data.coupon = 1) is announced too.
     */
    public void realNameAuthRequest(final Context context, final boolean isQueryCoupon, String name, String idCard,
                                    final SQRealNameDialog.RealNameAuthCallBack callBack) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", UserInformation.getInstance().getmUser().getUid());
        bundle.putString("login_account", UserInformation.getInstance().getmUser().getLogin_account());
        bundle.putString("app_pst", ApplicationPrefUtils.getString(context, "app_pst", ""));
        bundle.putString("realname", name);
        bundle.putString("idcard", idCard);
        // Sent as "1" or "0"; the coupon branch below also checks the local flag.
        bundle.putString("is_query_coupon", isQueryCoupon ? "1" : "0");

        DoRequestUtils.doRequest(context, new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                String msg = result.optString("msg");
                // Any code other than 1 reports the server's msg as the failure; network errors
                // report their error text instead.
                if (result.optInt("code") != 1) {
                    callBack.authFail(msg);
                    return;
                }
                // The user is marked adult before authSuccess, so the callback already sees the
                // new state.
                UserInformation.getInstance().getmUser().setAdult(true);
                callBack.authSuccess(msg);
                JSONObject data = result.optJSONObject("data");
                // A coupon needs all three: it was asked for, data is present, and data.coupon is
                // 1. For example, coupon 0 leaves only authSuccess called, with the same msg
                // passed to both callbacks.
                if (isQueryCoupon && data != null && data.optInt("coupon") == 1) {
                    callBack.couponSendSuccess(msg);
                    // The toast uses the context passed to this method.
                    SQTipsToast.show(context);
                }
            }

            @Override
            public void callbackError(String error) {
                callBack.authFail(error);
            }
        }, new RequestModel(UrlManager.getInstance().getUrlByName("URL_REALNAME_AUTH"), context, new HttpRequestEntity(bundle)));
    }
}
