/*
 * Runs in-app payments for a game shown in a web view and tracks each order until its result is
 * known. goPay records an order built from the URL's payData and the stored distribute data, opens
 * the pay page and prepares a polling timer. For paymentType 2, payWithSDK asks the server to
 * create an order (createOrder), fetches the signed order string (orderPay) and hands it to the
 * Alipay PayTask on a worker thread, whose result comes back to mHandler. getPayResult(token)
 * checks one order through callbackPayResult and starts the timer, which re-queries pending orders
 * with growing waits. The static listPayInfo is shared by all these paths, and results go out
 * through CallbackManager's callback 5.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.alipay.AuthResult;
import com.lanrato.h5gamessdk.alipay.OrderInfoUtil;
import com.lanrato.h5gamessdk.alipay.PayResult;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.model.DeviceInfo;
import com.lanrato.h5gamessdk.model.SQPayInfo;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQRealNameDialog;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 支付管理
 *
 */
public class PayManager {
    //日志TAG
    private static final String TAG = "PayManager";
    //支付宝支付参数
    public static final String alipay_APPID = "";
    public static final String alipay_PID = "";
    public static final String alipay_TARGET_ID = "";
    public static final String RSA2_PRIVATE = "";

    //微信支付参数
    private final static String WX_PAY_APPID = "WX_PAY_APPID";

    //支付宝支付返回消息码
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * SDK_H5PAY_FLAG, SDK_WXPAY_FLAG and SDK_ALIPAY_FLAG are compared with the paymentType value
     * in payWithSDK, not with Handler message codes.
     */
    private static final int SDK_H5PAY_FLAG = 0;
    //微信支付返回消息码
    private static final int SDK_WXPAY_FLAG = 1;
    /**
     * Because this group is matched only in payWithSDK's switch, SDK_WXPAY_FLAG sharing the value
     * 1 with SDK_PAY_FLAG does not collide with mHandler's cases.
     */
    private static final int SDK_ALIPAY_FLAG = 2;
    // 生成订单接口错误码-年龄小于8岁
    private static final int ORDER_RESP_CODE_AGE_LESS_8 = 10001;
    //生成订单接口错误码-年龄大于8岁小于16岁
    private static final int ORDER_RESP_CODE_AGE_8_AND_16 = 10002;
    //生成订单接口错误码-年龄大于16岁小于18岁
    private static final int ORDER_RESP_CODE_AGE_16_AND_18 = 10003;
    //生成订单接口错误码-需要实名认证
    private static final int ORDER_RESP_CODE_NO_BIND_LOGIN = -24;
    //生成订单接口错误码-需要实名认证
    private static final int ORDER_RESP_CODE_NO_BIND_NO_LOGIN = -25;

    //单例
    private static PayManager instance;
    //支付订单金额
    private static String mMoney = "0";
    //支付订单列表
    private static List<SQPayInfo> listPayInfo = new ArrayList<>();
    //定时器运行标志
    private static boolean timerRun = false;
    //主动查询次数限制
    private static int mRequestCount = 6;
    //APP ID
    public static String APP_ID = "";
    //分发支付数据
    private static String distributePayData = "";

    /**
     * Public flag that goPay resets to false on every call.
     */
    public boolean isGoPay = false;
    //主要判断是否是H5支付
    private boolean isFromH5 = false;
    //支付主动查询
    private Timer timer;
    /**
     * The Timer and its task are created together by initTimer and cleared together by
     * cancelTimer; a TimerTask can be scheduled only once, so a fresh pair is needed after each
     * cancel.
     */
    private TimerTask timerTask;

    /**
     * URL last opened by goPay; createOrder reads its payData and user_token query parameters, so
     * goPay has to run before createOrder.
     */
    private String mPayUrl = "";

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread needs a Looper; pay results posted from the worker thread in alipayV2 are
     * handled there.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings({"unused", "unchecked"})
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the map returned by PayTask.payV2; PayResult reads the status and
                    // result text from it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Logger.printLog(TAG, "支付成功 resultStatus:" + resultStatus + " resultInfo:" + resultInfo);
                        // Success goes to callback 5 with code 10000 and an empty Bundle, and the
                        // purchase is reported with mMoney as last set by payWithSDK.
                        CallbackManager.getInstance().getCallback(5).onSuccess(10000, new Bundle());
                        //增加支付成功统计
                        ThirdDataReportManager.getInstance(null).reportPurchase(mMoney);
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        Logger.printLog(TAG, "支付失败 resultStatus:" + resultStatus + " resultInfo:" + resultInfo);
                        String showText;
                        // Each non-success status is turned into a toast text; statuses not listed
                        // fall to the generic text.
                        if (resultStatus.equals("8000")) {
                            showText = "正在处理中……";
                        } else if (resultStatus.equals("4000")) {
                            showText = "订单支付失败";
                        } else if (resultStatus.equals("5000")) {
                            showText = "订单重复请求";
                        } else if (resultStatus.equals("6001")) {
                            // Status 6001 returns here, so neither a toast nor a failure callback
                            // is sent for it.
                            return;
                        } else if (resultStatus.equals("6002")) {
                            showText = "网络连接出错";
                        } else if (resultStatus.equals("6004")) {
                            showText = "支付结果未知，请查看游戏到账情况";
                        } else {
                            showText = "其它支付错误";
                        }
                        // The toast shows the text plus the raw status, then callback 5 gets
                        // -10006 with the status in its message.
                        CommonUtils.showToast(SDKAppManager.getInstance().getContext(), showText + "，状态码：" + resultStatus);

                        CallbackManager.getInstance().getCallback(5).onFailure(-10006, "error:" + resultStatus);
                    }
                    break;
                case SDK_AUTH_FLAG:
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // Auth results are only logged; nothing is passed to a callback.
                    String resultAuthStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultAuthStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Logger.printLog(TAG, "授权成功");
                    } else {
                        // 其他状态值则为授权失败
                        Logger.printLog(TAG, "授权失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Private so that instances come only from getInstance.
     */
    private PayManager() {
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static PayManager getInstance() {
        // Double-checked locking: the unlocked test skips synchronization once the instance
        // exists, and the second test stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    //是否通过H5页面充值
    public boolean isFromH5() {
        return isFromH5;
    }

    //设置支付类型
    public void setFromH5(boolean fromH5) {
        // Selects which result URL callbackPayResult posts to.
        isFromH5 = fromH5;
    }

    //获取支付地址
    public String getPayUrl() {
        return mPayUrl;
    }

    //设置支付地址
    public void setPayUrl(String payUrl) {
        // Also written by goPay; createOrder parses the stored URL later.
        mPayUrl = payUrl;
    }

    //保存支付数据
    public void setDistributePayData(String payData) {
        // goPay parses this string as a JSON object, so it must hold the game's order JSON before
        // goPay is called.
        distributePayData = payData;
    }

    /**
     * 支付宝支付业务
     *
     * @param rsa2        是否用rsa2支付
     * @param orderParams 订单
     */
    public void alipayV2(boolean rsa2, final String orderParams) {
        // The map returned here is not used; the order string paid below is the one orderPay
        // received from the server.
        OrderInfoUtil.buildOrderParamMap("", rsa2);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask needs an Activity, so the context held by SDKAppManager must be an
                // Activity at this point or the cast throws on the worker thread.
                PayTask alipay = new PayTask(((Activity) SDKAppManager.getInstance().getContext()));
                //调用支付宝支付
                Map<String, String> result = alipay.payV2(orderParams, true);
                Logger.printLog(TAG, "msp" + result.toString());
                // payV2 blocks until the pay flow ends, which is why it runs on its own thread;
                // the result map is handed to mHandler as an SDK_PAY_FLAG message.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread t = new Thread(payRunnable);
        t.start();
    }

    /**
     * 根据支付类型选择支付方式
     *
     * @param payData 充值参数
     */
    public void payWithSDK(JSONObject payData) {
        // A missing paymentType reads as 0, the H5 case, which does nothing here.
        int type = payData.optInt("paymentType", 0);
        JSONObject jsonObject = payData.optJSONObject("payData");
        switch (type) {
            case SDK_H5PAY_FLAG://H5充值
                break;
            case SDK_WXPAY_FLAG://微信充值
                Logger.printLog(TAG, "微信支付");
                break;
            case SDK_ALIPAY_FLAG://支付宝充值
                // These ids come from the nested payData object of the call, not from the stored
                // pay URL.
                String orderNo = jsonObject.optString("order_no");
                String envelopeID = jsonObject.optString("envelope_id");
                String rebateID = jsonObject.optString("rebate_id");
                mMoney = jsonObject.optString("money");
                //删除自身所用充值订单
                for (int i = 0; i < listPayInfo.size(); i++) {
                    // Entries are matched by the SDK order id that goPay took from the URL's
                    // payData; removing the entry stops the timer from polling it. If the call
                    // carried no money, the stored amount is used, e.g. an entry saved with money
                    // "6" turns an empty mMoney into "6".
                    if (listPayInfo.get(i).getSqOrderId().equals(orderNo)) {
                        if (listPayInfo.size() != 0) {
                            if (mMoney.isEmpty())
                                mMoney = listPayInfo.get(i).getMoney();
                            listPayInfo.remove(i);
                        }
                        break;
                    }
                }
                // "alipay_app" is sent as the terminal parameter of the order request.
                createOrder("alipay_app", orderNo, envelopeID, rebateID);

                break;
        }
    }

    /**
     * 游戏拉起支付接口
     */
    public void goPay(String url) {
        // The query parameter is Base64 of a JSON object carrying only the SDK order id.
        Uri uri = Uri.parse(url);
        String payData = uri.getQueryParameter("payData");
        try {
            // payData in the URL is Base64 of a JSON object. It supplies only the SDK
            // order id. All other fields come from distributePayData, which must be set first
            // through setDistributePayData.
            String reportData = new String(Base64.decode(payData.getBytes(), Base64.NO_WRAP));
            JSONObject distribute_json = null;
            JSONObject jsonPayData = new JSONObject(reportData);
            distribute_json = new JSONObject(distributePayData);

            SQPayInfo payInfo = new SQPayInfo();
            //游戏以下参数从游戏那里传过来，获取方便填写
            payInfo.setAppId(distribute_json.optString("appid"));
            payInfo.setUid(distribute_json.optString("uid"));
            payInfo.setGameId(distribute_json.optString("gid"));
            payInfo.setServerId(distribute_json.optString("sid"));
            payInfo.setServerName(distribute_json.optString("sname"));
            payInfo.setRoleId(distribute_json.optString("actor_id"));
            payInfo.setRoleName(distribute_json.optString("actor_name"));
            payInfo.setCpOrderId(distribute_json.optString("order_no"));
            payInfo.setMoney(distribute_json.optString("money"));
            payInfo.setSubject(distribute_json.optString("subject"));
            payInfo.setOrderTime(distribute_json.optString("time"));
            payInfo.setGameCoin(distribute_json.optString("game_coin"));
            payInfo.setProductId(distribute_json.optString("product_id"));
            payInfo.setReferer(distribute_json.optString("referer"));
            payInfo.setpData(distribute_json.optString("pdata"));
            payInfo.setExtData(distribute_json.optString("ext"));
            payInfo.setDeviceInfo(distribute_json.optString("device_info"));
            payInfo.setCpSign(distribute_json.optString("sign"));
            //以下参数链接支付接口获取填写
            payInfo.setSqOrderId(jsonPayData.optString("order_no"));
            payInfo.setIsSuccess(false);
            listPayInfo.add(payInfo);
        } catch (Exception e) {
            Logger.e("[distributePayData]数据格式错误：" + distributePayData);
        }
        // initTimer only builds the timer; scheduling happens later in startTimer, called from
        // getPayResult(token).
        initTimer();
        setPayUrl(url);
        isGoPay = false;
        // The web page is opened with the full URL so that it can read payData itself.
        startWebView(SDKAppManager.getInstance().getContext(), url, "客户端储值", null);
    }

    /**
     * 初始化定时器
     */
    private void initTimer() {
        // Creating only when both are null keeps a second goPay call from replacing a pair that
        // may already be scheduled.
        if (timer == null && timerTask == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Exceptions are caught inside run because an uncaught exception in a
                    // TimerTask ends the Timer's thread and stops all later polls.
                    try {
                        //定时查询支付结果
                        getPayResult();
                        Logger.printLog(TAG, " getPayResult type: ,timerTask :");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }

    /**
     * 取消定时器
     */
    private void cancelTimer() {
        // Both the task and the Timer are cancelled and nulled so that initTimer can build a new
        // pair.
        if (timer != null && timerTask != null) {
            timerTask.cancel();
            timerTask = null;
            timer.cancel();
            timer = null;
            // Resetting the flag lets startTimer schedule the next pair.
            timerRun = false;
        }
    }

    /**
     * 开启定时器
     */
    private void startTimer() {
        // timerRun makes repeated startTimer calls schedule the task once; scheduling the same
        // TimerTask twice would throw.
        if (!timerRun) {
            if (timer != null && timerTask != null) {
                timerRun = true;
                // First poll after 2000 ms, then one every 2000 ms until cancelTimer.
                timer.schedule(timerTask, 2 * 1000, 2 * 1000);
            }
        }
    }

    /**
     * 支付拉起应用本地网页
     */
    public void startWebView(Context activity, String url, String title, Bundle bundle) {
        // A null context or empty URL drops the request without opening anything.
        if (activity == null) {
            return;
        }
        if (StringVerifyUtil.isEmpty(url)) {
            return;
        }
        Logger.printLog(TAG, "pay startWebView url=" + url);

        // The URL and title go to WebViewActivity as extras; any extra Bundle is merged into the
        // same Intent.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * 获取订单ID
     */
    public void createOrder(final String payType, final String orderNo, final String envelopeID, final String rebateID) {
        // Order fields are taken from the pay URL saved by goPay, not from the arguments, which
        // only add pay type, envelope and rebate ids.
        String postUrl = UrlManager.getInstance().getUrlByName("SDK_CREATE_ORDER_URL");
        final HashMap<String, Object> params = new HashMap<>();
        String uid = "";
        String gameId = "";
        String serverId = "";
        String roleId = "";
        String orderNofinal = "";
        String money = "";
        String subject = "";
        String time = "";
        String sign = "";


        // A parse failure here is only printed; the request below is still sent with whatever
        // params were added before the failure.
        try {
            Uri uri = Uri.parse(mPayUrl);
            String data = uri.getQueryParameter("payData");
            String token = uri.getQueryParameter("user_token");
            // payData is Base64 of JSON; user_token is sent as the token parameter.
            byte[] decoded = Base64.decode(data.getBytes(), Base64.NO_WRAP);
            String reportData = new String(decoded);
            Logger.printLog(TAG, reportData);
            JSONObject jsonPayData = new JSONObject(reportData);
            uid = jsonPayData.optString("uid");
            gameId = jsonPayData.optString("game_id");
            serverId = jsonPayData.optString("sid");
            roleId = jsonPayData.optString("actor_id");
            orderNofinal = jsonPayData.optString("order_no");
            money = jsonPayData.optString("money");
            subject = jsonPayData.optString("subject");
            time = jsonPayData.optString("time");
            sign = jsonPayData.optString("sign");
            params.put("uid", uid);
            params.put("game_id", gameId);
            params.put("sid", serverId);
            params.put("actor_id", roleId);
            params.put("order_no", orderNofinal);
            params.put("money", money);
            params.put("subject", subject);
            params.put("time", time);
            params.put("sign", sign);
            params.put("terminal", payType);
            params.put("isclient", "1");
            // Device details are gathered at request time through a new DeviceInfo.
            params.put("h5_tj_data", new DeviceInfo().getDeviceInfo());
            params.put("token", token);
            //包名
            params.put("bid", UserInformation.getInstance().getData_package_name());
            params.put("sdk_version", IGameSDK.SDK_VERSION);
            params.put("c_game_id", UserInformation.getInstance().getData_c_game_id());
            params.put("product_id", jsonPayData.optString("product_id", ""));
            params.put("rebate_id", rebateID);
            params.put("envelope_id", envelopeID);

            params.put("fx_c_game_id", UserInformation.getInstance().getData_fx_c_game_id());
            params.put("sub_game_num", UserInformation.getInstance().getData_fx_c_game_id());
            // sqlg is sent as 1 when AccountManager reports the logo should show, otherwise 0.
            params.put("sqlg", AccountManager.getInstance().isShowLogo() ? 1 : 0);
            // 日志中不输出用户token
            HashMap<String, Object> logParams = new HashMap<>(params);
            // Logging a copy keeps token in the map that is actually sent.
            logParams.remove("token");
            Logger.printLog(TAG, logParams.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        final Context activity = SDKAppManager.getInstance().getContext();
        DoRequestUtils.doRequest(activity, new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                Logger.printLog(TAG, " createOrder type: ,callbackSuccess:" + result.toString());
                // Code 1 means the order was created; -24 and -25 need real-name verification;
                // 10001 to 10003 are the age limits named in the constants.
                int code = result.optInt("code");
                String msg = result.optString("msg", "");
                if (1 == code) {
                    // The order id sits under data.order_id; it is the only value orderPay sends.
                    String orderId = result.optJSONObject("data").optString("order_id");
                    Logger.printLog(TAG, " createOrder type: ,order_id:" + orderId);
                    //发起支付宝支付
                    orderPay(orderId);
                } else if (ORDER_RESP_CODE_NO_BIND_NO_LOGIN == code
                        || ORDER_RESP_CODE_NO_BIND_LOGIN == code) {
                    // 进入实名制提示界面
                    AntiAddictionManager.getInstance().
                            showRealNameAuthDialog(SQRealNameDialog.CODE_REALNAME_STATE_LIMIT_PAY, new SQRealNameDialog.DialogDismissCallback() {
                                @Override
                                public void onDismiss(int code, String bindPhoneNumber) {
                                    // Only a successful verification retries the order with the
                                    // same arguments; any other dismiss code ends the payment
                                    // without a callback.
                                    if (code == SQRealNameDialog.CODE_REALNAME_SUCCESS) {
                                        // 确认后重新调用Order接口
                                        createOrder(payType, orderNo, envelopeID, rebateID);
                                    }
                                }
                            });
                } else {

                    // Age-limit codes show the server message in the anti-addiction dialog; any
                    // other code shows it as a toast.
                    switch (code) {
                        case ORDER_RESP_CODE_AGE_LESS_8:
                        case ORDER_RESP_CODE_AGE_8_AND_16:
                        case ORDER_RESP_CODE_AGE_16_AND_18:
                            AntiAddictionManager.getInstance().showAntiAddictionTipsConformDialog(msg);
                            break;
                        default:
                            CommonUtils.showToast(SDKAppManager.getInstance().getContext(), msg);
                    }

                }
            }

            @Override
            public void callbackError(String error) {

                // Network or request errors go to callback 5 with -10006 and the error text.
                CallbackManager.getInstance().getCallback(5).onFailure(-10006, error);
            }
        }, new RequestModel(postUrl, activity, params, false));

    }

    /**
     * 获取支付宝订单ID
     */
    public void orderPay(final String orderId) {
        String postUrl = UrlManager.getInstance().getUrlByName("SDK_PAY_APP_URL");
        final HashMap<String, Object> params = new HashMap<>();
        try {
            // The server order id from createOrder is the single parameter.
            params.put("order_id", orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Context activity = SDKAppManager.getInstance().getContext();
        DoRequestUtils.doRequest(activity, new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                Logger.printLog(TAG, " orderPay type: ,callbackSuccess:" + result.toString());
                // The whole data field is passed to PayTask as the order string; any code but 1
                // fails the payment with the server's message.
                if (1 != result.optInt("code")) {
                    CallbackManager.getInstance().getCallback(5).onFailure(-10006, result.optString("msg"));
                    return;
                }
                // The string in data is passed unchanged to PayTask.
                String orderInfo = result.optString("data");
                Logger.printLog(TAG, " orderPay type: ,data:" + orderInfo);

                // true is the rsa2 flag that alipayV2 forwards to OrderInfoUtil.
                alipayV2(true, orderInfo);
            }

            @Override
            public void callbackError(String error) {

                CallbackManager.getInstance().getCallback(5).onFailure(-10006, error);
            }
        }, new RequestModel(postUrl, activity, params, false));

    }

    /**
     * 回调支付成功
     *
     * @param payData 充值数据
     */
    public void callbackPayResult(HashMap<String, Object> payData) {
        // A null map ends the call with no event or callback.
        if (payData == null) {
            return;
        }
        // order_no must be a String here; both query builders in this class fill it from
        // getCpOrderId.
        String order_no = (String) payData.get("order_no");
        if (TextUtils.isEmpty(order_no)) {
            // For example, getPayResult(token) with an order id not in listPayInfo passes an empty
            // map, so order_no is null and this event is posted instead of a request.
            SQEventManager.postEvent(SQEventManager.EVENT_PAY_FAILED_ORDER_ID_NULL);
            return;
        }

        // isFromH5 picks between the H5 and client result endpoints.
        String postUrl = UrlManager.getInstance().getUrlByName(isFromH5 ? "SDK_PAY_H5_RESULT_URL" : "SDK_PAY_RESULT_URL");
        // Both values are read before the async call so the callbacks do not depend on payData
        // later.
        final String finalOrderID = payData.get("order_no").toString();
        final String money = payData.get("money").toString();
        final Context activity = SDKAppManager.getInstance().getContext();
        DoRequestUtils.doRequest(activity, new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                Logger.printLog(TAG, " getPayResult isFromH5:" + isFromH5 + " ,callbackSuccess:" + result.toString());
                String msg = result.optString("msg");
                int i = 0;
                //遍历查询，未找到时使用第一条
                for (i = 0; i < listPayInfo.size(); i++) {
                    if (listPayInfo.get(i).getCpOrderId().equals(finalOrderID)) {
                        break;
                    }
                }
                // When no entry has this CP order id, index 0 is used, so the first pending order
                // takes the result.
                if (i >= listPayInfo.size()) {
                    i = 0;
                }
                // With an empty list there is nothing to update, so the reply is dropped without a
                // callback.
                if (listPayInfo.size() == 0) {
                    return;
                }
                // Code 1 is success: callback, purchase report with this order's money, and
                // removal so polling stops for it.
                if (1 == result.optInt("code")) {

                    CallbackManager.getInstance().getCallback(5).onSuccess(10000, new Bundle());
                    //增加支付成功统计
                    ThirdDataReportManager.getInstance(null).reportPurchase(money);
                    Logger.i("充值成功，money:" + money + "mMoney,：" + mMoney);
                    listPayInfo.get(i).setIsSuccess(true);
                    listPayInfo.remove(i);
                } else if (result.optInt("code") == 0) {
                    int curCount = listPayInfo.get(i).getRequestCount();
                    //只第一次请求画面提示
                    if (curCount == 1) {
                        // The start time is set only on this first pending reply, and getPayResult
                        // measures every later wait from it.
                        listPayInfo.get(i).setRequestTime((int) (System.currentTimeMillis() / 1000));
                        CallbackManager.getInstance().getCallback(5).onFailure(-10006, msg);
                    }
                    listPayInfo.get(i).setRequestCount(curCount + 1);
                    listPayInfo.get(i).setIsSuccess(false);
                    // Trace: counts 1 to 5 leave the entry queued with the count raised to 2 to 6;
                    // the reply seen at count 6 removes it, so mRequestCount caps the retries.
                    if (curCount >= mRequestCount)
                        listPayInfo.remove(i);
                } else {
                    // Any other code is final: the failure goes to callback 5 and the entry is
                    // removed.
                    CallbackManager.getInstance().getCallback(5).onFailure(-10006, msg);
                    listPayInfo.get(i).setIsSuccess(true);
                    listPayInfo.remove(i);

                }

            }

            @Override
            public void callbackError(String error) {
                Logger.printErrorLog(TAG, " getPayResult isFromH5:" + isFromH5 + " ,callbackError: " + error);
                // On a request error only an exact CP order id match is removed; unlike the
                // success path there is no fallback to index 0.
                int i = 0;
                for (i = 0; i < listPayInfo.size(); i++) {
                    if (listPayInfo.get(i).getCpOrderId().equals(finalOrderID)) {
                        listPayInfo.get(i).setIsSuccess(true);
                        listPayInfo.remove(i);
                        break;
                    }
                }

                CallbackManager.getInstance().getCallback(5).onFailure(-10006, error);
            }
        }, new RequestModel(postUrl, activity, payData, false));
    }

    /**
     * 获取支付结果
     */
    public void getPayResult() {
        // An empty list cancels the timer, so polling stops once every order has been settled.
        if (listPayInfo.size() == 0) {
            cancelTimer();
            return;
        }
        int time_count = 0;
        for (int i = 0; i < listPayInfo.size(); i++) {
            int reqCount = listPayInfo.get(i).getRequestCount();
            // Entries past mRequestCount are only flagged and not queried again.
            if (reqCount > mRequestCount) {
                listPayInfo.get(i).setIsSuccess(true);
            } else if (listPayInfo.get(i).getRequestCount() != 0) {

                // 按2的请求次数次方秒间隔查询
                int curTime = (int) (System.currentTimeMillis() / 1000);
                // The wait doubles with each count, e.g. count 3 needs 2^3 = 8 seconds since the
                // stored request time before another query.
                int nextTime = (int) Math.pow(2, reqCount);
                time_count = curTime - listPayInfo.get(i).getRequestTime();
                if (time_count >= nextTime) {
                    HashMap<String, Object> params = new HashMap<>();
                    try {
                        params.put("appid", listPayInfo.get(i).getAppId());
                        params.put("uid", listPayInfo.get(i).getUid());
                        params.put("game_id", listPayInfo.get(i).getGameId());
                        params.put("sid", listPayInfo.get(i).getServerId());
                        params.put("sname", listPayInfo.get(i).getServerName());
                        params.put("actor_id", listPayInfo.get(i).getRoleId());
                        params.put("actor_name", listPayInfo.get(i).getRoleName());
                        params.put("game_coin", listPayInfo.get(i).getGameCoin());
                        params.put("product_id", listPayInfo.get(i).getProductId());
                        params.put("money", listPayInfo.get(i).getMoney());
                        params.put("subject", listPayInfo.get(i).getSubject());
                        params.put("order_no", listPayInfo.get(i).getCpOrderId());
                        params.put("time", listPayInfo.get(i).getOrderTime());
                        params.put("referer", listPayInfo.get(i).getReferer());
                        params.put("pdata", listPayInfo.get(i).getpData());
                        params.put("ext", listPayInfo.get(i).getExtData());
                        params.put("sign", listPayInfo.get(i).getCpSign());
                        params.put("device_info", listPayInfo.get(i).getDeviceInfo());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only one query is sent per tick: after the first due entry the method
                    // returns, and later entries wait for the next 2-second run.
                    callbackPayResult(params);
                    return;
                }
            }


        }

    }

    /**
     * 获取支付结果
     *
     * @param token 充值数据
     */
    public void getPayResult(final String token) {
        // The token is Base64 of JSON whose order_no is the SDK order id saved by goPay.
        HashMap<String, Object> params = new HashMap<>();
        String order;
        try {

            byte[] decoded = Base64.decode(token.getBytes(), Base64.NO_WRAP);
            String token2String = new String(decoded);
            Logger.printLog(TAG, " getPayResult2 type: ,payData:" + token2String);
            JSONObject json = new JSONObject(token2String);
            order = json.optString("order_no");
            //遍历查询
            for (int i = 0; i < listPayInfo.size(); i++) {
                // Matching uses the SDK order id, but the params carry the CP order id as
                // order_no, which callbackPayResult then matches on.
                if (order.equals(listPayInfo.get(i).getSqOrderId())) {
                    params.put("appid", listPayInfo.get(i).getAppId());
                    params.put("uid", listPayInfo.get(i).getUid());
                    params.put("game_id", listPayInfo.get(i).getGameId());
                    params.put("sid", listPayInfo.get(i).getServerId());
                    params.put("sname", listPayInfo.get(i).getServerName());
                    params.put("actor_id", listPayInfo.get(i).getRoleId());
                    params.put("actor_name", listPayInfo.get(i).getRoleName());
                    params.put("game_coin", listPayInfo.get(i).getGameCoin());
                    params.put("product_id", listPayInfo.get(i).getProductId());
                    params.put("money", listPayInfo.get(i).getMoney());
                    params.put("subject", listPayInfo.get(i).getSubject());
                    params.put("order_no", listPayInfo.get(i).getCpOrderId());
                    params.put("time", listPayInfo.get(i).getOrderTime());
                    params.put("referer", listPayInfo.get(i).getReferer());
                    params.put("pdata", listPayInfo.get(i).getpData());
                    params.put("ext", listPayInfo.get(i).getExtData());
                    params.put("sign", listPayInfo.get(i).getCpSign());
                    params.put("device_info", listPayInfo.get(i).getDeviceInfo());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sent even when nothing matched; callbackPayResult then finds no order_no and posts the
        // failed-order event.
        callbackPayResult(params);
        // Starts the 2-second polling that goPay prepared, so pending results keep being checked
        // after this first query.
        startTimer();
    }

}
