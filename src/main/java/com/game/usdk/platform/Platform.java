/*
 * Adapts a third-party channel to the game SDK's user and pay plugin interfaces: it holds
 * initialisation behind a runtime-permission step, verifies the channel's login token with a
 * server, creates an order before handing payment to a subclass, and reports tracking events along
 * the way. init stores its listener and reports launch, then either calls permissionPrepared at
 * once or waits for onRequestPermissionResult; permissionPrepared runs the subclass initPlatform
 * and resumes a login that was asked for earlier. Subclasses call loginVerifyToken after their own
 * login, which leads to loginSuccess storing the GameUser and starting anti-addiction polling. pay
 * posts the order and, on success, calls payPlatform. Static fields carry shared state between
 * these steps: the pending listeners, the permission flag and pass-through strings from the token
 * response.
 */
package com.game.usdk.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.game.usdk.GameUSDK;
import com.game.usdk.interfaces.IGamePayPluginApi;
import com.game.usdk.interfaces.IGameUserPluginApi;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.manager.AntiAddictionManager;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.manager.EventManager;
import com.game.usdk.manager.EventManager.Event;
import com.game.usdk.manager.LoginTypeManager;
import com.game.usdk.model.GameUChannel;
import com.game.usdk.model.GameUDeviceInfo;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.model.GameUReqOfOrder;
import com.game.usdk.model.GameUReqOfVerifyToken;
import com.game.usdk.model.GameURespOfVerify;
import com.game.usdk.model.GameUser;
import com.game.usdk.model.TrackEventEnum;
import com.game.usdk.weidget.GameUSDKCommonDialog;
import com.game.usdk.weidget.GameUSDKRealNameDialog;
import com.game.usdk.weidget.webview.WebViewUtils;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.PermissionManager;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Subclasses supply initPlatform, loginPlatform and payPlatform; the lifecycle, feature and
 * real-name hooks below default to doing nothing or only logging.
 */
public abstract class Platform implements IGameUserPluginApi, IGamePayPluginApi {

    /**
     * 登录上下文
     **/
    protected Context platformContext;

    protected GameUSwitchAccountListener switchAccountListener;

    protected static int MAX_AUTO_RETRY_COUNT = 5;

    /**
     * Static and set only by permissionPrepared; login returns early until it is true.
     */
    public static boolean isPermissionPrepared = false;//权限是否已准备好

    /**
     * Set by login even when login has to wait, so permissionPrepared knows to start the login
     * later.
     */
    public static boolean isWantLogin = false;//是否已调用登录接口

    /**
     * Overwritten on every init with the result of the overridable isIgnoreReportEvent hook.
     */
    public static boolean isIgnoreReportEvent = false;//是否不上报事件，默认上报

    /**
     * loginSuccess gives this the same pdata as verifyTokenExtdata; queryAntiAddiction passes it
     * to setPushPdata.
     */
    protected static String addictionExtdata = "";//防沉迷 透传数据

    /**
     * Sent as pdata in every order request; nothing in this class assigns it, so it stays the
     * empty string unless a subclass sets it.
     */
    protected static String payExtData = "";//当次充值 透传数据

    protected static String verifyTokenExtdata = "";//验证token 接口返回的 pdata 数据

    /**
     * These static listeners are replaced on each call, so only the latest caller gets deferred
     * results, for example a login resumed by permissionPrepared.
     */
    private static GameULoginListener mLoginListener;

    private static GameUPayListener mPayListener;

    private static GameUOrder mOrder;

    private static GameUInitListener mInitListener;

    public Platform(Context context) {
        this.platformContext = context;
    }

    /**
     * Default for the report flag; init copies the returned value into the static
     * isIgnoreReportEvent.
     */
    protected boolean isIgnoreReportEvent() {
        return false;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports every method name as supported.
        return true;
    }

    @Override
    public void init(final Context context, GameUInitListener listener) {
        LoggerU.i("[Platform] => init");
        this.platformContext = context;
        mInitListener = listener;

        // The switch-account listener must be registered on GameUSDK before init; without it, init
        // fails with -1 and skips the launch report and the permission flow entirely.
        switchAccountListener = GameUSDK.getInstance().getSwitchAccountListener();
        isIgnoreReportEvent = isIgnoreReportEvent();
        LoggerU.i("[Platform] isIgnoreReportEvent: " + isIgnoreReportEvent);

        if (switchAccountListener == null) {
            Log.e("GameUSDK", "[init] failed,请在init接口前设置切换账号回调，参考： GameUSDK.getInstance().setSwitchAccountListener()");
            listener.initFail(-1, "请在init接口前设置切换帐号回调，详见文档");
            return;
        }

        // The launch event carries the report GUID; any exception while building it is only
        // printed, so init always continues.
        try {
            JSONObject jsonExt = new JSONObject();
            jsonExt.put("guid", DataReportManager.getInstance().getGUID());
            DataReportManager.getInstance().reportEvent(TrackEventEnum.LAUNCH_GAME, jsonExt.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Below API 23 there are no runtime permissions, so device info is reported and
        // initialisation finishes at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {// 如果小于6.0
            LoggerU.i("< 6.0 直接发送激活数据");
            activeReport(context);
            permissionPrepared();
        } else {//大于等于6.0
            LoggerU.i(">= 6.0 先申请权限后，发送激活数据");
            if (context instanceof Activity) {//先判断是否有权限
                Activity activity = (Activity) context;

                // A false result from initPermissions is read as all required permissions already
                // held: the result event reports both as granted and init completes now. Otherwise
                // init completes only when onRequestPermissionResult arrives with the init request
                // code.
                if (!PermissionManager.getInstance(activity).initPermissions()) {
                    LoggerU.i("已经获取必要权限，直接上报权限结果事件，当前 OSVersion:" + CommonUtils.getOSVersion());

                    reportPermissionResultEvent(true, true);
                    permissionPrepared();
                }

                // The device-info report is separate from the branch above: it goes out when the
                // phone-state permission is held or PermissionManager reports the time-limit
                // state; if not, handleOptionPermission sends it after the user answers.
                if (!PermissionManager.getInstance(activity).lacksPermission(Manifest.permission.READ_PHONE_STATE) ||
                        PermissionManager.getInstance(activity).isTimeLimit()/*处于受限期，顺便上报先*/) {//申请的设备权限
                    LoggerU.i("已有设备权限，或处于48h受限期，发送激活数据，当前 OSVersion:" + CommonUtils.getOSVersion());
                    activeReport(context);
                }
            } else {
                // Without an Activity nothing can ask for permissions, so initialisation goes on.
                permissionPrepared();
            }
        }
    }

    /**
     * 权限获取后，继续完成初始化和登录工作
     */
    private void permissionPrepared() {
        // Order matters: initPlatform runs before the flag is set, and a login requested earlier
        // is resumed after. If the game calls login from inside initPlatform's callback, login
        // still sees the flag false and returns, and the check below then starts loginPlatform.
        initPlatform(platformContext, mInitListener);
        LoggerU.i("权限：" + isPermissionPrepared);
        isPermissionPrepared = true;
        if (mLoginListener != null && isWantLogin) {
            loginPlatform(platformContext, mLoginListener);
        }
    }

    /**
     * A null context means no report. Each call posts its own report, so init, login and the
     * permission result can each send device info.
     */
    private void activeReport(final Context ctx) {

        if (ctx == null) return;

        // 延迟1秒上报设备信息
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            // Runs on the main looper 1000 ms after posting.
            public void run() {
                DataReportManager.getInstance().reportDeviceInfo(ctx);
            }
        }, 1000);
    }

    @Override
    public void login(final Context context, final GameULoginListener listener) {
        LoggerU.i("[Platform] => login");
        this.platformContext = context;
        mLoginListener = listener;
        isWantLogin = true;
        if (!isPermissionPrepared) {
            LoggerU.i("[Platform] => login " + " false");
            return;
        }
        // The report, the invoke event and the channel login all run on the main thread, in this
        // order.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                activeReport(context);

                DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_INVOKE_LOGIN, "");

                loginPlatform(context, listener);
            }
        });
    }

    protected abstract void initPlatform(Context context, GameUInitListener listener);

    protected abstract void loginPlatform(Context context, GameULoginListener loginListener);

    /**
     * Called by subclasses once the channel login has produced a user; the SDK_LOGIN_SUCCESS event
     * is reported before the server has verified anything.
     */
    protected void loginVerifyToken(final Context context, final GameUPlatformUser platformUser,
                                    final GameULoginListener loginListener) {
        LoggerU.i("[Platform] => loginVerifyToken");

        // A null user fails the login with -1 and sends no request.
        if (platformUser == null) {
            loginListener.loginFail(-1, "第三方用户信息不能为空");
            return;
        }
        try {
            JSONObject jsonExt = new JSONObject();
            jsonExt.put("puid", platformUser.getPuid());
            jsonExt.put("puname", platformUser.getPuname());
            DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_LOGIN_SUCCESS, jsonExt.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        GameUReqOfVerifyToken reqOfVerifyToken = new GameUReqOfVerifyToken(context);
        reqOfVerifyToken.puid = platformUser.getPuid();
        reqOfVerifyToken.pdata = platformUser.getPdata();
        reqOfVerifyToken.ptoken = platformUser.getPtoken();
        reqOfVerifyToken.pid = GameUSDK.getInstance().getInterceptorPid();
        // The request object is serialised with fastjson and parsed back into a string map, so
        // each of its fields becomes one form parameter of the POST.
        final String json_data = JSON.toJSONString(reqOfVerifyToken);

        HashMap<String, String> params =
                com.alibaba.fastjson.JSONObject.parseObject(json_data,
                        new TypeReference<HashMap<String, String>>() {
                        });

        //  获取验证token回调
        LoggerU.e("测试回调，发行请求开始");
        final SDKNetworkApi api = new SDKNetworkApi(context, true);

        String loginUrl = "https://login-api.example/index.php?c=sdk-login&a=act_login";

        api.postRequest(loginUrl, params, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                LoggerU.i("[Platform] => loginVerifyToken：" + data);

                // The game-data report with type 1000 runs after loginSuccess whether or not
                // loginSuccess accepted the response.
                loginSuccess(data, loginListener);

                GameUGameData gameData = new GameUGameData();
                gameData.setDataType(1000);
                reportData(gameData);
            }

            @Override
            public void onError(int code, String message, String data) {
                // The listener always gets -1; the server's own code appears only in the err_code
                // of the failure event.
                loginListener.loginFail(-1, message);
                LoggerU.i("[Platform] => loginVerifyToken：onError");
                try {
                    JSONObject jsonExt = new JSONObject();
                    jsonExt.put("err_code", code + "");
                    jsonExt.put("err_msg", message);
                    DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_VERIFY_TOKEN_FAIL, jsonExt.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetError(String error) {
                loginListener.loginFail(-1, error);
                LoggerU.i("[Platform] => loginVerifyToken：onNetError");
                try {
                    JSONObject jsonExt = new JSONObject();
                    // Network failures are reported with err_code -1000, which is how they can be
                    // told apart from server errors.
                    jsonExt.put("err_code", -1000);
                    jsonExt.put("err_msg", "onNetError：" + error);
                    DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_VERIFY_TOKEN_FAIL, jsonExt.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null or empty response, or one with no userinfo, fails the login with -1. The token comes
     * from app_pst and the response pdata goes into both pass-through statics.
     */
    protected void loginSuccess(String jsonLoginData, GameULoginListener loginListener) {
        LoggerU.i("loginSuccess,data:" + jsonLoginData);
        GameURespOfVerify resp = null;
        if (!TextUtils.isEmpty(jsonLoginData)) {
            resp = JSON.parseObject(jsonLoginData, GameURespOfVerify.class);
        }

        if (resp == null) {
            loginListener.loginFail(-1, "数据异常，GameURespOfVerify 为空");
            LoggerU.e("GameURespOfVerify为空， 解析JSON错误");
            return;
        }


        if (resp.getUserinfo() == null) {
            loginListener.loginFail(-1, "数据异常，Userinfo 为空");
            LoggerU.e("verifyResp.getUserinfo() is NULL !");
            return;
        }

        //存储用户信息
        GameUser user = new GameUser();
        user.setUid(resp.getUserinfo().uid);
        user.setToken(resp.getApp_pst());
        user.setPuid(resp.getUserinfo().puid);
        user.setUname(resp.getUserinfo().login_account);
        addictionExtdata = verifyTokenExtdata = resp.getPdata();

        // The user is stored on GameUSDK before the listener fires, so the game's loginSuccess
        // callback can already read it there.
        GameUSDK.getInstance().setGameUser(user);

        try {
            JSONObject jsonExt = new JSONObject();
            jsonExt.put("uid", user.getUid());
            DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_VERIFY_TOKEN_SUCCESS, jsonExt.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every login verified through this path is recorded as type "account".
        LoginTypeManager.setLoginType("account");

        loginListener.loginSuccess(user);

        // Anti-addiction polling starts with the context saved by the last init, login or pay, and
        // with no listener.
        queryAntiAddiction(platformContext, null);
    }

    /**
     * Null, finishing, and (from API 17) destroyed activities are all invalid. Before API 17
     * isDestroyed does not exist, so only isFinishing is checked.
     */
    public static boolean isValidActivity(Activity activity) {
        if (activity == null) {
            LoggerU.e("isValidActivity Activity is null!");
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                LoggerU.e("isValidActivity Activity is invalid. " + activity
                        + " isFinishing-->" + activity.isFinishing()
                        + " isDestroyed-->" + activity.isDestroyed());
                return false;
            }
            return true;
        }
        if (activity.isFinishing()) {
            LoggerU.e("isValidActivity Activity is invalid. " + activity + " isFinishing-->" + activity.isFinishing());
            return false;
        }
        return true;
    }

    /**
     * When the context is not a usable Activity this returns silently and exitListener is never
     * called. Any exception while building the dialog is only printed.
     */
    protected void showExitDialog(final Context context, final GameUExitListener exitListener) {
        try {
            // 仅在有效的 Activity 上显示退出弹窗
            if (!(context instanceof Activity) || !isValidActivity((Activity) context)) {
                return;
            }

            final GameUSDKCommonDialog dialog = new GameUSDKCommonDialog(context);
            // The dialog is shown first and its title, message and buttons are filled in after.
            dialog.show();

            dialog.setTitle("退出提示");
            dialog.setMessage("不再多玩一会吗？ ");
            dialog.setButton1("退出游戏", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    reportSDKExitEvent();

                    // exitSuccess fires 500 ms after the exit event is reported, on a Handler
                    // bound to the looper of the clicking thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitListener.exitSuccess();
                        }
                    }, 500);
                }
            });
            dialog.setButton2("继续玩", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The dialog can be dismissed with back; that, like "继续玩", leaves the game running and
            // calls nothing on exitListener.
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout(Context context, GameULogoutListener logoutListener) {
        LoggerU.i("[Platform] => logout");

        sdkLogout();
        AntiAddictionManager.getInstance().cancelAddictionAuthTimerTask();
    }

    /**
     * 支付下单前调用，子类可覆盖
     */
    protected void payPreOrder(Context context, GameUOrder uorder) {
        LoggerU.i("[Platform] => payPreOrder");
    }

    protected void sdkLogout() {
        // Resetting the GUID and storing an empty GameUser makes the uid check in pay fail until
        // the next login.
        DataReportManager.getInstance().GUID = "";
        GameUSDK.getInstance().setGameUser(new GameUser());
    }

    @Override
    public void pay(final Context context, final GameUOrder uorder, final GameUPayListener payListener) {
        LoggerU.i("[Platform] => pay");
        this.platformContext = context;
        mOrder = uorder;
        mPayListener = payListener;

        if (TextUtils.isEmpty(GameUSDK.getInstance().getGameUser().getUid())) {
            CommonUtils.showToast(context, "请先登录!");
            return;
        }

        // Subclass hook that runs before the order request is built.
        payPreOrder(context, uorder);

        GameUReqOfOrder reqOfOrder = new GameUReqOfOrder(context);

        reqOfOrder.uid = GameUSDK.getInstance().getGameUser().getUid();
        reqOfOrder.appid = GameUSDK.getInstance().getInterceptorPid();
        reqOfOrder.game_id = GameUSDK.getInstance().getAppId();
        reqOfOrder.order_no = uorder.getCpOrderId();

        reqOfOrder.money = uorder.getRealPayMoney();
        // A game coin of zero or more is used as given; a negative value asks for it to be derived
        // as ratio times paid money, with any fraction dropped by the int cast. With ratio 10 and
        // money 6 the request carries 60.
        if (uorder.getGameCoin() >= 0) {
            reqOfOrder.game_coin = uorder.getGameCoin();
        } else {
            reqOfOrder.game_coin = (int) (uorder.getRadio() * uorder.getRealPayMoney());
        }
        reqOfOrder.product_id = uorder.getProductId();
        reqOfOrder.subject = uorder.getProductName();
        reqOfOrder.actor_id = uorder.getRoleId();
        reqOfOrder.actor_name = uorder.getRoleName();
        // Concatenation turns the server id into its string form for the form field.
        reqOfOrder.sid = uorder.getServerId() + "";
        reqOfOrder.sname = uorder.getServerName();

        reqOfOrder.ext = uorder.getExt();
        reqOfOrder.app_ext = uorder.getAppExt();
        reqOfOrder.pdata = payExtData;
        reqOfOrder.time = uorder.getOrderTime();
        reqOfOrder.sign = uorder.getSign();

        reqOfOrder.device_info = new GameUDeviceInfo(context).getDeviceInfo();
        reqOfOrder.login_account = GameUSDK.getInstance().getGameUser().getUname();
        reqOfOrder.pt_type = DataReportManager.getInstance().getGameChannel().pt_type;
        // pdata_ext
        com.alibaba.fastjson.JSONObject jsonPdataExt = new com.alibaba.fastjson.JSONObject();
        jsonPdataExt.put("actor_name", uorder.getRoleName());
        jsonPdataExt.put("role_level", uorder.getRoleLevel());
        jsonPdataExt.put("role_level_born", uorder.getRoleBronLevel());
        jsonPdataExt.put("role_type", uorder.getRoleType());
        jsonPdataExt.put("game_radio", uorder.getRadio());
        jsonPdataExt.put("guild_name", uorder.getPartyName());
        jsonPdataExt.put("role_upgrade_time", uorder.getRoleLevelMTime());

        reqOfOrder.pdata_ext = jsonPdataExt.toString();

        reqOfOrder.pid = GameUSDK.getInstance().getInterceptorPid();
        reqOfOrder.ap_ext = GameUSDK.getInstance().getPlatformId();

        // params_json is kept because the success branch embeds the whole request in the returned
        // pdata.
        final String params_json = JSON.toJSONString(reqOfOrder);

        LoggerU.i("pay params_json:" + params_json);

        HashMap<String, String> params =
                com.alibaba.fastjson.JSONObject.parseObject(params_json,
                        new TypeReference<HashMap<String, String>>() {
                        });

        // The map goes to GameUChannel.wrapperChannelData before the two fx_ keys are put, so on a
        // clash those two values win.
        GameUChannel.wrapperChannelData(params);

        //填充游戏自己的ID
        params.put("fx_c_game_id", uorder.getChildGameId());

        // "1" when GameUSDK reports the game as coming from H5, otherwise "0".
        params.put("fx_yssdk", GameUSDK.getInstance().isFromH5() ? "1" : "0");

        // The order event is posted before the network call, with the same parameters that are
        // sent.
        EventManager.postEvent(Event.EVENT_POLYMERIZATION_ORDER, params);

        final SDKNetworkApi api = new SDKNetworkApi(context, true);

        String create_order_url = "https://pay-api.example/index.php?c=order_android_sdk&a=create_order_v2";
        api.postRequest(create_order_url, params, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                LoggerU.i("[Platform] => loginVerifyToken：onSuccess");

                LoggerU.i("orderTask, onSuccess,data:" + data);

                // The response data must hold order_id and a pdata object; "distribute" is added
                // to pdata, and the re-serialised pdata string is what payPlatform receives.
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
                String payOrderId = jsonObject.getString("order_id");

                jsonObject.getJSONObject("pdata").put("distribute", params_json);//分发字段

                String jsonPayDataStr = jsonObject.getString("pdata");

                LoggerU.i("orderTask, onSuccess, payData:" + jsonPayDataStr);

                HashMap<String, String> orderSuccessParams = new HashMap<>();
                orderSuccessParams.put("pdata", jsonPayDataStr);
                // Both events carry the same pdata; payPlatform runs after them with the server
                // order id.
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_ORDER_SUCCESS, orderSuccessParams);

                HashMap<String, String> params = new HashMap<>();
                params.put("pdata", jsonPayDataStr);
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_PAY_REQUEST, params);
                payPlatform(context, uorder, payOrderId, jsonPayDataStr, payListener);
            }

            @Override
            public void onError(int code, String message, String data) {
                LoggerU.e("pay onError, code:" + code + ",msg:" + message);
                // Codes -1002 to -1006 are anti-addiction refusals: the tips dialog shows and the pay
                // fails. -1001 means real-name verification is needed; payFail is not called for it.
                switch (code) {//收到防沉迷的错误码，直接处理
                    case -1006:
                    case -1005:
                    case -1004:
                    case -1003:
                    case -1002:
                        AntiAddictionManager.getInstance().showAntiAddictionTipsConformDialog(message);
                        payListener.payFail(-1, message);
                        break;
                    case -1001://这时候拉取实名认证
                        bypassRealnameAuth(context, uorder, payListener, data);
                        break;
                    default:
                        // Any other server code is shown as a toast on the SDK's context before
                        // the failure callback.
                        CommonUtils.showToast(GameUSDK.getInstance().getContext(), message);
                        payListener.payFail(-1, message);
                        break;
                }

                // The failure event is posted for every code after the switch, including -1001,
                // where payFail is not called.
                HashMap<String, String> params = new HashMap<>();
                params.put("code", "" + code);
                params.put("message", message);
                params.put("data", data);
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_ORDER_FAILED, params);
            }

            @Override
            public void onNetError(String error) {
                LoggerU.e("pay onNetError, msg:" + error);
                // Network failures always reach the game as -1 with the raw error text.
                payListener.payFail(-1, error);

                HashMap<String, String> params = new HashMap<>();
                params.put("errorMsg", error);
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_ORDER_NETWORK_ERROR, params);
            }
        });
    }

    /**
     * Reads myrn from the error data, defaulting to "1". With "2" the real-name dialog is shown
     * and, on result code 1, pay is retried with the same order and listener, which rebuilds and
     * resends the whole request; other results do nothing. Any other myrn calls showFXRealNameView
     * on the main thread. Data that does not parse as JSON is only printed and the game gets no
     * callback.
     */
    private void bypassRealnameAuth(final Context context, final GameUOrder uorder, final GameUPayListener payListener, final String jsonDataNotValid) {
        try {
            JSONObject jsonMyrn = new JSONObject(jsonDataNotValid);
            String myrn = jsonMyrn.optString("myrn", "1");
            if ("2".equals(myrn)) {
                AntiAddictionManager.getInstance().showFXRealNameAuthDialog(false, new GameUSDKRealNameDialog.DialogDismissCallback() {
                    @Override
                    public void onDismiss(int resultCode) {
                        if (resultCode == 1) {//实名认证成功，继续下单
                            pay(context, uorder, payListener);
                        }
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showFXRealNameView();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void payPlatform(Context context, GameUOrder uorder, String payOrderId, String payData,
                                        GameUPayListener payListener);

    /**
     * Reverses the encoding of channel pay data: URL-decode, Base64 with NO_WRAP, bytes as UTF-8,
     * then a fastjson parse and toString to normalise the text before mapping it onto GameUOrder.
     * For empty input, or any exception on the way, the empty GameUOrder created below is
     * returned.
     */
    protected GameUOrder parsePayData(String dataPay) {
        LoggerU.i("origin payData:" + dataPay);

        GameUOrder uOrder = new GameUOrder();

        if (!TextUtils.isEmpty(dataPay)) {
            try {
                String payDataTmp = URLDecoder.decode(dataPay, "utf-8");
                byte[] base64Data = Base64.decode(payDataTmp, Base64.NO_WRAP);
                String jsonPayDataStr = new String(base64Data, "utf-8");

                Object jsonObject = JSON.parse(jsonPayDataStr);

                jsonPayDataStr = jsonObject.toString();

                LoggerU.d("jsonPayDataStr:" + jsonPayDataStr);
                uOrder = JSON.parseObject(jsonPayDataStr, GameUOrder.class);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uOrder;
    }

    @Override
    public void reportData(GameUGameData data) {
        LoggerU.i("[Platform] => reportData");
        if (data == null) {
            return;
        }

        DataReportManager.getInstance().reportGameData(platformContext, data);
    }

    @Override
    public void exit(Context context, GameUExitListener exitListener) {
        LoggerU.i("[Platform] => exit");
    }

    /**
     * Concatenating with "" turns a null code or message into the text "null" in the event.
     */
    protected void reportSDKLoginFailEvent(String retCode, String retMsg) {
        LoggerU.i("[Platform] => reportSDKLoginFailEvent");

        try {
            JSONObject jsonExt = new JSONObject();
            jsonExt.put("ret_code", retCode + "");
            jsonExt.put("ret_msg", retMsg + "");
            DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_LOGIN_FAIL, jsonExt.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void reportSDKExitEvent() {
        LoggerU.i("[Platform] => reportSDKExitEvent");
        try {
            DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_EXIT, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both pass-through strings come from the last verified login; an exception from the manager
     * is only printed.
     */
    @Override
    public void queryAntiAddiction(Context context, final GameURealNameListener listener) {
        try {
            /**
             * 传入当次登录 通过验证token返回的透穿数据
             */
            AntiAddictionManager.getInstance().setPushPdata(addictionExtdata);
            AntiAddictionManager.getInstance().startAddictionAuthPush(context, verifyTokenExtdata,
                    new AntiAddictionManager.AntiAddictionRequestCallBack() {
                        @Override
                        public void showRealNameView() {
                            // The manager's callback is posted to the main looper, so
                            // showFXRealNameView always runs on the main thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    showFXRealNameView();
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 需要实名认证时拉起，显示实名认证弹窗
     */
    public void showFXRealNameView() {

    }

    @Override
    public void realNameRegister() {

    }

    /**
     * This overload is not part of the interface and only logs the feature id.
     */
    public void performFeature(int featureId) {
        LoggerU.i("[Platform] => performFeature:" + featureId);
    }

    @Override
    public void performFeature(int featureId, GameUGoPageListener goPageListener) {
        LoggerU.i("[Platform] => performFeature(hasListener):" + featureId);

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    @Deprecated
    @Override
    public void onCreate(Bundle bundle) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoggerU.i("[Platform] onActivityResult()," + "requestCode:" + requestCode + ",resultCode:" + resultCode);
    }

    @Override
    public void postGiftCode(String giftCode) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * The SDK context is cast to Activity, and only the init request code is handled.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        LoggerU.i("Platform onRequestPermissionResult()，" + "requestCode：" + requestCode +
                ",\n permissions:" + Arrays.toString(permissions) + ",\n grantResults:" + Arrays.toString(grantResults));
        Activity context = (Activity) GameUSDK.getInstance().getContext();
        if (requestCode == PermissionManager.PERMISSION_REQUEST_CODE_INIT) {
            this.handleOptionPermission(context, requestCode, permissions, grantResults);
        }
    }

    /**
     * A permission missing from the request (indexOf gives -1) counts as granted, and an empty
     * result array, as with a cancelled request, counts both as granted. With [READ_PHONE_STATE,
     * WRITE_EXTERNAL_STORAGE] and [GRANTED, DENIED] the event reports phone true and storage
     * false.
     */
    private void handleOptionPermission(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        List<String> perList = Arrays.asList(permissions);
        int index_phone = perList.indexOf(Manifest.permission.READ_PHONE_STATE);
        int index_storage = perList.indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        boolean result_storage = false, result_phone = false;

        int count = permissions.length;
        if (count > 0) {
            if (index_phone >= 0) {
                LoggerU.i("onRequestPermissionResult 发现申请设备权限回调，发送激活数据");
                // Device info is reported whenever phone state was part of the request, granted or
                // not.
                activeReport(context);

                if (grantResults[index_phone] != PackageManager.PERMISSION_GRANTED) {
                    LoggerU.i("读取IMEI权限被拒绝！");
                    result_phone = false;
                } else {
                    LoggerU.i("读取IMEI权限已授权！IMEI:" + CommonUtils.getDeviceId(platformContext));
                    result_phone = true;
                }
            } else {
                LoggerU.i("未申请读取IMEI权限，默认已授权！IMEI:" + CommonUtils.getDeviceId(platformContext));
                result_phone = true;
            }

            if (index_storage >= 0) {
                if (grantResults[index_storage] != PackageManager.PERMISSION_GRANTED) {
                    LoggerU.i("存储权限被拒绝！");
                    result_storage = false;
                } else {
                    LoggerU.i("存储权限已授权！");
                    result_storage = true;
                }
            } else {//未申请则默认 同意权限
                LoggerU.i("未申请存储权限,默认已授权！");
                result_storage = true;
            }
        } else {
            result_phone = true;
            result_storage = true;
        }

        reportPermissionResultEvent(result_phone, result_storage);

        // Initialisation continues whatever the user chose, so denying permissions never blocks
        // initPlatform or a pending login.
        permissionPrepared();
    }

    private void reportPermissionResultEvent(boolean phoneOK, boolean storageOK) {
        try {
            JSONObject jsonExt = new JSONObject();
            // Both flags are sent as JSON booleans in one SDK_PERMISSION_RESULT event.
            jsonExt.put("pms_phone", phoneOK);
            jsonExt.put("pms_storage", storageOK);
            DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_PERMISSION_RESULT, jsonExt.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openWebView(String url, GameUGoPageListener goPageListener) {
        // The web view opens only when the platform id differs from GameUSDK.PID_DEFAULT, with an
        // empty title and an empty Bundle; exceptions are only printed.
        if (!GameUSDK.getInstance().getPlatformId().equals(GameUSDK.PID_DEFAULT)) {
            try {
                WebViewUtils.startWebView(GameUSDK.getInstance().getContext(), url, "", new Bundle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
