/*
 * Sends each login and registration path of the SDK to its server endpoint and routes every
 * successful login into one shared completion step. Each login or register method records a tj_way
 * code in the singleton, and some also record a regAccountType; it then builds a Bundle of form
 * fields and sends it through DoRequestUtils with a DataCallback that mostly reads the JSON "code"
 * field, where 1 means success. On success these callbacks call loginSuccessCallback. That method
 * either asks the server whether a CD-KEY is needed, possibly showing CdkeyDialog first, or goes
 * straight to notifyLoginSuccess. notifyLoginSuccess caches session values in preferences, fills
 * UserInformation, fires the game callback, starts reporting and follow-up requests, and reads
 * regAccountType to decide on a registration report. logout clears the same preference keys and
 * the in-memory user.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.game.usdk.manager.LoginTypeManager;
import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.SQUserInfo;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.CdkeyDialog;
import com.lanrato.h5gamessdk.view.WelcomeToast;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.DBUtil;
import com.gamesdk.baselibs.utils.DateTimeUtil;
import com.gamesdk.baselibs.utils.EncUtil;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录注册路由类
 */
public class LoginManager {

    /**
     * Values for regAccountType. UNKNOWN is only the starting value, because no method in this
     * class assigns it back, logout included.
     */
    public static final int REG_ACCOUNT_TYPE_UNKNOWN = 0;
    public static final int REG_ACCOUNT_TYPE_GUEST = 1;
    public static final int REG_ACCOUNT_TYPE_NORMAL = 2;
    public static final int REG_ACCOUNT_TYPE_PHONE = 3;

    /**
     * Registration kind passed to ThirdDataReportManager.reportRegister when a successful response
     * carries request_type "1". Only guestLogin, phoneLogin, shanyanLogin and register assign it.
     * normalLogin and autoLogin leave whatever value the last flow set, so the value read in
     * notifyLoginSuccess depends on the order in which flows ran on this singleton.
     */
    private int regAccountType = REG_ACCOUNT_TYPE_UNKNOWN;

    /**
     * Last login path started, returned by getUserActionTjWay. Each flow sets it when it starts,
     * before its request returns, so it names the attempted path even when that attempt fails.
     * register sets it even before the password check can reject the input. Each flow also sends
     * the same constant as the tj_way form field, so the stored and sent values agree.
     */
    private String tj_way = CODE_TJ_WAY_DEFAULT;
    /**
     * The codes are strings that are only passed through and never parsed here. The default is
     * only the starting value; nothing in this class restores it, logout included.
     */
    private static final String CODE_TJ_WAY_DEFAULT = "0";
    private static final String CODE_TJ_WAY_USER_ACCOUNT = "1";
    private static final String CODE_TJ_WAY_USER_AUTO = "2";
    private static final String CODE_TJ_WAY_SHANYAN_PHONE = "19";
    private static final String CODE_TJ_WAY_USER_GUEST = "20";
    private static final String CODE_TJ_WAY_USER_PHONE = "7";
    /**
     * Sent as tj_from by the guest, account, auto, phone, shanyanLogin, register, checkAccount and
     * getAutoSetAccount requests. checkGuest, the two CD-KEY requests and the voucher request do
     * not send it.
     */
    public static final String CODE_TJ_FROM_ANDROID_SDK = "800";

    // 单例模式
    private LoginManager() {
    }

    private static LoginManager instance;

    /**
     * Lazily creates the single instance. The outer null test skips the lock once the instance
     * exists, and the inner test keeps a thread that waited on the lock from creating a second
     * instance.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the tj_way of the most recent flow started on this singleton, or "0" if none has run
     * yet.
     */
    public String getUserActionTjWay() {
        return tj_way;
    }

    /**
     * Clears the cached loginType and app_pst, so later autoLogin, guestLogin and voucher requests
     * send an empty app_pst. It then drops the in-memory user and login flag, empties the report
     * GUID, and reports code 10000 with an empty Bundle. The callback is called directly, so it
     * must not be null.
     */
    public void logout(Activity activity, BaseGameSDKCallback callback) {
        ApplicationPrefUtils.remove(activity, "loginType");
        ApplicationPrefUtils.remove(activity, "app_pst");
        UserInformation.getInstance().setmUser(null);
        UserInformation.getInstance().setLogin(false);
        DataReportManager.getInstance().GUID = "";
        // Success is reported before the third-party uid and the anti-addiction timer are reset.
        // If either of those later steps throws, the caller has already been told the logout
        // succeeded.
        callback.onSuccess(10000, new Bundle());

        ThirdDataReportManager.getInstance(activity).setUniqueUid(null);

        AntiAddictionManager.getInstance().cancelAuthConfigTimerTask();
    }

    /**
     * 游客登录
     *
     * @param activity
     * @param callback
     */
    public void guestLogin(Activity activity, SDKCallback callback) {
        // Both fields are set before the request. A registration reported by notifyLoginSuccess
        // for this flow therefore uses the guest type.
        tj_way = CODE_TJ_WAY_USER_GUEST;
        regAccountType = REG_ACCOUNT_TYPE_GUEST;
        DataCallback<JSONObject> mCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("guestLogin paramObject:" + paramObject.toString());
                    // optInt returns 0 when code is missing, so a response without it takes the
                    // failure branch.
                    int code = paramObject.optInt("code");
                    JSONObject jsonObject = paramObject.optJSONObject("data");
                    // The server's msg is preferred; the localized SDK_LOGIN_FAIL string is used
                    // only when msg is absent.
                    String msg = paramObject.optString("msg", activity.getString(ResourceMan.getStringId(activity,
                            SDKAppManager.getInstance().getResName("SDK_LOGIN_FAIL"))));

                    // Order on success: the raw response goes to the caller first, then to
                    // loginSuccessCallback, then the hosting activity is finished.
                    if (code == 1) {
                        if (callback != null) {
                            callback.onFinished(paramObject.toString());
                        }
                        loginSuccessCallback(activity, 1, paramObject);
                        activity.finish();
                    } else {
                        // When data.safe_true is 1, only the server msg is shown (and only if
                        // non-empty), and the caller gets onFinished(null) instead of onFailure.
                        // The login flag is left unchanged in this branch.
                        if (jsonObject != null && jsonObject.optInt("safe_true") == 1) {
                            String safeFalseMsg = paramObject.optString("msg");
                            if (StringVerifyUtil.isNotEmpty(safeFalseMsg)) {
                                SDKUtil.showToastByData(activity, safeFalseMsg);
                            }
                            callback.onFinished(null);
                        } else {
                            // Any other failure calls onFailure, shows the server or fallback
                            // message, and marks the user logged out.
                            callback.onFailure();
                            SDKUtil.showToastByData(activity, msg);
                            UserInformation.getInstance().setLogin(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String error) {
                // A network error only shows a toast when there is text; no method of the caller's
                // callback is called on this path.
                if (StringVerifyUtil.isNotEmpty(error)) {
                    SDKUtil.showToastByData(activity, error);
                }
            }
        };

        // deviceToken is the MD5 of device time, then device id, then the SCRETKEY entry, joined
        // as one string. For example, time 100 and id abc hash the string 100abc followed by that
        // entry. checkGuest uses the same recipe.
        String deviceId = CommonUtils.getUnionDeviceId(activity);
        // device_id2 also uses the value from getData_oaid; checkGuest sends only device_id.
        String deviceId2 = CommonUtils.getUnionDeviceId2(activity, UserInformation.getInstance().getData_oaid());
        String deviceTime = CommonUtils.getSystemTimeSeconds();
        String deviceToken = CommonUtils.getMd5EncryptionStr(deviceTime + deviceId
                + UrlManager.getInstance().getUrlByName("SCRETKEY"));

        Bundle bundle = new Bundle();
        bundle.putString("appid", UserInformation.getInstance().getAppid());
        bundle.putString("device_id", deviceId);
        bundle.putString("device_id2", deviceId2);
        bundle.putString("device_time", deviceTime);
        bundle.putString("ajax", "1");
        bundle.putString("return", "1");
        // app_pst is the value cached by the last notifyLoginSuccess, or empty on first run or
        // after logout.
        bundle.putString("app_pst", ApplicationPrefUtils.getString(activity, "app_pst", ""));
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        bundle.putString("device_token", deviceToken);
        bundle.putString("tj_way", CODE_TJ_WAY_USER_GUEST);
        bundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);

        HttpRequestEntity requestEntity = new HttpRequestEntity(bundle);
        DoRequestUtils.doRequest(activity, mCallback,
                new RequestModel(UrlManager.getInstance().getUrlByName("GUEST_URL"), activity, requestEntity));
    }

    /**
     * 检测游客账号是否存在
     *
     * @param activity
     * @param callback
     */
    public void checkGuest(Activity activity, SDKCallback callback) {
        // The answer reaches callers only through the KEY_LOGIN_HAS_GUEST preference, so they must
        // read that preference after this request completes.
        DataCallback<JSONObject> mCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("checkGuest paramObject:" + paramObject.toString());
                    int checkState = paramObject.optInt("code");
                    // Any code other than 1, including a missing code (0), stores false, so each
                    // successful response overwrites an older true. A network error only logs and
                    // leaves the stored value as it was.
                    ApplicationPrefUtils.setBoolean(activity, "KEY_LOGIN_HAS_GUEST", checkState == 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String error) {
                Logger.e("checkGuest callbackError:" + error);
            }
        };

        String deviceId = CommonUtils.getUnionDeviceId(activity);
        String deviceTime = CommonUtils.getSystemTimeSeconds();
        // Same token recipe as guestLogin: MD5 of device time, device id and the SCRETKEY entry,
        // in that order.
        String deviceToken = CommonUtils.getMd5EncryptionStr(deviceTime + deviceId + UrlManager.getInstance().getUrlByName("SCRETKEY"));

        Bundle bundle = new Bundle();
        bundle.putString("appid", UserInformation.getInstance().getAppid());
        bundle.putString("device_id", deviceId);
        bundle.putString("device_time", deviceTime);
        bundle.putString("ajax", "1");
        bundle.putString("return", "1");
        bundle.putString("app_pst", ApplicationPrefUtils.getString(activity, "app_pst", ""));
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        bundle.putString("device_token", deviceToken);

        HttpRequestEntity requestEntity = new HttpRequestEntity(bundle);
        DoRequestUtils.doRequest(activity, mCallback,
                new RequestModel(UrlManager.getInstance().getUrlByName("GUEST_CHECK_URL"), activity, requestEntity, false));
    }

    /**
     * 普通(账号)登录
     *
     * @param activity activity
     * @param userName 用户名
     * @param pwd      密码
     * @param imgCode  验证码
     * @param callback 回调
     */
    public void normalLogin(Activity activity, String userName, String pwd, String imgCode, SDKCallback callback) {
        // The password is checked before tj_way changes, so a rejected password leaves the
        // previous tj_way in place. register does these two steps in the opposite order.
        if (!verifyPassword(activity, pwd)) {
            return;
        }
        tj_way = CODE_TJ_WAY_USER_ACCOUNT;
        DataCallback<JSONObject> mCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("normalLogin paramObject:" + paramObject.toString());
                    int code = paramObject.optInt("code");
                    JSONObject jsonObject = paramObject.optJSONObject("data");
                    String msg = paramObject.optString("msg", activity.getString(ResourceMan.getStringId(activity,
                            SDKAppManager.getInstance().getResName("SDK_LOGIN_FAIL"))));

                    if (code == 1) {
                        // The account is added to AccountManager only after the server accepts it,
                        // so a failed attempt never adds an entry.
                        LoginTypeManager.setLoginType("account");
                        AccountManager.getInstance().addAccount(activity, new Account(userName, pwd));
                        loginSuccessCallback(activity, 1, paramObject);
                        // Unlike guestLogin, success finishes the activity without calling the
                        // caller's callback.
                        activity.finish();
                    } else {


                        // Both failure branches post EVENT_LOGIN_FALIED_OTHER_REASON with the text
                        // they show. In the safe_true branch the event carries the server msg even
                        // when it is empty and no toast was shown.
                        if (jsonObject != null && jsonObject.optInt("safe_true") == 1) {
                            String safeFalseMsg = paramObject.optString("msg");
                            if (StringVerifyUtil.isNotEmpty(safeFalseMsg)) {
                                SDKUtil.showToastByData(activity, safeFalseMsg);
                            }
                            callback.onFinished(null);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("msg", safeFalseMsg);
                            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_FALIED_OTHER_REASON, map);
                        } else {
                            callback.onFailure();
                            SDKUtil.showToastByData(activity, msg);
                            UserInformation.getInstance().setLogin(false);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("msg", msg);
                            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_FALIED_OTHER_REASON, map);
                        }
                    }
                } catch (Exception e) {
                    // A parse error posts the event with the exception message but calls neither
                    // onFinished nor onFailure.
                    e.printStackTrace();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("msg", e.getMessage());
                    SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_FALIED_OTHER_REASON, map);
                }
            }

            @Override
            public void callbackError(String error) {
                // The toast is skipped for empty error text, but the event is posted in every
                // case, with the text as it came (possibly null).
                if (StringVerifyUtil.isNotEmpty(error)) {
                    SDKUtil.showToastByData(activity, error);
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("msg", error);
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_FALIED_OTHER_REASON, map);
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("login_account", userName);
        // The request carries only the output of CommonUtils.encryptPwd; the pwd argument itself
        // is used for the local account entry on success.
        bundle.putString("password", CommonUtils.encryptPwd(pwd));
        bundle.putString("s", "1");
        bundle.putString("appid", UserInformation.getInstance().getAppid());
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        // img_code is sent as given; this method does not check it for null or empty.
        bundle.putString("img_code", imgCode);
        bundle.putString("save_state", "1");
        bundle.putString("ajax", "1");
        bundle.putString("callback", "");

        bundle.putString("tj_way", CODE_TJ_WAY_USER_ACCOUNT);
        bundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);

        HttpRequestEntity requestData = new HttpRequestEntity(bundle);
        DoRequestUtils.doRequest(activity, mCallback,
                new RequestModel(UrlManager.getInstance().getUrlByName("LOGIN_URL"), activity, requestData));
    }

    /**
     * 通过自动登录接口进行自动登录
     *
     * @param activity activity
     * @param callback 回调
     */
    public void autoLogin(Activity activity, SDKCallback callback) {
        // Depends on the app_pst cached by the previous notifyLoginSuccess, which is the only
        // session value in this request. After logout it sends an empty string.
        tj_way = CODE_TJ_WAY_USER_AUTO;
        DataCallback<JSONObject> mCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                // There is no try/catch here, unlike the other flows, so an exception in this
                // success path propagates out of callbackSuccess.
                int code = paramObject.optInt("code");
                String msg = paramObject.optString("msg", activity.getString(ResourceMan.getStringId(activity,
                        SDKAppManager.getInstance().getResName("SDK_LOGIN_FAIL"))));
                if (code == 1) {
                    LoginTypeManager.setLoginType("autoLogin");
                    // Passes the loginType cached by the last notifyLoginSuccess, defaulting to 1,
                    // while every other flow passes 1. The caller gets onFinished(null) after
                    // loginSuccessCallback returns.
                    loginSuccessCallback(activity, ApplicationPrefUtils.getInt(activity, "loginType", 1), paramObject);
                    callback.onFinished(null);
                } else {
                    SDKUtil.showToastByData(activity, msg);
                    callback.onFailure();
                }
            }

            @Override
            public void callbackError(String error) {
                // onFailure is called only when the error text is non-empty. With empty text the
                // caller gets neither a toast nor a callback.
                if (StringVerifyUtil.isNotEmpty(error)) {
                    SDKUtil.showToastByData(activity, error);
                    callback.onFailure();
                }
            }
        };

        Bundle bundle = new Bundle();
        // No appid or device fields are sent; the request carries app_pst, referer and the tj
        // fields.
        bundle.putString("app_pst", ApplicationPrefUtils.getString(activity, "app_pst", ""));
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        bundle.putString("ajax", "1");
        bundle.putString("callback", "");

        bundle.putString("tj_way", CODE_TJ_WAY_USER_AUTO);
        bundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);

        HttpRequestEntity requestData = new HttpRequestEntity(bundle);
        DoRequestUtils.doRequest(activity, mCallback,
                new RequestModel(UrlManager.getInstance().getUrlByName("AUTO_LOGIN_URL"), activity, requestData, false));

    }

    /**
     * Local gate shared by normalLogin and register. Null or empty input gets one toast and fewer
     * than 6 characters gets another; for example "12345" fails and "123456" passes. On false the
     * caller returns before any request or callback.
     */
    private boolean verifyPassword(Activity activity, String pwd) {
        // 验证密码
        if (TextUtils.isEmpty(pwd)) {
            CommonUtils.showToast(activity, "密码不能为空");
            return false;
        } else if (pwd.length() < 6) {
            CommonUtils.showToast(activity, "密码不能少于6位数");
            return false;
        }
        return true;
    }

    /**
     * 手机快速登录
     *
     * @param activity    activity
     * @param phone       手机号码
     * @param phoneCode   手机验证码
     * @param loginResult 回调
     */
    public void phoneLogin(Activity activity, String phone, String phoneCode, SDKCallback loginResult) {
        // A phone login is reported as a phone registration if the server marks the response with
        // request_type "1".
        regAccountType = REG_ACCOUNT_TYPE_PHONE;
        tj_way = CODE_TJ_WAY_USER_PHONE;
        DataCallback<JSONObject> mCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("phoneLogin paramObject:" + paramObject.toString());
                    int code = paramObject.optInt("code");
                    // The fallback text here is SDK_REGISTER_FAIL, not SDK_LOGIN_FAIL.
                    String msg = paramObject.optString("msg", activity.getString(ResourceMan.getStringId(activity,
                            SDKAppManager.getInstance().getResName("SDK_REGISTER_FAIL"))));

                    if (code == 1) {
                        LoginTypeManager.setLoginType("phone");
                        loginSuccessCallback(activity, 1, paramObject);
                        // Only the success path calls loginResult. The failure branches, the catch
                        // and callbackError report through a toast and the event only.
                        loginResult.onFinished(null);
                    } else {
                        SDKUtil.showToastByData(activity, msg);
                        UserInformation.getInstance().setLogin(false);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("msg", msg);
                        SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_FALIED_OTHER_REASON, map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("msg", e.getMessage());
                    SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_FALIED_OTHER_REASON, map);
                }
            }

            @Override
            public void callbackError(String error) {
                // The login flag is cleared only when there is error text, but the failure event
                // is posted in every case.
                if (StringVerifyUtil.isNotEmpty(error)) {
                    SDKUtil.showToastByData(activity, error);
                    UserInformation.getInstance().setLogin(false);
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("msg", error);
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_FALIED_OTHER_REASON, map);
            }
        };

        Bundle bundle = new Bundle();
        // The phone number is sent twice: as given in login_account, and encoded by EncUtil.enc in
        // phone_account.
        bundle.putString("login_account", phone);
        bundle.putString("phone_account", EncUtil.enc(phone));
        bundle.putString("phone_code", phoneCode);
        bundle.putString("s", "1");
        bundle.putString("st", "1");
        bundle.putString("appid", UserInformation.getInstance().getAppid());
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        bundle.putString("save_state", "1");
        bundle.putString("ajax", "1");
        // adrtype is an empty string when AccountManager.isShowLogo() is true, and "1" otherwise.
        bundle.putString("adrtype", AccountManager.getInstance().isShowLogo() ? "" : "1");
        bundle.putString("callback", "");

        bundle.putString("tj_way", CODE_TJ_WAY_USER_PHONE);
        bundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);

        HttpRequestEntity requestEntity = new HttpRequestEntity(bundle);

        DoRequestUtils.doRequest(activity, mCallback,
                new RequestModel(UrlManager.getInstance().getUrlByName("PHONE_LOGIN_URL"), activity, requestEntity));
    }

    /**
     * 闪验一键登录
     *
     * @param activity
     * @param data
     * @param loginResult
     */
    public void shanyanLogin(Activity activity, String data, SDKCallback loginResult) {
        // An empty or null token fails at once with onFailure, before tj_way or regAccountType
        // change and before any request.
        if (TextUtils.isEmpty(data)) {
            Logger.e("shanyanLogin error, data is null !");
            loginResult.onFailure();
            return;
        }

        tj_way = CODE_TJ_WAY_SHANYAN_PHONE;
        regAccountType = REG_ACCOUNT_TYPE_PHONE;
        DataCallback<JSONObject> mCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("shanyanLogin paramObject:" + paramObject.toString());
                    int code = paramObject.optInt("code");
                    String msg = paramObject.optString("msg", activity.getString(ResourceMan.getStringId(activity,
                            SDKAppManager.getInstance().getResName("SDK_REGISTER_FAIL"))));
                    // data can be null. The failure branch checks for that; the success branch
                    // relies on the catch around the phone caching.
                    JSONObject jsonObject = paramObject.optJSONObject("data");

                    if (code == 1) {
                        loginSuccessCallback(activity, 1, paramObject);
                        //缓存登录手机号
                        try {
                            // Read from this response, as with the CD-KEY check on, mUser may not
                            // be set yet.
                            ApplicationPrefUtils.setString(activity.getApplicationContext(), "KEY_LOGIN_PHONE",
                                    jsonObject.optJSONObject("userinfo").optString("login_account"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // onFinished(null) means success here; every failure branch below passes a
                        // non-null string that starts with the numeric code.
                        loginResult.onFinished(null);
                    } else {
                        UserInformation.getInstance().setLogin(false);
                        // The int code is turned back into a string so it can be compared with the
                        // string constant from ThirdLoginManager.
                        String dataCode = code + "";
                        String result;
                        // For the switch code, the result is the code followed by "&" and
                        // data.phone (empty if absent); with code C and phone P, the caller gets
                        // "C&P". If data is missing it gets just "C". This branch also stores true
                        // under KEY_IS_SHANYAN_LOGIN_SUCCESSED and shows the toast before calling
                        // onFinished.
                        if (ThirdLoginManager.CODE_SHANYAN_LOGIN_SWITCH.equals(dataCode)) {
                            result = dataCode;
                            if (jsonObject != null) {
                                String operatorCode = jsonObject.optString("phone", "");
                                result = result + "&" + operatorCode;
                            }

                            SDKUtil.showToastByData(activity, msg);
                            DBUtil.setBoolean(activity, ThirdLoginManager.SP_FILE_LOGIN_STATE, ThirdLoginManager.KEY_IS_SHANYAN_LOGIN_SUCCESSED, true);
                            loginResult.onFinished(result);
                        } else {
                            // Any other failure code is passed on alone, and the toast follows the
                            // callback.
                            result = dataCode;
                            loginResult.onFinished(result);
                            SDKUtil.showToastByData(activity, msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String error) {
                //后台接口地址访问失败时
                if (StringVerifyUtil.isNotEmpty(error)) {
                    // The logged-out flag and onFailure apply only when the error text is
                    // non-empty.
                    SDKUtil.showToastByData(activity, error);
                    UserInformation.getInstance().setLogin(false);
                    loginResult.onFailure();
                }
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("s", "1");
        bundle.putString("st", "1");
        // This endpoint takes game_id and sub_game_id instead of appid and referer.
        bundle.putString("game_id", UserInformation.getInstance().getAppid());
        bundle.putString("sub_game_id", UserInformation.getInstance().getData_c_game_id());
        bundle.putString("save_state", "1");
        bundle.putString("ajax", "1");
        bundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);
        bundle.putString("tj_way", CODE_TJ_WAY_SHANYAN_PHONE);
        // token carries the caller's data string unchanged.
        bundle.putString("token", data);

        HttpRequestEntity requestData = new HttpRequestEntity(bundle);
        DoRequestUtils.doRequest(activity, mCallback,
                new RequestModel(UrlManager.getInstance().getUrlByName("PHONE_SHANYAN_LOGIN_URL"), activity, requestData, true));
    }

    /**
     * 检测账号是否存在
     *
     * @param activity
     * @param account
     * @param callback
     */
    public void checkAccount(Activity activity, String account, SDKCallback callback) {
        // An empty or null account returns at once, with no request and no callback.
        if (TextUtils.isEmpty(account)) {
            return;
        }

        DataCallback<JSONObject> mCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                // Whatever its code, the full response goes to the caller as a string for it to
                // interpret. A null response is dropped without a callback, and network errors are
                // only logged.
                if (null == paramObject) {
                    return;
                }

                callback.onFinished(paramObject.toString());
            }

            @Override
            public void callbackError(String error) {
                Logger.e("checkAccount error: " + error);
            }
        };

        String deviceId = CommonUtils.getUnionDeviceId(activity);
        String deviceTime = CommonUtils.getSystemTimeSeconds();

        Bundle bundle = new Bundle();
        bundle.putString("s", "1");
        bundle.putString("st", "1");
        bundle.putString("device_id", deviceId);
        bundle.putString("device_time", deviceTime);
        bundle.putString("appid", UserInformation.getInstance().getAppid());
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        bundle.putString("save_state", "1");
        bundle.putString("ajax", "1");
        bundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);
        bundle.putString("tj_way", CODE_TJ_WAY_USER_ACCOUNT);
        // Adds the package name under "bundle"; the account itself goes out encoded by
        // EncUtil.enc.
        bundle.putString("bundle", activity.getPackageName());

        bundle.putString("account", EncUtil.enc(account));

        HttpRequestEntity requestEntity = new HttpRequestEntity(bundle);
        DoRequestUtils.doRequest(activity, mCallback,
                new RequestModel(UrlManager.getInstance().getUrlByName("CHECK_ACCOUNT_URL"), activity, requestEntity, false));
    }

    /**
     * 获取自动设置账号
     *
     * @param activity activity
     * @param callback 回调
     */
    public void getAutoSetAccount(Activity activity, SDKCallback callback) {
        DataCallback<JSONObject> mCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("getAutoSetAccount() resp paramObject:" + paramObject.toString());

                    int code = paramObject.optInt("code");
                    // On code 1 only the data object is passed to the caller, as a string. Other
                    // codes and network errors are only logged, so the caller gets no callback on
                    // those paths.
                    if (code == 1) {
                        JSONObject jsonObject = paramObject.optJSONObject("data");
                        callback.onFinished(jsonObject.toString());
                    } else {
                        Logger.e("getAutoSetAccount fail: " + paramObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String error) {
                Logger.e("getAutoSetAccount error: " + error);
            }
        };

        String deviceId = CommonUtils.getUnionDeviceId(activity);
        String deviceTime = CommonUtils.getSystemTimeSeconds();

        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("device_time", deviceTime);
        bundle.putString("appid", UserInformation.getInstance().getAppid());
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        bundle.putString("save_state", "1");
        bundle.putString("ajax", "1");
        bundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);
        bundle.putString("tj_way", CODE_TJ_WAY_USER_ACCOUNT);


        // The entity copies the bundle's entries when it is built, so the "bundle" key added
        // below is not sent.
        HttpRequestEntity requestEntity = new HttpRequestEntity(bundle);

        bundle.putString("bundle", activity.getPackageName());
        DoRequestUtils.doRequest(activity, mCallback,
                new RequestModel(UrlManager.getInstance().getUrlByName("GET_AUTOSET_ACCOUNT"), activity, requestEntity, false));
    }

    /**
     * 注册提交信息
     *
     * @param activity     activity
     * @param loginAccount 账号
     * @param phone        手机号码
     * @param code         验证码
     * @param phoneCode    手机验证码
     * @param pwd          密码
     * @param callback     回调
     */
    public void register(Activity activity, String loginAccount, String phone, String code, String phoneCode, String pwd, SDKCallback callback) {
        // Unlike normalLogin, both fields change before verifyPassword, so a rejected password
        // still updates tj_way and regAccountType.
        regAccountType = REG_ACCOUNT_TYPE_NORMAL;
        tj_way = CODE_TJ_WAY_USER_ACCOUNT;
        // 验证密码
        if (!verifyPassword(activity, pwd)) {
            return;
        }

        DataCallback<JSONObject> mCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("register paramObject:" + paramObject.toString());
                    int code = paramObject.optInt("code");
                    String msg = paramObject.optString("msg", activity.getString(ResourceMan.getStringId(activity,
                            SDKAppManager.getInstance().getResName("SDK_REGISTER_FAIL"))));
                    if (code == 1) {
                        SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_REGISTER_SUCCESS);//注册成功
                        JSONObject data = paramObject.optJSONObject("data");
                        // request_type 1 is written into the same data object that
                        // loginSuccessCallback receives. notifyLoginSuccess then reads reqType "1"
                        // and reports a registration with regAccountType NORMAL.
                        data.put("request_type", 1);
                        //保存账号
                        AccountManager.getInstance().addAccount(activity, new Account(loginAccount, pwd));
                        LoginTypeManager.setLoginType("quickLogin");
                        loginSuccessCallback(activity, 1, paramObject);
                        // reportTuiaInfo is called with "3" only after loginSuccessCallback has
                        // returned, and before the caller's onFinished(null).
                        DataReportManager.getInstance().reportTuiaInfo(activity, "3");
                        callback.onFinished(null);
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("msg", msg);
                        SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_REGISTER_FALIED, map);
                        SDKUtil.showToastByData(activity, msg);
                        UserInformation.getInstance().setLogin(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("msg", e.getMessage());
                    SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_REGISTER_FALIED, map);
                }
            }

            @Override
            public void callbackError(String error) {
                if (StringVerifyUtil.isNotEmpty(error)) {
                    SDKUtil.showToastByData(activity, error);
                    UserInformation.getInstance().setLogin(false);
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("msg", error);
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_REGISTER_FALIED, map);
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("login_account", loginAccount);
        bundle.putString("phone_account", EncUtil.enc(phone));
        bundle.putString("img_code", code);
        bundle.putString("phone_code", phoneCode);
        bundle.putString("password", CommonUtils.encryptPwd(pwd));
        bundle.putString("s", "1");
        bundle.putString("st", "1");
        bundle.putString("appid", UserInformation.getInstance().getAppid());
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        bundle.putString("save_state", "1");
        bundle.putString("ajax", "1");

        bundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);
        bundle.putString("tj_way", CODE_TJ_WAY_USER_ACCOUNT);

        HttpRequestEntity requestData = new HttpRequestEntity(bundle);
        DoRequestUtils.doRequest(activity, mCallback,
                new RequestModel(UrlManager.getInstance().getUrlByName("REGISTER_URL"), activity, requestData));
    }

    /**
     * Single branch point for every successful login flow. With the CD-KEY feature on, completion
     * waits for checkIsNeedCdkey or the dialog; otherwise notifyLoginSuccess runs at once. type
     * becomes the cached loginType.
     */
    private void loginSuccessCallback(Activity activity, int type, JSONObject result) {
        if (InitConfigManager.getInstance().isCdkeyFeatureEnabled()) {
            //检查CD-KEY
            checkIsNeedCdkey(type, result);
        } else {
            notifyLoginSuccess(type, result);
        }
    }

    /**
     * The dialog is built on the SDK context, not the calling activity. notifyLoginSuccess runs
     * only when the dialog reports activation through onActivated.
     */
    private void showCdKeyDialog(String uid, int type, JSONObject result) {
        CdkeyDialog cdkeyDialog = new CdkeyDialog(SDKAppManager.getInstance().getContext(), uid);
        cdkeyDialog.setOnCdkeyActivateListener(new CdkeyDialog.OnCdkeyActivateListener() {
            @Override
            public void onActivated() {
                notifyLoginSuccess(type, result);
            }
        });
        cdkeyDialog.show();
    }

    private void checkIsNeedCdkey(int type, JSONObject result) {
        // uid comes from data.userinfo.uid of the login response. The chained calls expect both
        // objects to be present.
        String uid = result.optJSONObject("data").optJSONObject("userinfo").optString("uid");

        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("check need cdkey:" + paramObject.toString());
                    int code = paramObject.optInt("code");
                    // Code 1 means no key is needed, and login completes. Any other code,
                    // including a missing one, opens the dialog and defers completion.
                    if (code == 1) {
                        //cdkey不用打开
                        notifyLoginSuccess(type, result);
                    } else {
                        //激活
                        showCdKeyDialog(uid, type, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse problem goes to callbackError with null. That shows nothing because
                    // the text is empty, and neither notifyLoginSuccess nor the dialog runs.
                    callbackError(null);
                }
            }

            @Override
            public void callbackError(String error) {
                // A network error only shows a toast; this path does not call notifyLoginSuccess.
                if (StringVerifyUtil.isNotEmpty(error)) {
                    SDKUtil.showToastByData(SDKAppManager.getInstance().getContext(), error);
                }
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("game_id", UserInformation.getInstance().getAppid());
        bundle.putString("c_game_id", UserInformation.getInstance().getData_c_game_id());

        HttpRequestEntity requestData = new HttpRequestEntity(bundle);
        DoRequestUtils.doRequest(SDKAppManager.getInstance().getContext(), dataCallback,
                new RequestModel(UrlManager.getInstance().getUrlByName("URL_CHECK_NEED_CDKEY"),
                        SDKAppManager.getInstance().getContext(), requestData));

    }

    /**
     * Sends the entered key with uid and the game ids. Code 1 gives onSuccess(1, empty Bundle);
     * other codes give onFailure(code, msg). Parse and network errors give onFailure(-1, message).
     * An empty key returns with no request and no callback.
     */
    public void checkCdkey(String uid, String cdKey, BaseGameSDKCallback callback) {
        if (TextUtils.isEmpty(cdKey)) {
            return;
        }

        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("check cdkey:" + paramObject.toString());
                    int code = paramObject.optInt("code");
                    String msg = paramObject.optString("msg", "");
                    if (code == 1) {
                        callback.onSuccess(code, new Bundle());
                    } else {
                        callback.onFailure(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void callbackError(String error) {
                callback.onFailure(-1, error);
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("active_key", cdKey);
        bundle.putString("uid", uid);
        bundle.putString("game_id", UserInformation.getInstance().getAppid());
        bundle.putString("c_game_id", UserInformation.getInstance().getData_c_game_id());

        HttpRequestEntity requestData = new HttpRequestEntity(bundle);
        DoRequestUtils.doRequest(SDKAppManager.getInstance().getContext(), dataCallback,
                new RequestModel(UrlManager.getInstance().getUrlByName("URL_CHECK_CDKEY"),
                        SDKAppManager.getInstance().getContext(), requestData));
    }

    /**
     * Casts the SDK context to Activity, so that context must be an Activity or the cast throws.
     * The order of steps matters: preferences, login flag and the user object are set before the
     * callback registered under 2 runs. The welcome toast at the end reads the user set here.
     */
    private void notifyLoginSuccess(int type, JSONObject result) {
        Activity activity = (Activity) SDKAppManager.getInstance().getContext();

        Logger.d("jsonObject:" + result.toString());
        Bundle bundle = new Bundle();

        //缓存登录类型
        bundle.putInt("loginType", type);
        // Cached so that a later autoLogin passes the same type.
        ApplicationPrefUtils.setInt(activity, "loginType", type);
        //当前登录的游戏
        String apps = UserInformation.getInstance().getData_apps();
        bundle.putString("apps", apps);
        // app_pst from data is both returned to the game and cached. autoLogin, guestLogin,
        // checkGuest and the voucher request read it back, and logout removes it.
        String app_pst = result.optJSONObject("data").optString("app_pst");
        bundle.putString("app_pst", app_pst);
        ApplicationPrefUtils.setString(activity, "app_pst", app_pst);
        // xncd and gxid are copied from data into preferences as they are; nothing in this class
        // reads them back.
        ApplicationPrefUtils.setString(activity, "xncd", result.optJSONObject("data").optString("xncd"));
        ApplicationPrefUtils.setString(activity, "gxid", result.optJSONObject("data").optString("gxid"));
        UserInformation.getInstance().setLogin(true);
        FloatViewManager.getInstance().showFloatView(activity);
        // expire_time is read from the top level of the response, not from data.
        bundle.putString("expire_time", result.optString("expire_time"));
        bundle.putString("msg", activity.getString(ResourceMan.getStringId(activity,
                SDKAppManager.getInstance().getResName("SDK_LOGIN_SUCCESS"))));

        JSONObject data = result.optJSONObject("data");
        JSONObject userinfo = data.optJSONObject("userinfo");
        String login_account = userinfo.optString("login_account");
        String uid = userinfo.optString("uid");
        JSONObject forshow = userinfo.optJSONObject("for_show");
        // request_type is "1" when the server sends it or when register has written it into data.
        String reqType = data.optString("request_type"); // 1 表示注册
        Logger.i("loginSuccess uid:" + uid + "，requestType：" + reqType + "，regAccountType:" + regAccountType);

        //缓存登录账号
        ApplicationPrefUtils.setString(activity, "login_account", login_account);
        // Every userinfo key is copied into the bundle as a string, next to loginType, apps,
        // app_pst, expire_time and msg. A userinfo key with one of those names overwrites the
        // earlier value.
        Iterator<String> it = userinfo.keys();
        while (it.hasNext()) {
            String key = it.next();
            bundle.putString(key, userinfo.optString(key));
        }

        SQUserInfo user = new SQUserInfo();
        user.setUid(uid);
        user.setLogin_account(login_account);

        // IS_ADULT of 1 marks the user adult, and a missing value counts as 0. SHOW_NAME falls
        // back to login_account. Without for_show, neither field is set and the stored
        // SHOW_ACCOUNT keeps its old value.
        if (null != forshow) {
            user.setAdult(forshow.optInt("IS_ADULT", 0) == 1);
            String show_account = forshow.optString("SHOW_NAME", login_account);
            ApplicationPrefUtils.setString(activity, "SHOW_ACCOUNT", show_account);
            user.setShow_account(show_account);
        }

        UserInformation.getInstance().setmUser(user);
        // The game learns of the login through the callback registered under 2, with code 10000,
        // the same code logout reports.
        CallbackManager.getInstance().getCallback(2).onSuccess(10000, bundle);
        // 登录成功进入游戏数据上报
        try {
            // Wrapped so that a reporting failure does not stop the steps that follow.
            DataReportManager.getInstance().reportEnterGameData(activity, new Bundle(), IGameSDK.DATA_TYPE_PRE_ENTER_GAME);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ThirdDataReportManager.getInstance(activity).setUniqueUid(uid);

        // 游戏登录成功，自动弹出实名认证对话框
        InitConfigManager.getInstance().showRealNameAuthDialog(true, null);

        // 注册成功时上报第三方数据
        if ("1".equals(reqType)) {
            // Uses the regAccountType left by whichever flow last set it, which for normalLogin
            // and autoLogin can be a value from an earlier flow.
            ThirdDataReportManager.getInstance(activity).reportRegister(regAccountType);
        }

        // Stores the login moment as Unix time from DateTimeUtil.
        UserInformation.getInstance().setTcLoginTime(DateTimeUtil.getUnixTime());

        // 登录成功获取代金券数量
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 2000 ms later on the looper of the thread that built the Handler, which
                // therefore needs a Looper. The voucher count is fetched with no callback and
                // updates only the float view.
                getVouchersCount(activity, null);
            }
        }, 2000);



        // 登录成功获取防沉迷验证参数
        try {
            // Wrapped so that a failure here does not skip the welcome toast.
            AntiAddictionManager.getInstance().startAuthPush(SDKAppManager.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses the show_account set above, which is assigned only when for_show was present.
        WelcomeToast.show(activity, UserInformation.getInstance().getmUser().getShow_account());
    }

    /**
     * 获取代金券数量
     *
     * @param activity activity
     * @param callback 回调
     */
    public void getVouchersCount(Activity activity, SDKCallback callback) {
        // On code 1 with a data array, sets the float view's voucher tip to the number of usable
        // entries. Any other answer, or a network error, leaves the tip unchanged.
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("getVouchersCount success! result:" + paramObject.toString());
                    int code = paramObject.optInt("code");

                    if (code == 1) {
                        JSONArray array = paramObject.optJSONArray("data");

                        if (array != null) {
                            FloatViewManager.getInstance().setTextTipVouchersCount(
                                    getValidVouchersCount(array));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String error) {
                Logger.e("getVouchersCount fail! error:" + error);
            }
        };

        Bundle bundle = new Bundle();
        // With no one logged in, getmUser() gives a new empty user, so login_account and uid go
        // empty.
        bundle.putString("passport", ApplicationPrefUtils.getString(activity, "app_pst", ""));
        bundle.putString("game_id", UserInformation.getInstance().getAppid());
        bundle.putString("login_account", UserInformation.getInstance().getmUser().getLogin_account());
        bundle.putString("referer", UserInformation.getInstance().getData_referer());
        bundle.putString("uid", UserInformation.getInstance().getmUser().getUid());
        bundle.putString("c_game_id", UserInformation.getInstance().getData_c_game_id());

        bundle.putString("is_count", "1");

        HttpRequestEntity requestData = new HttpRequestEntity(bundle);
        DoRequestUtils.doRequest(activity, dataCallback,
                new RequestModel(UrlManager.getInstance().getUrlByName("URL_VOUCHERS_COUNT"), activity, requestData, false));
    }

    /**
     * 代金券信息-统计可用代金券
     *
     * @param data
     * @return
     */
    private int getValidVouchersCount(JSONArray data) {
        // Counts entries where neither is_timeout nor is_disabled is 1, and missing fields count
        // as 0. For example, [{is_timeout:0},{is_disabled:1},{}] gives 2. An entry that is not an
        // object throws ClassCastException, which is caught, and the count so far is returned.
        if (data == null || data.length() <= 0) {
            return 0;
        }

        int validCount = 0;
        int isTimeout, isDisabled;
        JSONObject vouching;

        try {
            for (int i = 0; i < data.length(); i++) {
                vouching = (JSONObject) data.get(i);
                isTimeout = vouching.optInt("is_timeout", 0);
                isDisabled = vouching.optInt("is_disabled", 0);
                if (isTimeout == 1 || isDisabled == 1) {
                    continue;
                }
                validCount++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return validCount;
    }

}
