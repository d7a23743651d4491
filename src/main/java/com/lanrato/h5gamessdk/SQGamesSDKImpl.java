/*
 * Routes the game's SDK calls to singleton managers for config, login, accounts, payment, URLs,
 * data reporting and the floating menu. Most public methods first store the caller's callback in
 * CallbackManager under a numeric slot: 1 for init, 2 for login, 4 for logout, 5 for pay, 6 for
 * the back-from-login-view listener and 7 for bind phone. Login state is shared through
 * UserInformation and through SharedPreferences keys such as "app_pst" (the token) and
 * "login_account". sdkInit sets up most of those managers. The Activity lifecycle hooks show, hide
 * or destroy the floating ball, and exit reports only after the player confirms in a dialog.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatDialog;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AntiAddictionManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.game.usdk.manager.LoginTypeManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKTrackerManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.manager.ThirdDataReportManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.ExitDialog;
import com.lanrato.h5gamessdk.view.LogoutDialog;
import com.gamesdk.baselibs.images.FileUtils;
import com.gamesdk.baselibs.notch.NotchScreenManager;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import org.json.JSONObject;

public class SQGamesSDKImpl {

    /**
     * Static, so every instance shares it. sdkGamePay sets it to the pay payload, with any
     * "paydata" wrapper removed, and later in the same call reads it again for the pay URL and the
     * base64 decode.
     */
    protected static String payDataInfo;
    public static final String TAG = SQGamesSDKImpl.class.getSimpleName();
    /**
     * Created lazily by openUserCenterFloatMenu and kept for the life of this object.
     */
    private FloatDialog floatDialog = null;
    /**
     * Replaced on each menu open with the first child of the current window's decor view, which
     * anchors the popup.
     */
    private ViewGroup mParentView;

    /**
     * SDK 初始化
     */
    public void sdkInit(final Activity activity, final BaseGameSDKCallback callback) {
        // The callback is stored before any other step, so managers that look up slot 1 can find
        // it.
        CallbackManager.getInstance().setCallback(1, callback);
        SDKTrackerManager.getInstance(activity).init();
        // Success (code 10000) is reported at once, before config loading, third-party login setup
        // and the guest check run, so a later failure in those steps is not reported through this
        // callback.
        callback.onSuccess(10000, new Bundle());
        SQEventManager.enableEvent();
        //获取初始化信息
        InitConfigManager.getInstance().init(activity);
        //用户数据收集初始化
        ThirdDataReportManager.getInstance(activity).init(activity);
        SDKAppManager.getInstance().initThirdLoginCallback(activity.getApplication());

        //设置第三方登录回调
        ThirdLoginManager.getInstance().setThirdLoginCallBacK(new ThirdLoginManager.ThirdLoginCallBackAdapter() {
            @Override
            public void preLoginStart() {
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_PRELOGIN);
            }

            @Override
            public void initStart() {
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_INIT);
            }
        });

        // The callback is set before init is called, so any hook fired during init reaches it.
        ThirdLoginManager.getInstance().init(activity.getApplication());

        //check游客登录
        LoginManager.getInstance().checkGuest(activity, null);
        //初始化刘海屏优化判断
        try {
            // Wrapped so that a failure in notch detection does not stop the delayed account load
            // or the anti-addiction reset below.
            NotchScreenManager.getInstance(activity).initCheckNotchScreen(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 延迟初始化账号信息
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler above is built with no Looper argument, so it binds to the calling
                // thread's Looper and needs one there. The account load runs about 100 ms later,
                // after sdkInit has returned.
                AccountManager.getInstance().initAccount();
            }

        }, 100);


        // 重置进入游戏状态
        AntiAddictionManager.getInstance().setEnterGame(false);
    }

    /**
     * CP - 用户登录
     */
    public void sdkLogin(Activity activity, final BaseGameSDKCallback callback) {

        CallbackManager.getInstance().setCallback(2, callback);

        // An empty token means no saved session. Either way the same login Activity opens.
        String userToken = ApplicationPrefUtils.getString(activity, "app_pst", "");

        if (StringVerifyUtil.isEmpty(userToken)) {
            activity.startActivity(new Intent(activity, SDKLoginActivity.class));

        } else {

            // With a saved token, the login screen gets hasLogin=true and the remembered display
            // name from "SHOW_ACCOUNT" as extras.
            String userName = ApplicationPrefUtils.getString(activity,
                    "SHOW_ACCOUNT", "");

            Intent intent = new Intent(activity, SDKLoginActivity.class);
            intent.putExtra("hasLogin", true);
            intent.putExtra("userName", userName);
            activity.startActivity(intent);
        }
    }


    /**
     * Nothing is started here. The wrapper sits in slot 6 and, on success, resets the login type
     * to "none" before passing the result on unchanged. Failures pass through as they are.
     */
    public void sdkBackLoginViewListener(final BaseGameSDKCallback callback) {

        BaseGameSDKCallback sdkCallback = new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                LoginTypeManager.setLoginType("none");
                callback.onSuccess(code, bundle);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        };

        CallbackManager.getInstance().setCallback(6, sdkCallback);

    }

    /**
     * CP - 支付
     */
    public void sdkGamePay(final Activity activity, String payData,
                           final BaseGameSDKCallback callback) {
        //注册回调
        CallbackManager.getInstance().setCallback(5, callback);
        // If payData is a JSON object, its "paydata" string replaces it. If the key is missing,
        // optString falls back to the whole input. If the input is not JSON, the catch keeps the
        // raw string. Example: {"paydata":"abc","distribute":"d"} gives "abc".
        payDataInfo = payData;
        try {
            JSONObject payDataobj = new JSONObject(payDataInfo);
            payDataInfo = payDataobj.optString("paydata", payDataInfo);
        } catch (Exception e) {
            Logger.e("[paydata]数据解析异常");
        }

        Logger.i(TAG, "---------sqSDKGamePay------------");

        String account = ApplicationPrefUtils.getString(activity, "login_account", "");
        String token = ApplicationPrefUtils.getString(activity, "app_pst", "");
        String game_id = UserInformation.getInstance().getAppid();

        // payDataInfo is encoded into the URL, as the later parameters are by Uri.Builder. The pay
        // URL is also stored in PayManager before goPay, so later steps can read it back.
        String url = UrlManager.getInstance().getUrlOfPay() + "?payData=" + Uri.encode(payDataInfo);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("user_token", token);
        builder.appendQueryParameter("login_account", account);
        builder.appendQueryParameter("version_name", IGameSDK.SDK_VERSION);
        builder.appendQueryParameter("game_id", game_id);
        //是否显示 logo
        builder.appendQueryParameter("is_sq", AccountManager.getInstance().isShowLogo() ? "1" : "2");

        String payUrlParams = builder.toString();

        String distributeData = "";
        try {
            //distribute处理
            JSONObject payDataInfoObj = new JSONObject(payData);
            distributeData = payDataInfoObj.optString("distribute");
        } catch (Exception ee) {
            Logger.e("[distribute]数据解析异常");
        }
        PayManager.getInstance().setDistributePayData(distributeData);
        PayManager.getInstance().setPayUrl(payUrlParams);
        // The distribute data and the URL are stored in PayManager before goPay starts the
        // payment.
        PayManager.getInstance().goPay(payUrlParams);

        // 支付时弹出实名认证
        InitConfigManager.getInstance().showRealNameAuthDialog(false, null);


        // 充值功能测试，读取模拟充值开关，开启时上报模拟充值数据
        String money = "6";
        // money stays "6" only if the config read returned "1" and the decode below then throws.
        // Example: status "1" with a payload that is not base64 JSON reaches the report with "6".
        // A decoded JSON with no "money" key gives "" instead.
        String statusJrttPay = "";
        try {
            // This casts the SDK-wide context to Activity, so the call throws if that context is
            // an Application. The catch below then returns, as for any failed read.
            Activity context = (Activity) SDKAppManager.getInstance().getContext();
            statusJrttPay = FileUtils.readFile(context, "jrtt_simulate_file.cfg");
            Logger.i("充值, fake pay state:" + statusJrttPay);
            // The rest of this method runs only when the config file's content is exactly "1". Any
            // other content, a missing file or a failed read returns early, so no purchase report
            // is sent.
            if (!"1".equals(statusJrttPay)) {
                return;
            }

            // The payload is read as NO_WRAP base64 of a JSON object whose "money" field is taken.
            // getBytes uses the platform default charset.
            byte[] decode = Base64.decode(payDataInfo.getBytes(), Base64.NO_WRAP);
            String decodeStr = new String(decode);
            JSONObject obj = new JSONObject(decodeStr);
            money = obj.optString("money");

        } catch (Exception e) {
            e.printStackTrace();
            // An exception before statusJrttPay was set, such as the cast or the file read
            // failing, leaves it "" and returns here.
            if (!"1".equals(statusJrttPay)) {
                return;
            }
        }


        // The toast is shown only when reportPurchase returns true.
        boolean suc = ThirdDataReportManager.getInstance(activity).reportPurchase(true, money);
        // 模拟充值数据上报成功时提示，仅用于测试
        if (suc) {
            Toast.makeText(activity, "成功发送充值模拟数据！" + money + "元", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * CP - 游戏上报相关信息
     */
    public void sdkReportRoleInfo(Activity activity, Bundle bundle) {
        if (bundle == null) {
            return;
        }

        // Bundle.getInt returns 0 when the DATATYPE key is missing.
        int type = bundle.getInt(IGameSDK.DATATYPE);

        Logger.i("sdkReportRoleInfo(), type:" + type);

        // Pre-enter and enter share one report, server info and create role share another, and
        // role updates go only to the third-party reporter.
        switch (type) {
            case IGameSDK.DATA_TYPE_PRE_ENTER_GAME:
            case IGameSDK.DATA_TYPE_ENTER_GAME:
                // 进游戏上传玩家信息
                DataReportManager.getInstance().reportEnterGameData(activity, bundle, type);
                break;
            case IGameSDK.DATA_TYPE_SERVER_INFO:
            case IGameSDK.DATA_TYPE_CREATE_ROLE:
                DataReportManager.getInstance().reportEnterGameServerData(activity, bundle, type);
                break;
            case IGameSDK.DATA_TYPE_ROLE_UPDATE:
                ThirdDataReportManager.getInstance(activity).reportGameData(type, bundle);
                break;
            default:
                break;
        }


        // Checked after the switch, so a custom event is reported here whichever switch branch, if
        // any, it took.
        if (type == IGameSDK.DATA_TYPE_CUSTOM_EVENT) {
            DataReportManager.getInstance().reportCustomEvent(activity, bundle);
        }
    }


    /**
     * CP - 游戏登出
     */
    public void sdkLogout(Activity activity, final BaseGameSDKCallback callback) {
        // Delegates with isShowTipsDialog false, so logout proceeds at once with no confirmation.
        sdkLogout(activity, false, callback);
    }

    /**
     * CP - 游戏登出
     */
    public void sdkLogout(final Activity activity, boolean isShowTipsDialog, final BaseGameSDKCallback callback) {

        // cp logout 设置
        BaseGameSDKCallback sdkCallback = new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                // Every logout success resets the login type to "none" before the caller hears of
                // it.
                LoginTypeManager.setLoginType("none");
                callback.onSuccess(code, bundle);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        };

        //注册回调
        CallbackManager.getInstance().setCallback(4, sdkCallback);
        // With the dialog, confirm runs the real logout and cancel reports -10005 through the
        // wrapper. Both paths use the same wrapped callback stored in slot 4.
        if (isShowTipsDialog) {
            new LogoutDialog(activity, new LogoutDialog.Callback() {
                @Override
                public void onConfirm() {
                    sdkRealLogout(activity, sdkCallback);
                }

                @Override
                public void onCancel() {
                    sdkCallback.onFailure(-10005, "logout cancel!");
                }
            }).show();
        } else {
            sdkRealLogout(activity, sdkCallback);
        }
    }

    /**
     * The float view is destroyed before the login check, so it is removed even when nobody is
     * logged in. That case fails with -10003 and a localized SDK_NOT_LOGIN message.
     */
    private void sdkRealLogout(Activity activity, BaseGameSDKCallback callback) {
        Logger.i("sdkLogout , onConfirm ~");
        FloatViewManager.getInstance().destroyFloatView();

        if (!UserInformation.getInstance().isLogin()) {
            callback.onFailure(-10003,
                    activity.getString(ResourceMan.getStringId(activity,
                            SDKAppManager.getInstance().getResName("SDK_NOT_LOGIN"))));
            return;
        }

        // The login flag is cleared before LoginManager.logout runs, so isLogin() is already false
        // while that logout is in progress.
        UserInformation.getInstance().setLogin(false);

        LoginManager.getInstance().logout(activity, callback);

        // 重置进入游戏状态
        AntiAddictionManager.getInstance().setEnterGame(false);
    }

    /**
     * sdk - 打开用户中心
     */
    public void sdkOpenUserCenter(Activity activity, int userPageType) {
        Logger.i("sdkOpenUserCenter");

        // Always uses the floating-menu form of the user center.
        openUserCenterFloatMenu(activity, userPageType);
    }


    /**
     * 用户中心，悬浮菜单方式
     */
    private void openUserCenterFloatMenu(Activity activity, int userPageType) {
        // The login check here uses UserInformation, while openUserCenterUrl checks the saved
        // token instead.
        if (!UserInformation.getInstance().isLogin()) {
            CommonUtils.showToast(activity, "请先登录");
            return;
        }

        // One FloatDialog is created lazily and reused for the life of this object, bound to the
        // first Activity passed in; its account label is refreshed on each show, as the login may
        // have changed. userPageType is not used on this path.
        if (floatDialog == null) {
            floatDialog = new FloatDialog(activity, null);
        }

        ViewGroup mRootView = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view's first child is taken as the popup's parent view, which assumes the
        // decor view has at least one child.
        mParentView = (ViewGroup) mRootView.getChildAt(0);

        // A dialog that is already showing is left alone, so repeated calls do not show it twice.
        if (!floatDialog.isShowing()) {
            floatDialog.notifyUpdate();
            floatDialog.updateTransitionState(true);
            floatDialog.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 用户中心，网页方式
     */
    private void openUserCenterUrl(Activity activity, int userPageType) {
        // The page is opened only when a saved token exists. The URL comes from the page type, and
        // the title is empty.
        String userToken = ApplicationPrefUtils.getString(activity,
                "app_pst", "");

        if (TextUtils.isEmpty(userToken)) {
            CommonUtils.showToast(activity, "请先登录");
            return;
        }

        String userCenterUrl = UrlManager.getInstance().getFloatViewURL(activity, userPageType);

        Bundle bundle = new Bundle();
        UrlManager.getInstance().startWebView(activity, userCenterUrl, "", bundle);
    }

    /**
     * 绑定手机
     */
    public void sqBindPhone(Activity activity, final BaseGameSDKCallback callback) {

        //注册回调
        CallbackManager.getInstance().setCallback(7, callback);
        // Uses page type 1 and adds userPage=bindPhone with "&", appended to whatever URL
        // getFloatViewURL returns.
        String url = UrlManager.getInstance().getFloatViewURL(activity, 1) + "&userPage=bindPhone";
        UrlManager.getInstance().startWebView(activity, url, "绑定手机", new Bundle());
    }


    /**
     * 加载某一url
     */
    public void sdkLoadUrl(Activity activity, String url, String title, Bundle args) {
        // TextUtils.isEmpty treats null the same as "", so a null url also gets the toast.
        if (TextUtils.isEmpty(url)) {
            CommonUtils.showToast(activity, "不支持加载空链接！");
            return;
        }

        // SDK parameters are added to the caller's URL before the web view opens.
        url = UrlManager.getInstance().appendParams2WebUrl(activity, url);
        UrlManager.getInstance().startWebView(activity, url, title, args);
    }

    /**
     * 游戏生命周期
     */
    public void onCreate(Activity activity) {
        Logger.i("sq onCreate() ~");

        // 第三方数据统计上报启动
        ThirdDataReportManager.getInstance(activity).reportLaunch();
    }

    /**
     * 显示悬浮球
     */
    public synchronized void displayFloatView(Activity activity) {
        // synchronized on this instance, so show and hide calls through these methods do not
        // overlap.
        FloatViewManager.getInstance().showFloatView(activity);
    }

    /**
     * 切换游戏界面时，隐藏悬浮窗
     */
    public synchronized void hideFloatView(Activity activity) {
        FloatViewManager.getInstance().hideFloatView();
    }

    public void onResume(Activity activity) {
        // The floating ball follows the Activity: shown on resume, hidden on pause, destroyed on
        // destroy.
        displayFloatView(activity);
    }

    public void onPause(Activity activity) {
        hideFloatView(activity);
    }

    public void onDestroy(Activity activity) {
        FloatViewManager.getInstance().destroyFloatView();
    }

    public void onRestart(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    /**
     * 退出游戏
     */
    public void exit(final Activity activity, final BaseGameSDKCallback callback) {
        // With a null or non-running Activity this returns without calling the callback.
        if (activity == null || !SDKUtil.isActivityRunning(activity)) {
            return;
        }

        new ExitDialog(activity, new ExitDialog.Callback() {
            @Override
            public void onConfirm() {

                // After confirmation, exit is reported, then success (code 0) is posted to the
                // main thread about 600 ms later. Cancel does nothing and never calls the
                // callback.
                ThirdDataReportManager.getInstance(activity).reportExit();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(0, new Bundle());
                    }
                }, 600);

            }

            @Override
            public void onCancel() {
            }
        }).show();

    }
}
