/*
 * Non-cancelable dialog that asks the user to accept the user agreement and privacy policy. The
 * layout's description text gets two clickable spans, each opening its agreement URL from
 * AntiAddictionManager in a web view. Accepting saves a flag via DBUtil, calls the
 * AgreementDialogCallback and dismisses. Declining first swaps to a warning text; declining again
 * terminates the process. Views exist only after onCreate, so the setters do nothing before the
 * first show.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.usdk.manager.AntiAddictionManager;
import com.game.usdk.weidget.webview.WebViewUtils;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.ResUtil;

public class GameUSDKAgreementDialog extends Dialog implements View.OnClickListener {

    private View rootView;
    private TextView titleText;
    private TextView descText;
    private Button okView;
    private Button exitView;

    /**
     * 初次、默认
     */
    private static final int STATE_DEFAULT = 0;
    /**
     * 退出、取消
     */
    private static final int STATE_CONFIRM = 1;
    /**
     * Starts in the default state. Only the exit button moves it to STATE_CONFIRM, and nothing
     * moves it back.
     */
    private int mState = STATE_DEFAULT;
    private Context context;
    private TextView contentText;

    public GameUSDKAgreementDialog(Context context) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
        this.context = context;
    }

    public GameUSDKAgreementDialog(Context context, int themeResId) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
        this.context = context;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Both cancel flags are false, so neither the back key nor a touch outside dismisses the
     * dialog. Only the two buttons end it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            titleText.setText(title);
        }
    }

    public void setDesc(String desc) {
        if (descText != null) {
            descText.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
            descText.setText(desc);
        }
    }

    /**
     * The view is inflated without a parent and installed by onCreate. The spans are applied last
     * so they wrap the layout's own description text.
     */
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_agreement"), null, false);
        titleText = (TextView) findView("text_agreement_title");
        descText = (TextView) findView("text_agreement_desc");
        okView = (Button) findView("btn_ok");
        exitView = (Button) findView("btn_exit");
        okView.setOnClickListener(this);
        exitView.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setState(STATE_DEFAULT);
        setAgreementTextLink(descText);
    }

    /**
     * 协议、条款点击事件
     */
    private void setAgreementTextLink(TextView textView) {
        // The text must contain both bracketed titles. lastIndexOf returns -1 for a missing one,
        // and setSpan rejects a negative start.
        if (textView == null || TextUtils.isEmpty(textView.getText().toString())) {
            return;
        }
        String title = textView.getText().toString();

        SpannableString spannableString = new SpannableString(title);
        //用户协议点击事件
        ClickableSpan agreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    // Argument 2 selects the user agreement URL; the privacy span below uses 1.
                    // Any exception while fetching or opening is printed, and the click is
                    // ignored.
                    String userAgreementUrl = AntiAddictionManager.getInstance().getUserAgreementUrl(2);
                    WebViewUtils.startWebView(context, userAgreementUrl, "", new Bundle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#E73C40"));
                ds.setUnderlineText(false);
            }
        };

        //隐私政策（隐私协议）点击事件
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    String userAgreementUrl = AntiAddictionManager.getInstance().getUserAgreementUrl(1);
                    WebViewUtils.startWebView(context, userAgreementUrl, "", new Bundle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#E73C40"));
                ds.setUnderlineText(false);
            }
        };
        // Each span covers the last occurrence of its title. The length 6 counts the two bracket
        // characters plus four inner characters, so a title starting at index 10 gets a span from
        // 10 to 16.
        spannableString.setSpan(agreementClickableSpan, title.lastIndexOf("《用户协议》"), title.lastIndexOf("《用户协议》") + 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(privacyClickableSpan, title.lastIndexOf("《隐私政策》"), title.lastIndexOf("《隐私政策》") + 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        textView.setText(spannableString);
        textView.setLinksClickable(true);
        // LinkMovementMethod is what lets the spans receive clicks; setting the text alone would
        // only draw them.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private View findView(String id) {
        return rootView.findViewById(ResUtil.view(context, id));
    }

    @Override
    public void onClick(View v) {
        // The first exit press only swaps the text to the warning. The second exits the process
        // with status 0, without dismissing or calling the listener.
        if (v == okView) {
            pop();
        } else if (v == exitView) {
            if (mState == STATE_CONFIRM) {
                System.exit(0);
            } else {
                setState(STATE_CONFIRM);
            }
        }
    }

    private void setState(int state) {
        this.mState = state;
        // setDesc replaces the spanned text with a plain string, so the agreement links are gone
        // in the confirm state.
        if (state == STATE_CONFIRM) {
            setTitle("温馨提示");
            setDesc("若您选择不同意协议，我们将无法为您提供游戏服务。");
        }
    }

    /**
     * The flag is written before the listener runs, so code in onConfirm already sees the
     * agreement as accepted.
     */
    private void pop() {
        //将标识保存到本地
        DBUtil.setBoolean(getContext(), DBUtil.FILE_DEFAULT, DBUtil.KEY_SP_AGREEMENT_OK, true);
        if (agreementDialogListn != null) {
            agreementDialogListn.onConfirm();
        }
        dismiss();
    }

    private AgreementDialogCallback agreementDialogListn;

    public void setAgreementDialogListn(AgreementDialogCallback listn) {
        this.agreementDialogListn = listn;

    }

    public interface AgreementDialogCallback {
        void onConfirm();
    }
}
