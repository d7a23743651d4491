/*
 * Bridges calls from H5 pages inside a DWebView to native SDK behaviour. Each bridge method takes
 * a JSONObject of arguments from JavaScript. It either acts on the host activity, the web view,
 * shared preferences and SDK singletons, or returns a JSON or plain string. sdkCall is a single
 * entry point: it checks the name against supportMethods, dispatches to the matching method and
 * passes back that method's string, or an empty string for void methods. State shared with the
 * rest of the SDK lives in static fields such as WebViewActivity.configReferer and
 * FloatViewManager.webviewDialog, and in preference keys app_pst and login_account, which the sync
 * methods write and sdkGetTokeninfo reads back.
 */
package com.lanrato.h5gamessdk.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.game.usdk.weidget.webview.IWebUrl;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.model.DeviceInfo;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.SDKJSResult;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.AccountImageDialog;
import com.gamesdk.baselibs.images.ImageDownLoader;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * One instance serves one host activity and its web view; both references are fixed at
 * construction.
 */
public class JsApi implements IWebUrl{
    public static final String TAG = "JsApi";

    /**
     * Host screen used for toasts, clipboard, preferences and finish(); several methods null-check
     * it before use.
     */
    private Activity mActivity;

    /**
     * Target of sdkClearWeb and sdkReload; both skip their work when it is null.
     */
    private DWebView mWebView;

    private static final String METHOD_SDKCLOSEBOX = "sdkCloseBox";

    private static final String METHOD_SDKTOAST = "sdkToast";

    private static final String METHOD_SDKSETREFERER = "sdkSetReferer";

    private static final String METHOD_SDKCOPY = "sdkCopy";

    private static final String METHOD_SDKCHANGEACCOUNT = "sdkChangeAccount";

    private static final String METHOD_SDKGETAPPINFO = "sdkGetAppInfo";

    private static final String METHOD_GETDEVICEINFO = "getDeviceInfo";

    private static final String METHOD_SDKGETDEVICEINFO = "sdkGetDeviceInfo";

    private static final String METHOD_SDKGETGAMEINFO = "sdkGetGameInfo";

    private static final String METHOD_SDKGETTOKENINFO = "sdkGetTokeninfo";

    private static final String METHOD_SDKSYNCTOKEN = "sdkSyncToken";

    private static final String METHOD_SDKSYNCADULT = "sdkSyncAdult";

    private static final String METHOD_SDKSYNCACCOUNT = "sdkSyncAccount";

    private static final String METHOD_SDKGETSCREEN = "sdkGetScreen";

    private static final String METHOD_SDKOPENAPP = "sdkOpenApp";

    private static final String METHOD_SDKCLEARWEB = "sdkClearWeb";

    private static final String METHOD_SDKRELOAD = "sdkReload";

    private static final String METHOD_SDKLOGSETTING = "sdkLogSetting";

    private static final String METHOD_SDKSAVEIMAGE = "sdkSaveImage";

    private static final String METHOD_SDKGETACTIVITYINFO = "sdkGetActivityInfo";

    private static final String METHOD_SDKGETINITCONFIG = "sdkGetInitConfig";

    private static final String METHOD_SDKPAYMENTTYPE = "sdkPaymentType";

    private static final String METHOD_SDKAPPPAY = "sdkAppPay";

    public String[] supportMethods = {
        METHOD_SDKCLOSEBOX,
        METHOD_SDKTOAST,
        METHOD_SDKSETREFERER,
        METHOD_SDKCOPY,
        METHOD_SDKCHANGEACCOUNT,
        METHOD_SDKGETAPPINFO,
        METHOD_GETDEVICEINFO,
        METHOD_SDKGETDEVICEINFO,
        METHOD_SDKGETGAMEINFO,
        METHOD_SDKGETTOKENINFO,
        METHOD_SDKSYNCTOKEN,
        METHOD_SDKSYNCADULT,
        METHOD_SDKSYNCACCOUNT,
        METHOD_SDKGETSCREEN,
        METHOD_SDKOPENAPP,
        METHOD_SDKCLEARWEB,
        METHOD_SDKRELOAD,
        METHOD_SDKLOGSETTING,
        METHOD_SDKSAVEIMAGE,
        METHOD_SDKGETACTIVITYINFO,
        METHOD_SDKGETINITCONFIG,
        METHOD_SDKPAYMENTTYPE,
        METHOD_SDKAPPPAY,
    };

    /**
     * Stores the references as given; nothing is validated, so a null activity or web view is
     * handled later by the per-method checks.
     */
    public JsApi(Activity activity, DWebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    /**
     * Returns the dispatched method's string result, or "" for void methods. sdkPaymentType's
     * boolean becomes "true" or "false"; for example, a null args map yields "false", and a valid
     * one yields "true" after the host activity finishes.
     */
    public String sdkCall(String method, JSONObject args) {
        // An unknown name never reaches the if-chain; the caller gets the serialized result of
        // SDKJSResult.getNoSuchMethodResult instead.
        if (!supportMethod(method)) {
            SDKJSResult jsResult = new SDKJSResult();
            return jsResult.getNoSuchMethodResult(method).toString();
        }
        if (method.equalsIgnoreCase(METHOD_SDKCLOSEBOX)) {
            sdkCloseBox(args);
        } else if(method.equalsIgnoreCase(METHOD_SDKTOAST)) {
            sdkToast(args);
        } else if(method.equalsIgnoreCase(METHOD_SDKSETREFERER)) {
            sdkSetReferer(args);
        } else if(method.equalsIgnoreCase(METHOD_SDKCOPY)) {
            sdkCopy(args);
        } else if(method.equalsIgnoreCase(METHOD_SDKCHANGEACCOUNT)) {
            sdkChangeAccount(args);
        } else if(method.equalsIgnoreCase(METHOD_SDKGETAPPINFO)) {
            return sdkGetAppInfo(args);
        } else if(method.equalsIgnoreCase(METHOD_GETDEVICEINFO)) {
            return getDeviceInfo(args);
        } else if(method.equalsIgnoreCase(METHOD_SDKGETDEVICEINFO)) {
            return sdkGetDeviceInfo(args);
        } else if(method.equalsIgnoreCase(METHOD_SDKGETGAMEINFO)) {
            return sdkGetGameInfo(args);
        } else if(method.equalsIgnoreCase(METHOD_SDKGETTOKENINFO)) {
            return sdkGetTokeninfo(args);
        } else if(method.equalsIgnoreCase(METHOD_SDKSYNCTOKEN)) {
            sdkSyncToken(args);
        } else if(method.equalsIgnoreCase(METHOD_SDKSYNCADULT)) {
            sdkSyncAdult(args);
        } else if(method.equalsIgnoreCase(METHOD_SDKSYNCACCOUNT)) {
            sdkSyncAccount(args);
        } else if(method.equalsIgnoreCase(METHOD_SDKGETSCREEN)) {
            sdkGetScreen(args);
        } else if(method.equalsIgnoreCase(METHOD_SDKOPENAPP)) {
            sdkOpenApp(args);
        } else if(method.equalsIgnoreCase(METHOD_SDKCLEARWEB)) {
            sdkClearWeb(args);
        } else if(method.equalsIgnoreCase(METHOD_SDKRELOAD)) {
            sdkReload(args);
        } else if(method.equalsIgnoreCase(METHOD_SDKLOGSETTING)) {
            sdkLogSetting(args);
        } else if(method.equalsIgnoreCase(METHOD_SDKSAVEIMAGE)) {
            return sdkSaveImage(args);
        } else if(method.equalsIgnoreCase(METHOD_SDKGETACTIVITYINFO)) {
            return sdkGetActivityInfo(args);
        } else if(method.equalsIgnoreCase(METHOD_SDKGETINITCONFIG)) {
            return sdkGetInitConfig(args);
        } else if(method.equalsIgnoreCase(METHOD_SDKAPPPAY)) {
            // sdkAppPay's return value is dropped here, so the caller receives the "" from the end
            // of the method.
            sdkAppPay(args);
        } else if(method.equalsIgnoreCase(METHOD_SDKPAYMENTTYPE)) {
            return String.valueOf(sdkPaymentType(args));
        }

        // Reached by every void branch, and by sdkAppPay.
        return "";
    }

    /**
     * Matching uses exact, case-sensitive equals. A name such as "SDKTOAST" fails here even though
     * the dispatch chain compares with equalsIgnoreCase. A null name returns false because
     * String.equals(null) is false.
     */
    private boolean supportMethod(String method) {
        boolean isSupport = false;
        for(String item : supportMethods) {
            if(item.equals(method)) {
                isSupport = true;
            }
        }

        return isSupport;
    }

    /**
     * Host closing and floating-dialog cleanup are independent steps. The dialog is popped even
     * when the host is null or refuses to close.
     */
    @JavascriptInterface
    public void sdkCloseBox(JSONObject args) {
        Logger.i(TAG,"----js call native function:sdkCloseBox");
        if (mActivity != null) {
            if (mActivity instanceof WebViewActivity) {
                // While isForce() is true the box cannot be closed; the method only shows a toast.
                // sdkSyncAdult clears this flag once an adult status arrives.
                if (((WebViewActivity) mActivity).isForce()) {
                    CommonUtils.showToast(mActivity,"\u8bf7\u5148\u5b8c\u6210\u5b9e\u540d\u8ba4\u8bc1");
                } else {
                    // A box opened for payment posts EVENT_PAY_CANCEL before finishing, so
                    // listeners learn the payment was abandoned.
                    if (mActivity instanceof WebViewActivity && ((WebViewActivity) mActivity).isForPay) {
                        SQEventManager.postEvent(SQEventManager.EVENT_PAY_CANCEL);
                    }
                    mActivity.finish();
                }
            } else {
                // Hosts other than WebViewActivity have no force or pay checks and always finish.
                mActivity.finish();
            }
        }
        // 隐藏掉小红点
        if (FloatViewManager.webviewDialog != null && FloatViewManager.webviewDialog.isShowing()) {
            FloatViewManager.webviewDialog.pop();
            // Nulling the static after pop() makes later checks, including sdkMinBox, see no
            // dialog.
            FloatViewManager.webviewDialog = null;
            // The float-view lookup is guarded separately, so a failure there does not undo the
            // dialog removal already done.
            try {
                if (FloatViewManager.getInstance().getFloatView() != null) {
                    FloatViewManager.getInstance().getFloatView().updateFloatRedPointState(false, 3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void sdkToast(JSONObject args) {
        Logger.i(TAG,"----js call native function:sdkToast");
        try {
            // optString returns "" for a missing key, so an absent msg shows nothing. A null args
            // map throws and is swallowed by the catch.
            final String toastInfo = args.optString("msg");
            if(!TextUtils.isEmpty(toastInfo)) {
                // Bridge methods run off the main thread, so the toast is posted to the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showToast(mActivity,""+toastInfo);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sdkSetReferer(JSONObject args) {
        Logger.i(TAG,"----js call native function:sdkSetReferer");
        try {
            String referer = args.optString("referer");
            // An empty or missing referer leaves the previous static value in place; there is no
            // way to clear it through this call.
            if(!TextUtils.isEmpty(referer)) {
                WebViewActivity.configReferer = referer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sdkCopy(JSONObject args) {
        Logger.i(TAG,"----js call native function:sdkCopy");
        try {
            String msg = args.optString("msg");
            // The clipboard is touched only when there is a host and a non-empty message.
            if (mActivity != null && !TextUtils.isEmpty(msg)) {
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Activity.CLIPBOARD_SERVICE);
                if(cmb != null) {
                    // Surrounding whitespace is dropped, so "  abc " is copied as "abc". The toast
                    // confirms the copy.
                    cmb.setText(msg.trim());//防止空格
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.showToast(mActivity,"\u5df2\u590d\u5236\u5230\u526a\u8d34\u677f");
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sdkChangeAccount(JSONObject args) {
        Logger.i(TAG,"----js call native function:sdkChangeAccount");
        try {
            // The SDK context, not mActivity, supplies the UI thread. If that context is not an
            // Activity the cast throws, and the catch still finishes the host.
            Activity activity = (Activity) SDKAppManager.getInstance().getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Callback slot 6 is handed to sdkLogout, so whoever registered that slot is
                    // notified of the logout. The host closes only after logout has been started.
                    BaseGameSDKCallback logoutCallback = CallbackManager.getInstance().getCallback(6);
                    // 切换账号
                    SQGamesSDKImpl gamesSDK = new SQGamesSDKImpl();
                    gamesSDK.sdkLogout((Activity)SDKAppManager.getInstance().getContext(), logoutCallback);
                    if(mActivity!= null)
                        mActivity.finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            if(mActivity!= null)
                mActivity.finish();
        }
    }

    @JavascriptInterface
    public String sdkGetAppInfo(JSONObject args) {
        Logger.i(TAG,"----js call native function:sdkGetAppInfo");
        String appInfo = "";
        try {
            // The entity is built from an empty Bundle with the flag true, and its toString() is
            // the whole answer.
            Bundle bundle = new Bundle();
            HttpRequestEntity entity = new HttpRequestEntity(bundle, true);
            appInfo = entity.toString();
            Logger.i("sdkGetAppInfo => " + appInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Appending "" turns a null toString() result into the text "null". If construction
        // throws, the caller gets "".
        return appInfo + "";
    }

    @JavascriptInterface
    public String getDeviceInfo(JSONObject args) {
        // Each call builds a fresh DeviceInfo, so values are gathered anew every time rather than
        // cached here.
        DeviceInfo device = new DeviceInfo();
        String deviceInfo = device.getDeviceInfo();
        Logger.d(TAG,"----js call native function:getDeviceInfo:"+"\n" + deviceInfo);
        return deviceInfo;
    }

    /**
     * sdkGetDeviceInfo
     * 等同于getDeviceInfo
     */
    @JavascriptInterface
    public String sdkGetDeviceInfo(JSONObject args) {
        // Logs under the getDeviceInfo label, so log lines from the two entry points look
        // identical.
        DeviceInfo device = new DeviceInfo();
        String deviceInfo = device.getDeviceInfo();
        Logger.d(TAG,"----js call native function:getDeviceInfo:"+"\n" + deviceInfo);
        return deviceInfo;
    }

    @JavascriptInterface
    public String sdkGetGameInfo(JSONObject args) {
        Logger.i(TAG,"----js call native function:sdkGetGameInfo()");
        String gameInfo = "";
        // Keys are serverId, serverName, roleId and roleName, all read from DataReportManager's
        // current state. If a put throws, the keys added before it are still returned.
        JSONObject obj = new JSONObject();
        try {
            obj.put("serverId", DataReportManager.getInstance().getServerId());
            obj.put("serverName", DataReportManager.getInstance().getServerName());
            obj.put("roleId", DataReportManager.getInstance().getRoleId());
            obj.put("roleName", DataReportManager.getInstance().getRoleName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        gameInfo = obj.toString();
        Logger.i(TAG,"----js call native function:sdkGetGameInfo:"+gameInfo);
        return gameInfo;
    }

    @JavascriptInterface
    public String sdkGetTokeninfo(JSONObject args) {
        Logger.d(TAG,"----js call native function:sdkGetTokeninfo:"+"\n");
        // Without a host there is no context for preferences, so the answer is "".
        if(mActivity == null) return "";
        // Both preference reads default to "", so an account that never synced yields empty
        // user_token and login_account fields rather than missing ones.
        String account = ApplicationPrefUtils.getString(mActivity, "login_account","");
        String pst = ApplicationPrefUtils.getString(mActivity, "app_pst","");
        String gameId = UserInformation.getInstance().getAppid();

        JSONObject token = new JSONObject();
        try {
            token.put("user_token",pst);
            token.put("login_account", account);
            // version_name is a fixed literal, not read from the package.
            token.put("version_name", "3.21.6");
            token.put("game_id",gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return token.toString();
    }

    @JavascriptInterface
    public void sdkSyncToken(JSONObject args) {
        if(args == null)
            return;
        try {
            Logger.i(TAG,"----js call native function:sdkSyncToken");
            // Both values are written even when missing; optString gives "", so a call without
            // token erases the stored app_pst. sdkSyncAccount, by contrast, skips an empty token.
            String token = args.optString("token");
            String xncd = args.optString("xncd");
            ApplicationPrefUtils.setString(mActivity, "app_pst", token);
            ApplicationPrefUtils.setString(mActivity, "xncd", xncd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sdkSyncAdult(JSONObject args) {
        if(args == null)
            return;
        try {
            Logger.i(TAG,"----js call native function:sdkSyncAdult:" + args.toString());
            // Only the exact string "0" means not adult; "1", "true" or any other non-empty text
            // means adult. An empty or missing value leaves the user unchanged.
            String isAdultStr = args.optString("adult");
            if(!TextUtils.isEmpty(isAdultStr)) {
                boolean isAdult = !"0".equals(isAdultStr);
                UserInformation.getInstance().getmUser().setAdult(isAdult);
                // isGoPay is only logged here and does not affect the outcome.
                Logger.i("isAdult:"+isAdult+",isGoPay:"+ PayManager.getInstance().isGoPay);
                // Becoming adult lifts the force flag on a WebViewActivity host, which lets
                // sdkCloseBox close it. A non-adult result does not set the flag back.
                if(isAdult) {
                    if(mActivity instanceof WebViewActivity) {
                        ((WebViewActivity)mActivity).setForce(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sdkSyncAccount(JSONObject args) {
        if(args == null)
            return;
        try {
            Logger.i(TAG,"----js call native function:sdkSyncAccount");
            String token = args.optString("token");
            String account = args.optString("account");
            String password = args.optString("pwd");

            // Unlike sdkSyncToken, an empty token keeps the stored app_pst.
            if(!TextUtils.isEmpty(token))
                ApplicationPrefUtils.setString(mActivity, "app_pst", token);

            // A password without an account is ignored. With an account, the name is stored under
            // two keys and added to AccountManager with the password, which may be "". The float
            // view is then told to refresh.
            if(!TextUtils.isEmpty(account)) {
                ApplicationPrefUtils.setString(mActivity, "login_account", account);
                ApplicationPrefUtils.setString(mActivity, "SHOW_ACCOUNT", account);
                AccountManager.getInstance().addAccount(mActivity, new Account(account,password));
                // update FloatView UI
                FloatViewManager.getInstance().notifyUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void sdkGetScreen(JSONObject args) {
        if(args == null)
            return;
        try {
            Logger.i(TAG,"----js call native function:sdkGetScreen");
            String accountId = args.optString("account");
            String accountPass = args.optString("pwd");
            // Both account and pwd must be non-empty; otherwise no dialog appears.
            if(!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(accountPass)) {
                // The dialog is shown first and then filled with the account details and tips
                // style 1.
                AccountImageDialog accountImageDialog = new AccountImageDialog(SDKAppManager.getInstance().getContext());
                accountImageDialog.showDialog();
                accountImageDialog.setAccountInfo(accountId, accountPass);
                accountImageDialog.setTipsState(1);//说明：处理弹框样式不一致逻辑，1：表示H5调用的
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sdkOpenApp(JSONObject args) {
        if(args == null)
            return;
        try {
            Logger.i(TAG,"----js call native function:sdkOpenApp:" + args.toString());

            // The app value is passed to SDKUtil.openApp as a package name, including "" when the
            // key is missing.
            String packageName = args.optString("app");
            Logger.i("sdkOpenApp :" + packageName);
            SDKUtil.openApp(SDKAppManager.getInstance().getContext(), packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sdkClearWeb(JSONObject args) {
        // args is not read beyond logging, yet a null map still makes the call do nothing.
        if(args == null)
            return;
        try {
            Logger.i(TAG,"----js call native function:sdkClearWeb:" + args.toString());
            if (mWebView != null) {
                Logger.i("start clear web cache!");
                // The true argument clears the WebView's disk cache as well as its memory cache.
                mWebView.clearCache(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sdkReload(JSONObject args) {
        if(args == null)
            return;
        try {
            Logger.i(TAG,"----js call native function:sdkReload:" + args.toString());
            if (mWebView != null) {
                Logger.i("start sdkReload web !");
                // Stopping first abandons any load in progress before the page is reloaded.
                mWebView.stopLoading();
                mWebView.reload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sdkLogSetting(JSONObject args) {
        if(args == null)
            return;

        Logger.i("----js call native function:sdkLogSetting:" + args.toString());
        try {
            // optInt returns 0 for missing keys. Only open == 1 turns debug logging on; any other
            // value, including an absent key, turns it off. The level is passed through unchanged,
            // so a missing level sets 0.
            int openOption = args.optInt("open");
            int levelOption = args.optInt("level");

            Logger.i("sdkLogSetting =>  openOption:"+openOption + ",levelOption:"+levelOption);
            Logger.setDebug(openOption == 1);
            Logger.setDebugLevel(levelOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String sdkSaveImage(JSONObject args) {
        try {
            Logger.i(TAG,"----js call native function:sdkSaveImage:" + args.toString());
            final String imgUrl = args.optString("url");
            ImageDownLoader loader = ImageDownLoader.getInstance(SDKAppManager.getInstance().getContext());
            // The result string does not depend on the download. The page always gets "", and a
            // successful save is only logged in the listener.
            loader.downloadImage(imgUrl, new ImageDownLoader.OnImageLoaderListener() {
                @Override
                public void onImageLoaded(Bitmap imageBitmap, String filePath) {
                    //Save success!
                    Logger.d("sdkSaveImage() url:"+imgUrl+", download success! filePath:"+filePath);
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * A null args map yields "", and so does any exception while reading the float config.
     */
    @JavascriptInterface
    public String sdkGetActivityInfo(JSONObject args) {
        if(args == null)
            return "";

        String activityInfo = "";
        try {
            Logger.i(TAG,"----js call native function:sdkGetActivityInfo:" + args.toString());
            JSONObject activityObj = new JSONObject();
            // img_fuli and img_share come from the float configuration held by InitConfigManager.
            activityObj.put("img_fuli", InitConfigManager.getInstance().getFloatConfig().getFloatWalfaresQRcodeUrl());
            activityObj.put("img_share", InitConfigManager.getInstance().getFloatConfig().getFloatShareQrcodeUrl());
            activityInfo = activityObj.toString();
            Logger.i("sdkGetActivityInfo:" + activityInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return activityInfo;
    }

    @JavascriptInterface
    public String sdkGetInitConfig(JSONObject args) {
        if (args == null) {
            return "";
        }
        Logger.i(TAG,"----js call native function:sdkGetInitConfig:" + args.toString());

        // The stored init config string is returned as is, with no parsing or wrapping.
        String initConfig = InitConfigManager.getInstance().getInitConfig();

        Logger.i("sdkGetInitConfig: " + initConfig);

        return initConfig;
    }

    @JavascriptInterface
    public String sdkAppPay(JSONObject args) {
        // Both branches return "" and log an error; no payment is started from this method.
        if(args == null) {
            Logger.e(TAG,"----js call native function:sdkAppPay,ERROR! json is NULL!");
            return "";
        }

        Logger.e(TAG,"----js call native function:sdkAppPay, DON't support app pay now!");
        return "";
    }

    @JavascriptInterface
    public boolean sdkPaymentType(JSONObject args) {
        if(args == null) {
            Logger.e(TAG,"----js call native function:sdkPaymentType,ERROR! json is NULL!");
            return false;
        }

        Logger.i(TAG,"----js call native function:sdkPaymentType:" + args.toString());
        // Payment is handed to PayManager with the page's args unchanged. The WebViewActivity host
        // then closes, and true is returned once the hand-off is done, whatever the payment
        // outcome.
        PayManager.getInstance().payWithSDK(args);

        if (mActivity != null && mActivity instanceof WebViewActivity) {
            mActivity.finish();
        }

        return true;
    }

    /**
     * 隐藏悬浮窗的webview弹框，并清除用户中心的小红点
     */
    @JavascriptInterface
    public void sdkMinBox(JSONObject args) {
        // Unlike sdkCloseBox, the dialog is hidden rather than popped, and
        // FloatViewManager.webviewDialog keeps referencing it. A null args map throws at the log
        // line, and nothing is hidden.
        try {
            Logger.i(TAG,"----js call native function:sdkMinBox:" + args.toString());
            // The work is posted to the main looper because dialog and float-view calls come from
            // the bridge thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 隐藏掉小红点
                    if (FloatViewManager.webviewDialog != null) {
                        FloatViewManager.webviewDialog.hide();
                        try{
                            if (FloatViewManager.getInstance().getFloatView() != null) {
                                FloatViewManager.getInstance().getFloatView().updateFloatRedPointState(false, 3);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用来给悬浮窗更新小红点提示的,true or false
     */
    @JavascriptInterface
    public void sdkUpdateFloatRedPoint(JSONObject args) {
        try {
            Logger.i(TAG,"----js call native function:sdkUpdateFloatRedPoint:" + args.toString());
            // Defaults are false and index 3, so {"isShowRedPoint":true} shows the dot at index 3
            // and {} hides it.
            final Boolean isShowRedPoint = args.optBoolean("isShowRedPoint", false);
            final int index = args.optInt("redPointIndex", 3);
            Logger.i("sdkUpdateFloatRedPoint() , isShowRedPoint:"+isShowRedPoint+",index:"+index);
            // The flags are read before posting, and the update runs later on the main thread with
            // those final copies.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (FloatViewManager.getInstance().getFloatView() != null) {
                            FloatViewManager.getInstance().getFloatView().updateFloatRedPointState(isShowRedPoint, index);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sdkSyncBindPhone(JSONObject args) {
         // A null args map returns before the callback is looked up, so the callback is not told
         // anything.
         if(args == null)
            return;

        try {
            Logger.i(TAG,"----js call native function:sdkSyncBindPhone:" + args.toString());

            // Callback slot 7 must have been registered beforehand; without it the result is
            // logged and dropped.
            BaseGameSDKCallback bindPhoneCallback = CallbackManager.getInstance().getCallback(7);
            if (bindPhoneCallback == null) {
                Logger.e("BIND_PHONE callback is not set!");
                return;
            }
            // Only code 1 counts as success and is reported with an empty Bundle. Every other
            // value, including 0 when code is missing, goes to onFailure with the page's msg.
            int code = args.optInt("code", 0);
            String msg = args.optString("msg");
            if(code == 1) {
                bindPhoneCallback.onSuccess(code, new Bundle());
            } else {
                bindPhoneCallback.onFailure(code, msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
