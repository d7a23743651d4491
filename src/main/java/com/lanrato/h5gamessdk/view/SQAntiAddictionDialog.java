/*
 * Shows an anti-addiction notice whose text and button depend on one of four state codes, and can
 * log the player out. setState stores the code and applies it through updateState, which fills the
 * title, content and description and chooses between an acknowledge button and a switch-account
 * button. In switch-account mode, show() starts a 10-second countdown that writes the remaining
 * seconds into the button; when it runs out, the dialog closes and the player is logged out.
 * Pressing the button in that mode logs out at once. Every close goes through pop, which notifies
 * the listener, dismisses and stops the timer.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.CountDownTimer;
import com.gamesdk.baselibs.utils.DateTimeUtil;
import com.gamesdk.baselibs.utils.ResourceMan;

public class SQAntiAddictionDialog extends BaseDialog implements View.OnClickListener {
    /**
     * 防沉迷桌面提示
     */
    public static final int CODE_ANTIADDICTION_STATE_TIPS = 201;

    /**
     * 防沉迷强制限制
     */
    public static final int CODE_ANTIADDICTION_STATE_FORCE_LIMIT = 202;

    /**
     * 防沉迷每次登录提示
     */
    public static final int CODE_ANTIADDICTION_STATE_LOGIN_ONCE = 203;

    /**
     * 防沉迷游客游戏时间已满提示
     */
    public static final int CODE_ANTIADDICTION_STATE_GUEST_TIME_LIMIT_LOGOUT = 204;

    private Context context;
    private View rootView;
    private TextView titleText;

    private TextView contentText;

    private TextView descText;

    private Button okView;

    private View logoView;

    /**
     * True when the button only acknowledges; false makes the button, the countdown and its expiry
     * log the player out.
     */
    private boolean isOkModel = false;

    private CountDownTimer mMyCountDownTimer;

    private int mState = CODE_ANTIADDICTION_STATE_TIPS;
    private String mTitle;
    private String mContent;
    /**
     * Starts as an empty string rather than null, so the states that reuse mDesc hide the
     * description until setDesc supplies one.
     */
    private String mDesc = "";

    private DialogDismissCallback dismissListn;

    public SQAntiAddictionDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        this.context = context;
    }

    public SQAntiAddictionDialog(Context context, int theme) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        this.context = context;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setLogoShow(boolean show) {
        if (logoView != null) logoView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The text views exist only after onCreate, so before the first show these setters just
     * remember the value; updateState reads these fields back for the states that reuse them.
     */
    public void setTitle(String title) {
        this.mTitle = title;
        if (titleText != null) {
            titleText.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);
            titleText.setText(title);
        }
    }

    public void setContent(String content) {
        this.mContent = content;
        if (contentText != null) {
            contentText.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            // Content is rendered as HTML, which is how the guest-limit message colours part of
            // its text red.
            contentText.setText(Html.fromHtml(content));
        }
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
        if (descText != null) {
            this.mDesc = desc;
            descText.setVisibility(TextUtils.isEmpty(desc) ? View.INVISIBLE : View.VISIBLE);
            descText.setText(desc);
        }
    }

    public void setShowOkView(boolean isOkModel) {
        if (okView != null) {
            okView.setText(isOkModel ? "我知道了" : "切换帐号");
            okView.setVisibility(View.VISIBLE);
        }
        this.isOkModel = isOkModel;
    }

    /**
     * Unknown codes match no case and leave the texts and the button mode as they were.
     */
    private void updateState(int state) {
        switch (state) {
            case CODE_ANTIADDICTION_STATE_TIPS:
                // This state clears the stored title and content, so a later switch to a state
                // that reuses them shows them empty unless they are set again.
                setTitle("");
                setContent("");
                setDesc(mDesc);
                setShowOkView(true);
                break;
            case CODE_ANTIADDICTION_STATE_FORCE_LIMIT:
                setTitle(mTitle);
                setContent(mContent);
                setDesc(mDesc);
                setShowOkView(false);
                break;
            case CODE_ANTIADDICTION_STATE_LOGIN_ONCE:
                setTitle(mTitle);
                setContent(mContent);
                setDesc(mDesc);
                setShowOkView(true);
                break;
            case CODE_ANTIADDICTION_STATE_GUEST_TIME_LIMIT_LOGOUT:
                setTitle("温馨提示");
                setContent("您的游客体验时间已满，根据相关政策规定，我们将<font color='red'>断开当前游戏连接</font>，请您先完成实名认证后再登录游戏。");
                setDesc(mDesc);
                setShowOkView(false);
                break;
        }
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(
                ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_ANTI_ADDICTION")), null, false);
        titleText = (TextView) findView("text_addiction_title");
        contentText = (TextView) findView("text_addiction_content");
        descText = (TextView) findView("text_addiction_desc");
        logoView = findView("iv_sdk_logo");

        okView = (Button) findView("btn_ok");
        okView.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setLogoShow(AccountManager.getInstance().isShowLogo());
    }

    private View findView(String ids) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), ids));
    }

    @Override
    public void onClick(View v) {
        if (v == okView) {
            // Switch-account mode logs out before closing; acknowledge mode only closes.
            if (!isOkModel) {
                logout();
            }
            pop();
        }
    }

    /**
     * Cancelling and clearing the timer lets the next startCountDownTime build a fresh one.
     */
    private void pop() {
        if (dismissListn != null) {
            dismissListn.onDismiss();
        }
        dismiss();
        if (mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
            mMyCountDownTimer = null;
        }
    }

    @Override
    public void show() {
        super.show();
        // The countdown starts on every show, after the views exist, so onTick can find okView.
        startCountDownTime();
    }

    /**
     * The SDK context is cast to Activity, so it must be an Activity when logout runs or the cast
     * throws.
     */
    private void logout() {
        // 通知sdk登出
        BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(6);
        new SQGamesSDKImpl().sdkLogout((Activity) SDKAppManager.getInstance().getContext(), callback);
    }

    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        this.mState = state;
        updateState(state);
    }

    private static final long MILLIS_IN_FUTURE = 10 * 1000; //10s

    private static final long COUNTDOWN_INTERVAL = 1000; //1s

    /**
     * Returns at once in acknowledge mode; otherwise it reuses an existing timer, or creates one
     * counting 10000 ms in 1000 ms steps, and then starts it.
     */
    public synchronized void startCountDownTime() {
        //立即返回，不需要倒计时
        if (isOkModel) {
            return;
        }
        if (mMyCountDownTimer == null) {
            mMyCountDownTimer = new CountDownTimer(MILLIS_IN_FUTURE, COUNTDOWN_INTERVAL) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Stops updating the label if the state switched to acknowledge mode after the
                    // countdown began.
                    if (okView == null || isOkModel) return;
                    SpannableString str = new SpannableString("切换帐号（" + DateTimeUtil.getSecond(millisUntilFinished) + "秒）");
                    // The red span runs from index 4, the opening bracket after the four-character
                    // label, to 4 plus the number of digits in the seconds plus 3. For a one-digit
                    // value 9, the text 切换帐号（9秒） has 8 characters, so the span 4 to 8 covers （9秒）
                    // and ends exactly at the end of the text.
                    str.setSpan(
                            new ForegroundColorSpan(
                                    SQAntiAddictionDialog.this.getContext().getResources().getColor(ResourceMan.getColorId(SQAntiAddictionDialog.this.context, "sq_h5_sdk_red"))),
                            4,
                            String.valueOf(DateTimeUtil.getSecond(millisUntilFinished)).length() + 4 + 3,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    okView.setText(str);
                }

                @Override
                public void onFinish() {
                    // A state set to OK mode after show leaves only the closing to the user.
                    if (isOkModel) return;
                    // Expiry closes first and then logs out, the reverse of the order on the
                    // button path.
                    pop();
                    logout();
                }
            };
        }
        mMyCountDownTimer.start();
    }

    public interface DialogDismissCallback {
        void onDismiss();
    }
}
