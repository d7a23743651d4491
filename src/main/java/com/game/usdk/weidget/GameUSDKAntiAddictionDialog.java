/*
 * Non-cancelable dialog with a title, content, description and one button, used for anti-addiction
 * notices. By default the button switches account: it logs out through GameUSDK, reports
 * logoutSuccess to the game's switch-account listener, then dismisses. After setTipsConform the
 * button reads as an acknowledgement and only dismisses. The DialogDismissCallback runs before
 * dismiss in both cases.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.xutils.tools.utils.ResUtil;

public class GameUSDKAntiAddictionDialog extends Dialog implements View.OnClickListener {

    private View rootView;
    private TextView titleText;
    private TextView descText;
    private Button okView;
    /**
     * False means the button triggers the account switch. Only setTipsConform sets it to true, and
     * nothing resets it.
     */
    private boolean isOkModel = false;
    private Context context;
    private TextView contentText;

    public GameUSDKAntiAddictionDialog(Context context) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
        this.context = context;
    }

    public GameUSDKAntiAddictionDialog(Context context, int themeResId) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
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

    /**
     * Like the other setters, this works only after onCreate has inflated the views. Before the
     * first show the fields are null and the call is ignored.
     */
    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            titleText.setText(title);
        }
    }

    public void setContent(String content) {
        if (contentText != null) {
            contentText.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            contentText.setText(content);
        }
    }

    public void setDesc(String desc) {
        if (descText != null) {
            descText.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
            descText.setText(desc);
        }
    }

    /**
     * Only the label changes here; which action the button runs depends on isOkModel. Calling
     * setShowOkView(false) alone keeps whatever mode is already set.
     */
    public void setShowOkView(boolean isOk) {
        if (okView != null) {
            okView.setText(isOk ? "我知道了" : "切换帐号");
            okView.setVisibility(View.VISIBLE);
        }
    }

    public void setTipsConform(String msg) {
        setDesc(msg);
        setShowOkView(true);
        isOkModel = true;
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_anti_addiction"), null, false);
        titleText = (TextView) findView("text_addiction_title");
        contentText = (TextView) findView("text_addiction_content");
        descText = (TextView) findView("text_addiction_desc");
        okView = (Button) findView("btn_ok");
        okView.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Ids are resolved against the SDK-wide context from GameUSDK rather than the dialog's own
     * context.
     */
    private View findView(String name) {
        return rootView.findViewById(ResUtil.view(GameUSDK.getInstance().getContext(), name));
    }

    @Override
    public void onClick(View v) {
        if (v == okView) {
            if (!isOkModel) {
                changeFXAccount();
            }
            pop();
        }
    }

    /**
     * 切换帐号：先登出，再通知游戏方
     */
    private void changeFXAccount() {

        // The logout listener ignores both outcomes. The switch-account listener is told of
        // success right after the logout call is made, without waiting for its result.
        GameUSDK.getInstance().logout(context, new GameULogoutListener() {
            @Override
            public void logoutSuccess() {
            }

            @Override
            public void logoutFail(int code, String msg) {
            }
        });

        // The switch-account listener must already be set on GameUSDK, since its result is called
        // directly.
        GameUSDK.getInstance().getSwitchAccountListener().logoutSuccess();
    }


    private void pop() {
        if (dismissListn != null) {
            dismissListn.onDismiss();
        }
        dismiss();
    }

    private DialogDismissCallback dismissListn;

    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;

    }

    public interface DialogDismissCallback {
        void onDismiss();
    }

}
