/*
 * Builds the web addresses the SDK opens, and opens them. Base addresses come from static fields
 * of a class named at run time through setUrlClazzName and read by reflection in getUrlByName.
 * appendParams2WebUrl then appends device, login and layout query parameters taken from shared
 * preferences, UserInformation and AccountManager. startWebView hands a finished address to
 * WebViewActivity, while startDialogWebView keeps one SQWebviewDialog and reuses it while the
 * owning activity stays the same. setUrlClazzName has to run before any lookup, because an unset
 * or empty class name makes every lookup return an empty string.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.lang.reflect.Field;

public class UrlManager {

    /**
     * Sent as the platform query parameter on every address built by appendParams2WebUrl.
     */
    private static final String PLATFORM = "37";
    private static final String NAME_PAGE_STYLE = "pagestyle";
    private static final String NAME_PAGE_TYPE = "pagetype";
    /**
     * 要读取的class的类名
     */
    private String mClazzName;
    /**
     * Query key whose value is 1 when AccountManager reports the logo as shown, and 2 otherwise.
     */
    public static final String NAME_IS_SQ = "is_sq";

    /**
     * Loaded by the first successful Class.forName and reused by every later lookup. Because it is
     * static and shared, a class name set after that load does not change which class is read.
     */
    private static Class<?> mClazz;

    private static UrlManager instance;

    public static UrlManager getInstance() {
        if (instance == null) {
            synchronized (UrlManager.class) {
                if (instance == null) {
                    instance = new UrlManager();
                }
            }
        }
        return instance;
    }

    private UrlManager() {
    }

    /**
     * 获取前景客服链接
     *
     * @param page 3: 客服
     * @return 拼接前景链接地址
     */
    public String getFloatViewURL(Context mContext, int page) {
        Uri.Builder builder;
        int pagestyle;
        // Landscape gives pagestyle 2, while portrait and any other orientation give 1.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pagestyle = 2;
        } else
            pagestyle = 1;
        PayManager.getInstance().isGoPay = false;
        // Page 3 always uses the customer service address, whatever the orientation, and other
        // pages pick the landscape or portrait helper address. Example: page 1 in portrait reads
        // SDK_HELPER_URL_PORT and gets pagetype=1 before the shared parameters are added.
        if (page == 3) {
            builder = Uri.parse(getInstance().getUrlByName("SDK_KEFU_CONTROLLER_URL")).buildUpon();
        } else if (pagestyle == 2) {
            builder = Uri.parse(getInstance().getUrlByName("SDK_HELPER_URL")).buildUpon();
        } else
            builder = Uri.parse(getInstance().getUrlByName("SDK_HELPER_URL_PORT")).buildUpon();
        builder.appendQueryParameter(NAME_PAGE_TYPE, page + "");
        return appendParams2WebUrl(mContext, builder.toString());
    }

    /**
     * 给网页拼接参数
     *
     * @param url web地址
     * @return 拼接参数后的地址
     */
    public String appendParams2WebUrl(Context mContext, String url) {
        // Same as the three-argument form, with the login account attached.
        return appendParams2WebUrl(mContext, url, true);
    }

    /**
     * 给网页拼接参数
     *
     * @param url           web地址
     * @param attachAccount 是否拼接用户账户
     * @return 拼接参数后的地址
     */
    public String appendParams2WebUrl(Context mContext, String url, boolean attachAccount) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Both values default to an empty string, which is still appended as an empty parameter.
        String account = ApplicationPrefUtils.getString(mContext, "login_account", "");
        String token = ApplicationPrefUtils.getString(mContext, "app_pst", "");
        String gameId = UserInformation.getInstance().getAppid();
        int pagestyle;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pagestyle = 2;
        } else
            pagestyle = 1;
        // Uri.Builder appends and encodes each value, so a key the url already carries stays in
        // place and appears twice.
        builder.appendQueryParameter("platform", PLATFORM);
        builder.appendQueryParameter("clientid", UserInformation.getInstance().getData_device_code());
        builder.appendQueryParameter(NAME_PAGE_STYLE, pagestyle + "");
        builder.appendQueryParameter("user_token", token);
        builder.appendQueryParameter("game_id", gameId);
        builder.appendQueryParameter("c_game_id", UserInformation.getInstance().getData_c_game_id());
        builder.appendQueryParameter("appstyle", String.valueOf(4));
        builder.appendQueryParameter("version_name", IGameSDK.SDK_VERSION);
        boolean isShowLogo = AccountManager.getInstance().isShowLogo();
        builder.appendQueryParameter(NAME_IS_SQ, isShowLogo ? "1" : "2");  //1为展示，2为不展示
        // With attachAccount false, the login_account parameter is left out entirely rather than
        // sent empty.
        if (attachAccount)
            builder.appendQueryParameter(HttpRequestEntity.LOGIN_ACCOUNT, account);
        return builder.toString();
    }


    /**
     * start webview to display website
     *
     * @param url   webview url
     * @param title activity title
     * @param extra bundle extra data
     */
    public void startWebView(Context mContext, String url, String title, Bundle extra) {
        // A null context or an empty url returns quietly without starting anything.
        if (mContext == null) {
            return;
        }
        if (StringVerifyUtil.isEmpty(url)) {
            return;
        }
        Logger.i("new startWebView url=" + url);
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Extras are added after url and title, so a Bundle holding either key replaces the value
        // passed in.
        if (extra != null) {
            intent.putExtras(extra);
        }
        mContext.startActivity(intent);
    }

    public void setUrlClazzName(String clazzName) {
        mClazzName = clazzName;
    }

    /**
     * 从类名中获取url
     *
     * @param fieldName class中的静态字段名
     * @return String url
     */
    public String getUrlByName(String fieldName) {
        return getUrlByName(mClazzName, fieldName);
    }

    /**
     * 从类名中获取url
     *
     * @param clazzName 类名
     * @param fieldName class中的静态字段名
     * @return String url
     */
    private String getUrlByName(String clazzName, String fieldName) {
        // An empty class name or field name yields an empty string without touching reflection.
        if (TextUtils.isEmpty(clazzName) || TextUtils.isEmpty(fieldName)) {
            return "";
        }

        try {
            if (mClazz == null) {
                mClazz = Class.forName(clazzName);
            }
            // The field name is trimmed before lookup, and f.get(null) reads a static field.
            // String.valueOf turns a null field value into the text null, and any thrown failure
            // is logged and falls through to an empty string.
            Field f = mClazz.getDeclaredField(fieldName.trim());
            return String.valueOf(f.get(null));
        } catch (Exception e) {
            Log.e(Logger.TAG, "getUrlValue fail, fieldName:" + fieldName);
        }

        return "";
    }

    /**
     * 支付地址
     */
    public String getUrlOfPay() {
        // Empty when the configured class has no SDK_PAY_URL field.
        return getUrlByName("SDK_PAY_URL");
    }

    /**
     * The cached dialog and the url last loaded into it, which are reset together whenever the
     * dialog is rebuilt.
     */
    private SQWebviewDialog webviewDialog;
    private String webviewDialogUrl;

    /**
     * Returns null for an empty url. The dialog is built from the app context cast to Activity,
     * and built again once that context is another activity. A later call with the same url only
     * shows that same dialog again; another url loads in it, with its title.
     */
    public SQWebviewDialog startDialogWebView(String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Activity activity = (Activity) SDKAppManager.getInstance().getContext();
        if (webviewDialog == null || webviewDialog.getOwnerActivity() != activity) {
            webviewDialog = new SQWebviewDialog(activity);
            webviewDialog.setOwnerActivity(activity);
            webviewDialog.setForce(false);
            webviewDialogUrl = null;
        }
        webviewDialog.show();
        // This comparison is what skips reloading. The url is null right after a rebuild, so a new
        // dialog always loads its first page.
        if (!url.equals(webviewDialogUrl)) {
            webviewDialog.setTitle(title);
            webviewDialog.loadUrl(url);
            webviewDialogUrl = url;
        }
        return webviewDialog;
    }
}
