/*
 * Opens the user agreement and privacy pages and tracks whether the user has agreed. Page URLs are
 * built from UrlManager's "USER_AGREEMENT" entry plus template, game and source parameters. The
 * checked flag and a first-shown flag are kept in the DBUtil file SP_FILE_AGREEMENT.
 * showAgreementView opens the page in a web view and posts click events, while showAgreementDialog
 * shows an in-app dialog and marks the first showing.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQAgreementDialog;
import com.gamesdk.baselibs.utils.DBUtil;

/**
 * @Descreption: 协议管理类
 */
public class AgreementManager {

    public static final String TAG = "AgreementManager";

    private SQAgreementDialog.DialogDismissCallback callback;

    public static final int AGREEMENT_URL_FLAG_DEFAULT = 0;
    public static final int AGREEMENT_URL_FLAG_ZCXY = 2; //注册协议
    public static final int AGREEMENT_URL_FLAG_YSZC = 1; //隐私政策


    private static AgreementManager instance = null;

    private AgreementManager() {
        // The in-memory flag starts false for each new singleton. setAgreementChecked persists the
        // value, but the stored value is not read back here.
        isAgreementChecked = false;
    }

    public static AgreementManager getInstance() {
        if (instance == null) {
            synchronized (AgreementManager.class) {
                if (instance == null) {
                    instance = new AgreementManager();
                }
            }
        }
        return instance;
    }

    public static final String SP_FILE_AGREEMENT = "SP_FILE_AGREEMENT";
    public static final String KEY_AGREEMENT_FIRST_FLAG = "KEY_AGREEMENT_FIRST_FLAG";
    public static final String KEY_AGREEMENT_CHECKED = "KEY_AGREEMENT_CHECKED";

    private SQAgreementDialog sqAgreementDialog;
    private boolean isAgreementChecked;

    /**
     * 保存回调，并以网页形式打开用户协议
     *
     * @param context
     * @param callback
     */
    public void showAgreementView(Context context, SQAgreementDialog.DialogDismissCallback callback, String url) {
        this.callback = callback;
        // An empty url falls back to the default page, which has no from_sdk parameter. Both the
        // user-agreement and the privacy-policy events are posted whatever page opens.
        UrlManager.getInstance().startWebView(context, TextUtils.isEmpty(url) ? getUserAgreementUrl(AGREEMENT_URL_FLAG_DEFAULT) : url, "用户协议", null);
        SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_CLICK_USER_AGREEMENT);
        SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_CLICK_PRIVACY_POLICY);
    }

    public void showAgreementView(Context context, SQAgreementDialog.DialogDismissCallback callback) {
        // This overload always opens the privacy-policy variant, flag 1.
        String url = getUserAgreementUrl(AGREEMENT_URL_FLAG_YSZC);

        showAgreementView(context, callback, url);
    }

    public String getUserAgreementUrl(int flag) {
        String from_sdk = "";
        if (flag != AGREEMENT_URL_FLAG_DEFAULT) {
            from_sdk = "&from_sdk=" + flag;
        }

        // The template is 1 when the logo is shown and 3 otherwise. Example: flag 1 with the logo
        // shown appends "&tpltype=1&game_id=<appid>&c_game_id=<id>&from_sdk=1", while flag 0
        // leaves out from_sdk.
        return UrlManager.getInstance().getUrlByName("USER_AGREEMENT") + "&tpltype=" + (AccountManager.getInstance().isShowLogo() ? 1 : 3) + "&game_id=" + UserInformation.getInstance().getAppid() + "&c_game_id=" + UserInformation.getInstance().getData_c_game_id() + from_sdk;
    }

    private void showAgreementDialog(Context context, String url) {
        if (sqAgreementDialog == null) {
            sqAgreementDialog = new SQAgreementDialog(context);
        }
        // A dialog that is already showing is left as it is, so its page and listener are not
        // reset.
        if (!sqAgreementDialog.isShowing()) {
            sqAgreementDialog.show();
            if (TextUtils.isEmpty(url)) {
                url = getUserAgreementUrl(AGREEMENT_URL_FLAG_YSZC);
            }
            sqAgreementDialog.loadUrl(url);
            sqAgreementDialog.setDismissListn(callback);
            // Storing 1 makes isFirst return false from now on, and this happens only when the
            // dialog is actually shown.
            DBUtil.setInteger(SDKAppManager.getInstance().getContext(), SP_FILE_AGREEMENT, KEY_AGREEMENT_FIRST_FLAG, 1);
        }
    }

    public void setAgreementChecked(boolean agreementChecked) {
        isAgreementChecked = agreementChecked;
        DBUtil.setBoolean(SDKAppManager.getInstance().getContext(), SP_FILE_AGREEMENT, KEY_AGREEMENT_CHECKED, agreementChecked);
    }

    public boolean isAgreementChecked() {
        return isAgreementChecked;
    }

    public boolean isFirst() {
        return DBUtil.getInteger(SDKAppManager.getInstance().getContext(), SP_FILE_AGREEMENT, KEY_AGREEMENT_FIRST_FLAG) != 1;
    }

    public void destroyDialog() {
        if (sqAgreementDialog != null) {
            sqAgreementDialog.dismiss();
        }
        // Clearing the reference makes the next showAgreementDialog build a new dialog with the
        // context it is given.
        sqAgreementDialog = null;
    }

    public boolean isShowAgreementDialog() {
        return sqAgreementDialog != null && sqAgreementDialog.isShowing();
    }
}
