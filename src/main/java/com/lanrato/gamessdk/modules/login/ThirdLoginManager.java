/*
 * Wraps a one-key phone-number login library (OneKeyLoginManager) behind a lazily created
 * singleton that reports each stage to one registered ThirdLoginCallBack. init reads the library
 * credentials from game.cfg, starts the library, applies the dialog theme and prefetches the phone
 * number. If the credentials are missing, it turns support off instead. login re-applies the
 * theme, opens the authorization dialog and turns the library's status codes into at most one
 * loginResult per attempt. clickEvent sends separate click-tracking events to a collection
 * endpoint. The callback, logo flag and agreement URL are read at the moment they are used, so set
 * them before calling init or login.
 */
package com.lanrato.gamessdk.modules.login;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.SDKProgressDialog;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONObject;

public class ThirdLoginManager {
    private static final String TAG = "ThirdLoginManager";

    /**
     * Event names passed to clickEvent, which stores them in the ext4 field of the reported event.
     */
    public static final String NAME_EVENT_CLICK_LOGIN = "phone_number_login";
    public static final String NAME_EVENT_CLICK_BACK = "select_login_return";
    public static final String NAME_EVENT_CLICK_OTHER_LOGINWAY = "other_login";

    /**
     * Status codes are compared against the codes the library passes to its listeners; 1000 means
     * "dialog opened" in the open listener and "login succeeded" in the login listener.
     */
    public static final int CODE_LOGIN_SUCCESS = 1000;
    public static final int CODE_LOGIN_FAIL_OFTEN = 1031;
    public static final int CODE_LOGIN_FAIL = -1;
    public static final int CODE_LOGIN_OTHER_WAY = 1013; //点击"其他登录方式"
    public static final int CODE_LOGIN_CANCEL = 1011; //返回授权页
    public static final int CODE_INIT_SUCCESS = 1022;

    /**
     * 参数--闪验登录开关
     */
    public static final String CODE_SHANYAN_LOGIN_SWITCH = "20002";

    private static final String KEY_SHANYAN_APPID = "SHANYAN_APPID";
    private static final String KEY_SHANYAN_APPKEY = "SHANYAN_APPKEY";
    /**
     * Static, so they survive across instances; init fills them from game.cfg. APP_KEY is only
     * checked for emptiness and masked in logs, while APP_ID alone is passed to the library.
     */
    private static String APP_ID = "";
    private static String APP_KEY = "";

    public static final String SP_FILE_LOGIN_STATE = "sdk_sq_sp_login_state"; //登录状态缓存文件
    public static final String KEY_IS_SHANYAN_LOGIN_SUCCESSED = "key_is_shanyan_login_successed"; //闪验登录成功状态标识的键

    public static boolean isShanYanLoginViewShowing = false;

    private static ThirdLoginManager instance = null;
    private Context context = null;
    /**
     * Reset to false at the start of each login; whichever guarded listener branch fires first
     * sets it, so later library events for the same attempt are not reported again.
     */
    private boolean isHandleLoginCallBack = false;
    /**
     * Starts true and is set false by init when credentials are missing; login then answers
     * immediately with CODE_LOGIN_CANCEL and empty data.
     */
    private boolean isSupport = true; //是否支持第三方登录

    private ThirdLoginCallBack mThirdLoginCallBacK = null;

    private SDKProgressDialog progressDialog = null;

    /**
     * Read only while a UI config is built. It decides logo visibility, the privacy checkbox's
     * initial state (checked when the logo is hidden) and the template number in the fallback
     * agreement URL.
     */
    private boolean isShowLogo = false;
    private static final String CONFIG_GAME_NAME = "game.cfg";

    // 用户协议链接
    private String userAgreementUrl = "";

    /**
     * Stages arrive in the order initStart/initResult, preLoginStart/preLoginResult from init,
     * then loginStart, loginAuthShowed and loginResult from login; data is the library's raw
     * message, except on login success, where it is the extracted token.
     */
    public interface ThirdLoginCallBack {
        void initStart();

        void initResult(int code, String data);

        void preLoginStart();

        void preLoginResult(int code, String data);

        void loginStart();

        void loginAuthShowed();

        void loginResult(int code, String data);
    }

    /**
     * No-op implementation so callers can override only the stages they care about.
     */
    public static class ThirdLoginCallBackAdapter implements ThirdLoginCallBack {

        @Override
        public void initStart() {
        }

        @Override
        public void initResult(int code, String data) {
        }

        @Override
        public void preLoginStart() {
        }

        @Override
        public void preLoginResult(int code, String data) {
        }

        @Override
        public void loginStart() {
        }

        @Override
        public void loginAuthShowed() {
        }

        @Override
        public void loginResult(int code, String data) {
        }
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static synchronized ThirdLoginManager getInstance() {
        if (instance == null) {
            instance = new ThirdLoginManager();
        }
        return instance;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }

    // 关闭Android P提示框
    private void disableAPIDialog() {
        // The hidden-API warning dialog only exists from Android P on, so earlier versions skip
        // the reflection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // Marks the current ActivityThread's mHiddenApiWarningShown flag as true so the platform
        // treats the warning as already shown; any reflection failure is silently ignored.
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
        }
    }

    /**
     * Must run before login, and the callback must be registered first to receive initStart and
     * preLoginStart. Library init and phone prefetch are started back to back; their results
     * arrive later through the listeners.
     */
    public void init(Context context) {
        this.context = context;

        wlog("shanyan sdk start init");

        disableAPIDialog();

        try {
            // If reading the file throws, APP_ID and APP_KEY keep their previous values, which
            // start as empty strings, and the check below then disables support.
            Properties properties = SDKUtil.readPropertites(context, CONFIG_GAME_NAME);
            APP_ID = properties.getProperty(KEY_SHANYAN_APPID, "");
            APP_KEY = properties.getProperty(KEY_SHANYAN_APPKEY, "");

            wlog("parse \nAPP_ID:" + APP_ID + ",\nAPP_KEY:" + (TextUtils.isEmpty(APP_KEY) ? "" : "***") + "\n");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.printErrorLog(TAG, "init(), parse config error!");
        }

        // Returning here skips every callback, so a listener sees no initResult when credentials
        // are absent.
        if (TextUtils.isEmpty(APP_ID) || TextUtils.isEmpty(APP_KEY)) {
            Logger.printErrorLog(TAG, " [APP_ID] or [APP_KEY] is null, shanyan login be ignore!");
            isSupport = false;
            return;
        }

        if (mThirdLoginCallBacK != null) {
            mThirdLoginCallBacK.initStart();
        }

        // The application context is handed to the library so it holds no reference to an
        // activity.
        OneKeyLoginManager.getInstance().init(context.getApplicationContext(), APP_ID, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                wlog("shanyan [getInitStatus()] result,code:" + code + ",msg:" + result);

                if (mThirdLoginCallBacK != null) {
                    mThirdLoginCallBacK.initResult(code, result);
                }

                // Only logged; success or failure is already forwarded through initResult.
                if (code == CODE_INIT_SUCCESS) {
                    wlog("shanyan init success");
                } else {
                    wlog("shanyan init fail!");
                }
            }
        });

        // Theme is set before the prefetch so a dialog opened later already has the custom layout.
        initAuthView(context);

        if (mThirdLoginCallBacK != null) {
            mThirdLoginCallBacK.preLoginStart();
        }

        // Prefetches the local phone number so the login dialog can show it; the listener logs
        // success when the code equals CODE_INIT_SUCCESS.
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                wlog("shanyan [getPhoneInfoStatus()] result,code:" + code + ",msg:" + result);

                if (mThirdLoginCallBacK != null) {
                    mThirdLoginCallBacK.preLoginResult(code, result);
                }

                if (code == CODE_INIT_SUCCESS) {
                    wlog("shanyan pre getcode  success");
                } else {
                    wlog("shanyan pre getcode  fail!");
                }
            }
        });
    }


    public void setIsShowLogo(boolean flag) {
        isShowLogo = flag;
    }

    public void setUserAgreementUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        userAgreementUrl = url + (!url.contains("closeflag=") ? (url.contains("?") ? "&" : "?") + "closeflag=0" : "");
        Log.i("GameSDK", "闪验协议：" + userAgreementUrl);
    }

    private void initAuthView(Context context) {
        // getDialogUiConfig runs twice, so each argument gets its own config object with its own
        // "other login" TextView.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(getDialogUiConfig(context),
                getDialogUiConfig(context));
    }

    public ShanYanUIConfig getDialogUiConfig(final Context context) {
        final Resources resources = context.getResources();
        int logoPaddingTop = resources.getDimensionPixelOffset(ResourceMan.getDimenId(context, "sq_h5_sdk_dialog_logo_visible_padding_top")); // px
        // Converts the pixel dimension back to dp for the library, truncating; e.g. 60 px at
        // density 3.0 gives 20.
        int logoOffsetY = (int) (logoPaddingTop / resources.getDisplayMetrics().density); // dp
        int accentColor = resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_accent"));
        int btnTextColor = resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_btn_text"));
        int shanyanSloganColor = resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_shanyan_slogan"));
        int agreementTextColor = resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_agreement"));

        TextView tvOtherLogin = new TextView(context);
        tvOtherLogin.setText("选择其他登录方式");
        tvOtherLogin.setTextColor(accentColor);
        tvOtherLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvOtherLogin.setPadding(0, 5, 0, 5);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The 180 dp top margin places the link below the 135 dp login button offset.
        layoutParams.setMargins(0, dp2px(context, 180), 0, dp2px(context, 10));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvOtherLogin.setLayoutParams(layoutParams);


        Drawable dialogBg = getDrawable(context, "sq_h5_sdk_dialog_bg");
        Drawable closeIcon = getDrawable(context, "sq_h5_sdk_close_icon");
        Drawable logo = getDrawable(context, "sq_h5_sdk_logo");
        Drawable logBtnBg = getDrawable(context, "sq_h5_sdk_btn_large_bg");
        Drawable uncheckedIcon = getDrawable(context, "sq_h5_sdk_checkbox_normal");
        Drawable checkedIcon = getDrawable(context, "sq_h5_sdk_checkbox_checked");


        // Fallback agreement link used only when setUserAgreementUrl stored nothing; tpltype is 1
        // with the logo shown and 3 otherwise.
        final String targetUrl = "https://h5.sdk-agreement.example/sdk_agreement.html?from=sdk&closeflag=0&tpltype="
                + (isShowLogo ? 1 : 3);

        // A 320x280 dialog with its navigation bar hidden. Offsets stack the logo, number (60),
        // slogan (95) and button (135) from the top, and the privacy row sits 25 from the bottom.
        return new ShanYanUIConfig.Builder()
                .setDialogTheme(true, 320, 280, 0, 0, false)
                .setAuthBGImgPath(dialogBg).setDialogDimAmount(0.7f)
                //导航栏
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("")
                .setNavTextColor(0xFF080808)
                .setNavReturnImgPath(closeIcon)
                .setNavReturnBtnWidth(25).setNavReturnBtnHeight(25)
                .setNavReturnBtnOffsetRightX(10)
                .setNavReturnImgHidden(true)
                .setAuthNavHidden(true)
                //logo
                .setLogoImgPath(logo)
                .setLogoWidth(60).setLogoHeight(25)
                .setLogoOffsetY(logoOffsetY)
                .setLogoHidden(!isShowLogo)
                //号码栏
                .setNumberColor(accentColor)
                .setNumFieldOffsetY(60)
                .setNumberSize(18).setNumberBold(true)
                .setSloganTextColor(shanyanSloganColor)
                .setSloganOffsetY(95)
                .setSloganTextSize(9)
                .setSloganHidden(false)
                .setShanYanSloganHidden(true)
                //登陆按钮
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(btnTextColor)
                .setLogBtnImgPath(logBtnBg)
                .setLogBtnOffsetY(135)
                .setLogBtnTextSize(15).setLogBtnWidth(280)
                .setLogBtnHeight(40)
                //用户协议
                .setAppPrivacyOne("用户注册协议及隐私政策", !TextUtils.isEmpty(userAgreementUrl) ? userAgreementUrl : targetUrl)
                .setAppPrivacyColor(accentColor, agreementTextColor)
                .setPrivacyOffsetBottomY(25)
                .setUncheckedImgPath(uncheckedIcon)
                .setCheckedImgPath(checkedIcon)
                .setPrivacyState(!isShowLogo)
                .setPrivacyOffsetGravityLeft(true).setPrivacyOffsetX(20)
                .addCustomView(tvOtherLogin, true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // This path bypasses isHandleLoginCallBack, so it reports
                        // CODE_LOGIN_CANCEL even if a guarded result was already delivered for
                        // this attempt.
                        if (mThirdLoginCallBacK != null) {
                            mThirdLoginCallBacK.loginResult(CODE_LOGIN_CANCEL, "选择其他登录方式");
                        }
                    }
                }).build();
    }

    /**
     * Delegates to ScreenUtils so margins scale with screen density.
     */
    private static int dp2px(Context context, int dp) {
        return ScreenUtils.dip2px(context, dp);
    }

    //调试log
    public void wlog(String log) {
        Logger.printLog(TAG, log);
    }

    /**
     * Returns null when the context is null or the name is empty; otherwise it resolves the name
     * to a drawable id through ResourceMan.
     */
    public Drawable getDrawable(Context context, String name) {
        Drawable d = null;
        if (context != null && !TextUtils.isEmpty(name)) {
            Resources r = context.getResources();
            int resId = ResourceMan.getDrawableId(context, name);
            d = r.getDrawable(resId);
        }
        return d;
    }

    /**
     * Each call restarts the guarded-result cycle; the callback's loginResult is the single place
     * where the outcome arrives.
     */
    public void login(final Context context) {
        wlog("shanyan login start! isSupport：" + isSupport);

        if (!isSupport) {
            if (mThirdLoginCallBacK != null) {
                mThirdLoginCallBacK.loginResult(CODE_LOGIN_CANCEL, "");
            }
            return;
        }

        // Rebuilds the theme so logo and agreement URL changes made after init apply to this
        // dialog.
        initAuthView(context);

        isHandleLoginCallBack = false;

        if (mThirdLoginCallBacK != null) {
            mThirdLoginCallBacK.loginStart();
        }

        // The first listener reports whether the dialog could be opened, and the second reports
        // what the user did inside it.
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String msg) {
                // Opening successfully only signals loginAuthShowed; the final result comes from
                // the second listener.
                if (code == CODE_LOGIN_SUCCESS) {
                    wlog("成功拉起授权页");
                    if (mThirdLoginCallBacK != null) {
                        mThirdLoginCallBacK.loginAuthShowed();
                    }
                } else {
                    wlog(String.format("拉起授权页失败：code: %s,msg: %s", code, msg));
                    // Failing to open ends the attempt, so this claims the single result slot.
                    if (mThirdLoginCallBacK != null && !isHandleLoginCallBack) {
                        isHandleLoginCallBack = true;
                        mThirdLoginCallBacK.loginResult(code, msg);
                    }
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String msg) {
                if (code == CODE_LOGIN_SUCCESS) {
                    wlog("成功一键登录,需解析token");
                    try {
                        // The success message is JSON holding the token; if parsing throws, the
                        // stack trace is printed and no loginResult is sent for this success.
                        JSONObject jsonObject = new JSONObject(msg);
                        String token = jsonObject.optString("token", "");

                        if (mThirdLoginCallBacK != null && !isHandleLoginCallBack) {
                            isHandleLoginCallBack = true;
                            mThirdLoginCallBacK.loginResult(code, token);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (code == CODE_LOGIN_CANCEL) {
                    wlog("点击返回键，取消登录");
                    if (mThirdLoginCallBacK != null && !isHandleLoginCallBack) {
                        isHandleLoginCallBack = true;
                        mThirdLoginCallBacK.loginResult(CODE_LOGIN_CANCEL, msg);
                    }
                } else {
                    // Any other code is forwarded unchanged, e.g. CODE_LOGIN_FAIL_OFTEN (1031).
                    wlog(String.format("拉起授权页失败：code: %s,msg: %s", code, msg));
                    if (mThirdLoginCallBacK != null && !isHandleLoginCallBack) {
                        isHandleLoginCallBack = true;
                        mThirdLoginCallBacK.loginResult(code, msg);
                    }
                }
            }
        });
    }

    public ThirdLoginCallBack getThirdLoginCallBacK() {
        return mThirdLoginCallBacK;
    }

    public void setThirdLoginCallBacK(ThirdLoginCallBack thirdLoginCallBack) {
        this.mThirdLoginCallBacK = thirdLoginCallBack;
    }

    public static final String URL_THIRDLOGIN_EVENT = "http://datain.event-collect.example/api/v1/gn/sqw/platform/commom_event_collect?apikey=YOUR_API_KEY";

    /**
     * Sends nothing when params is null. The request is asynchronous, and its outcome is only
     * logged.
     */
    public void clickEvent(Context context, final String eventName, HashMap params) {
        Logger.printDebugLog(TAG, "login clickEvent, eventName:" + eventName);
        if (params == null) {
            return;
        }

        // Writes into the caller's map, replacing any existing id, event, ext3 or ext4 entries
        // before sending.
        params.put("id", "1");
        params.put("event", "click");
        params.put("ext3", "");
        params.put("ext4", eventName);

        DoRequestUtils.doRequest(context, new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject dataObject) {
                Logger.printDebugLog(TAG, "login event report success! eventName:" + eventName);
            }

            @Override
            public void callbackError(String msg) {
                Logger.printDebugLog(TAG, "login event report fail! eventName:" + eventName + ",error:" + msg);
            }
        }, new RequestModel(URL_THIRDLOGIN_EVENT, context, params, false));
    }
}
