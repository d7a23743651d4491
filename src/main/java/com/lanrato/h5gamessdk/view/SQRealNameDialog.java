/*
 * Shows a modal real-name verification dialog. The caller picks a state code, and that code sets
 * the prompt text and whether the close button and back-key cancel are allowed. The user enters a
 * name and an ID number, which are length-checked and sent to AntiAddictionManager. The request's
 * callback reports success, failure or a coupon grant. Success and the close button both dismiss
 * the dialog and report a result code through DialogDismissCallback, while failure only shows a
 * toast and leaves the dialog open. Views exist only after onCreate, so calls to setState,
 * setContent, setLogoShow or setForce made before then change nothing on screen.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AntiAddictionManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.ResourceMan;

import java.util.HashMap;

public class SQRealNameDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Result codes passed to DialogDismissCallback.onDismiss: cancel comes from pop, success from
     * authSuccess and coupon from couponSendSuccess.
     */
    public static final int CODE_REALNAME_CANCEL = 0;
    public static final int CODE_REALNAME_SUCCESS = 1;
    public static final int CODE_COUPON_SEND_SUCCESS = 2;

    /**
     * State codes accepted by setState; updateState maps each one to a prompt text and to whether
     * the dialog may be closed.
     */
    public static final int CODE_REALNAME_STATE_PRE_SHOW = 101; // 游戏体验倒计时弹窗
    public static final int CODE_REALNAME_STATE_FORCE_LIMIT = 102;
    public static final int CODE_REALNAME_STATE_LOGIN_ONCE = 103; // 首次登录
    public static final int CODE_REALNAME_STATE_LIMIT_PAY = 104; // 下单时的弹窗
    public static final int CODE_REALNAME_STATE_GIFT_SHOW = 105; // 实名引导弹窗
    public static final int CODE_REALNAME_STATE_COUPON_SHOW = 106; // 实名认证弹窗，完成认证获取优惠券
    public static final int CODE_REALNAME_STATE_ZX_CANCEL = 107; // 服务器返回的实名认证弹窗，可取消
    public static final int CODE_REALNAME_STATE_ZX_FORCE = 108; // 服务器返回的实名认证弹窗，强制

    private static final String TEXT_REALNAME_LABEL_PREPARE = "您的游戏体验时间即将用完，届时将无法正常游戏，请您尽快完成实名认证！";
    private static final String TEXT_REALNAME_LABEL_FORCE = "根据国家相关规定，请您先完成实名认证后才能正常游戏或充值！";
    private static final String TEXT_REALNAME_LABEL_LOGIN_ONCE = "根据国家相关规定，未实名用户限玩1小时，请您尽快完成实名认证！";
    private static final String TEXT_REALNAME_LABEL_ZX = "实名认证失败，请填写真实实名信息";
    private static final String TEXT_REALNAME_LABEL_GIFT_TIPS_AUTH = "完成实名认证后即可领取奖励！";

    /**
     * Changed only by setState; onClick reads it to decide whether the verification request also
     * asks for a coupon.
     */
    private int mState = CODE_REALNAME_STATE_LOGIN_ONCE;

    /**
     * Used for toasts and as a non-null check before sending the request, while the request itself
     * is given the context held by SDKAppManager.
     */
    private Context context;
    private View rootView;

    private TextView title;
    private TextView msgView;
    private View closeBtn;
    private EditText realNameEdit;
    private EditText idCardEdit;
    private View okView;
    private View logoView;

    /**
     * Optional; when it is null the dialog still dismisses on success or close, but no result code
     * is reported.
     */
    private DialogDismissCallback dismissListn;

    public SQRealNameDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        this.context = context;
    }

    public SQRealNameDialog(Context context, int themeResId) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        this.context = context;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        // The dialog starts out non-cancelable; a later non-forced setState calls setForce(false),
        // which turns back-key cancel on again.
        setCancelable(false);
    }

    /**
     * 设置提示内容
     */
    public void setContent(String content) {
        if (msgView != null) {
            msgView.setText(content);
        }
    }

    public void setLogoShow(boolean isShow) {
        if (logoView != null) {
            logoView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置强制取消按钮
     */
    public void setForce(boolean isForced) {
        // The guard on closeBtn means calls made before onCreate do nothing. Forced mode hides the
        // close button and blocks back-key cancel, so within this class only authSuccess can then
        // dismiss the dialog.
        if (closeBtn != null) {
            closeBtn.setVisibility(isForced ? View.GONE : View.VISIBLE);
            setCancelable(!isForced);
        }
    }

    public int getState() {
        return mState;
    }

    /**
     * 设置弹窗状态
     *
     * @param state {@link #CODE_REALNAME_STATE_PRE_SHOW} 游戏倒计时提示弹窗
     * {@link #CODE_REALNAME_STATE_FORCE_LIMIT} 不实名无法正常游戏或充值弹窗
     * {@link #CODE_REALNAME_STATE_LOGIN_ONCE} 首次登录弹窗
     * {@link #CODE_REALNAME_STATE_LIMIT_PAY} 下单时提示弹窗
     * {@link #CODE_REALNAME_STATE_GIFT_SHOW} 实名引导弹窗
     * -{@link #CODE_REALNAME_STATE_COUPON_SHOW} 完成实名认证获取优惠券弹窗
     * -{@link #CODE_REALNAME_STATE_ZX_CANCEL} 专区服务端返回指令弹窗
     * -{@link #CODE_REALNAME_STATE_ZX_FORCE} 专区服务端返回指令强制弹窗
     */
    public void setState(int state) {
        // mState is stored even before the views exist, but in that case the on-screen changes
        // made by updateState are skipped.
        mState = state;
        updateState(state);
    }

    private void updateState(int state) {
        // A code not listed here falls through the switch and leaves the text and the close button
        // unchanged.
        switch (state) {
            case CODE_REALNAME_STATE_PRE_SHOW:
                // 游戏倒计时提示弹窗
                setForce(false);
                setContent(TEXT_REALNAME_LABEL_PREPARE);
                break;
            case CODE_REALNAME_STATE_FORCE_LIMIT:
                // 不实名无法正常游戏或充值弹窗
                setForce(true);
                setContent(TEXT_REALNAME_LABEL_FORCE);
                break;
            case CODE_REALNAME_STATE_LOGIN_ONCE:
                // 首次登录弹窗
                setForce(false);
                setContent(TEXT_REALNAME_LABEL_LOGIN_ONCE);
                break;
            case CODE_REALNAME_STATE_LIMIT_PAY:
                // 下单时提示弹窗
                setForce(false);
                // Reuses the forced-mode text but stays closable.
                setContent(TEXT_REALNAME_LABEL_FORCE);
                break;
            // Gift and coupon states share the same text and close behaviour; only onClick tells
            // them apart, where the coupon state also requests a coupon.
            case CODE_REALNAME_STATE_GIFT_SHOW:
            case CODE_REALNAME_STATE_COUPON_SHOW:
                // 实名认证弹窗
                setForce(false);
                setContent(TEXT_REALNAME_LABEL_GIFT_TIPS_AUTH);
                break;
            case CODE_REALNAME_STATE_ZX_CANCEL:
                // 专区服务端返回指令弹窗，可取消
                setForce(false);
                setContent(TEXT_REALNAME_LABEL_ZX);
                break;
            case CODE_REALNAME_STATE_ZX_FORCE:
                // 专区服务端返回指令弹窗，强制
                setForce(true);
                setContent(TEXT_REALNAME_LABEL_ZX);
                break;
        }
    }

    private void initView() {
        // Inflated without a parent, so the root's own layout params are ignored; onCreate
        // attaches the result with setContentView.
        rootView = LayoutInflater.from(getContext()).inflate(
                ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_REALNAME")), null, false);

        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_realname_tips");

        okView = findView("btn_realname");
        realNameEdit = (EditText) findView("et_realname_name");
        idCardEdit = (EditText) findView("et_realname_idcard");
        logoView = findView("iv_sdk_logo");

        // findView returns null when a name is absent from the layout, so these calls assume that
        // every named view exists.
        okView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
        setLogoShow(AccountManager.getInstance().isShowLogo());
    }

    private View findView(String id) {
        // Each call converts the string name to a numeric id through ResourceMan, then searches
        // rootView for it.
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), id));
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            SQEventManager.postEvent(SQEventManager.EVENT_CLICK_CLOSE_REALNAME_DILAOG);
            pop();
        } else if (v == okView) {
            // Both fields are set in initView, so this returns early only if the layout lacked one
            // of them.
            if (realNameEdit == null || idCardEdit == null) return;
            final String realName = realNameEdit.getText().toString();
            final String idCard = idCardEdit.getText().toString();
            // Only the coupon state asks the server to send a coupon along with the verification.
            final boolean isQueryCoupon = CODE_REALNAME_STATE_COUPON_SHOW == mState;
            // 确定
            if (!checkParams(realName, idCard)) return;
            if (context != null) {
                SQEventManager.postEvent(SQEventManager.EVENT_CLICK_REALNAME_VERIFY);
                AntiAddictionManager.getInstance().realNameAuthRequest(SDKAppManager.getInstance().getContext(), isQueryCoupon, realName, idCard, new RealNameAuthCallBack() {
                    @Override
                    public void authSuccess(String msg) {
                        SQEventManager.postEvent(SQEventManager.EVENT_REALNAME_SUCCESS);
                        // The dialog is dismissed before the listener hears about success, so the
                        // listener sees it already closed.
                        dismiss();
                        if (dismissListn != null) {
                            dismissListn.onDismiss(CODE_REALNAME_SUCCESS, msg);
                        }
                    }

                    @Override
                    public void authFail(String msg) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("msg", msg);
                        SQEventManager.postEvent(SQEventManager.EVENT_REALNAME_FAILED, params);
                        // The dialog is not dismissed on failure, so the user can edit the fields
                        // and submit again.
                        CommonUtils.showToast(context, msg);
                    }

                    @Override
                    public void couponSendSuccess(String msg) {
                        // Reports the coupon without dismissing; dismissal comes from the separate
                        // authSuccess call.
                        if (dismissListn != null) {
                            dismissListn.onDismiss(CODE_COUPON_SEND_SUCCESS, msg);
                        }
                    }
                });
            }

        }

    }

    /**
     * Stops at the first failing rule and shows one toast for it. The name must be 1 to 50
     * characters. The ID must be 15 to 18 characters long: for example, length 17 passes, while 14
     * or 19 fails. Only lengths are checked, not the characters themselves.
     */
    private boolean checkParams(String realName, String idCard) {
        if (TextUtils.isEmpty(realName)) {
            CommonUtils.showToast(context, "请填写您的姓名");
            return false;
        }
        if (realName.length() > 50) {
            CommonUtils.showToast(context, "请填写您正确的姓名");
            return false;
        }
        if (TextUtils.isEmpty(idCard)) {
            CommonUtils.showToast(context, "请填写您的身份证号码");
            return false;
        }
        if (idCard.length() > 18 || idCard.length() < 15) {
            CommonUtils.showToast(context, "请检查身份证号码长度");
            return false;
        }
        return true;
    }

    private void pop() {
        // The listener gets the cancel code before the dialog is dismissed.
        if (dismissListn != null)
            dismissListn.onDismiss(CODE_REALNAME_CANCEL, "取消实名");
        dismiss();
    }

    /**
     * dismiss回调
     */
    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    /**
     * 自定义dismiss回调
     */
    public interface DialogDismissCallback {
        void onDismiss(int code, String msg);
    }

    /**
     * Implemented in onClick and passed to AntiAddictionManager, which reports the outcome of the
     * request through it.
     */
    public interface RealNameAuthCallBack {
        void authSuccess(String msg);

        void authFail(String msg);

        void couponSendSuccess(String msg);
    }

}
