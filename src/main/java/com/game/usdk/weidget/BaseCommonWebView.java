/*
 * Compound view that hosts a ProgressWebView under a title bar with back, close and OK buttons,
 * plus an optional "don't show again" row. Callers set the title, button text and tips text, then
 * load a URL. The back button walks the web history and falls back to closing. Closing destroys
 * the web view and notifies the WebViewCloseCallBack. When the tips row is visible and ticked,
 * closing also stores a flag in DBUtil. The OK button and the history fallback both reuse the
 * close path by simulating a click on the close button.
 */
package com.game.usdk.weidget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.ResUtil;

public class BaseCommonWebView extends LinearLayout implements View.OnClickListener {

    private ProgressWebView progressWebView;
    private View backBtn, closeBtn;
    private Button okBtn;
    private TextView titleView;
    private String title, btnTitle, showAgainTips;
    private CheckBox showAgainCheckBox;
    private boolean isCheck;
    private WebViewCloseCallBack callback;
    private View showAgainTipsView;
    private TextView showAgainTipsTextView;

    public BaseCommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BaseCommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseCommonWebView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Stores the text and updates the title view when it exists. Every constructor inflates the
     * layout first, so the view is normally present.
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
        if (okBtn != null) {
            okBtn.setText(btnTitle);
        }
    }

    /**
     * @param content 数据协议是否再提醒
     */
    public void setShowAgainTips(String content) {
        this.showAgainTips = content;
        // The row is shown only for non-empty text. Null or empty content hides it, which also
        // keeps the close handler from saving the flag.
        if (showAgainTipsTextView != null && showAgainTipsView != null && !TextUtils.isEmpty(content)) {
            showAgainTipsView.setVisibility(VISIBLE);
            showAgainTipsTextView.setText(content);
        } else if (showAgainTipsView != null) {
            showAgainTipsView.setVisibility(GONE);
        }
    }

    public void setWebViewCloseCallBack(WebViewCloseCallBack callback) {
        this.callback = callback;
    }

    public ProgressWebView getProgressWebView() {
        return this.progressWebView;
    }

    /**
     * Inflates the layout directly into this LinearLayout and resolves ids by name through
     * ResUtil. The listener calls below assume the layout defines every one of these views.
     */
    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_webview_common"), this);
        progressWebView = (ProgressWebView) findViewById(ResUtil.view(getContext(), "webview_common"));
        backBtn = findViewById(ResUtil.view(getContext(), "img_webview_back"));
        closeBtn = findViewById(ResUtil.view(getContext(), "img_webview_close"));
        okBtn = (Button) findViewById(ResUtil.view(getContext(), "btn_ok"));
        titleView = (TextView) findViewById(ResUtil.view(getContext(), "text_webview_title"));
        showAgainTipsView = findViewById(ResUtil.view(getContext(), "layout_show_again_tips"));
        showAgainCheckBox = (CheckBox) findViewById(ResUtil.view(getContext(), "checkbox_show_again"));
        showAgainTipsTextView = (TextView) findViewById(ResUtil.view(getContext(), "text_show_again_tips"));
        backBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        showAgainTipsView.setOnClickListener(this);
    }

    /**
     * Used by the back button and usable for a host's back key. With history it goes back one
     * page; otherwise it closes exactly as the close button would.
     */
    public void back() {
        if (progressWebView != null && progressWebView.canGoBack()) {
            progressWebView.goBack();
        } else {
            closeBtn.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            back();
        } else if (v == closeBtn) {
            // The web view is destroyed before the callback runs, so the callback must not use it
            // again. The callback fires only while the web view reference is set.
            if (progressWebView != null) {
                progressWebView.destroy();
                if (callback != null) {
                    callback.onClosed();
                }
            }
            // The preference is written after the close callback. A failure in DBUtil is printed
            // and ignored, so closing still completes.
            if (showAgainTipsView.getVisibility() == VISIBLE && showAgainCheckBox.isChecked()) {
                try {
                    DBUtil.setBoolean(this.getContext(), DBUtil.FILE_DEFAULT, DBUtil.KEY_DONT_SHOW_AGREEMENT_AGAIN, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v == okBtn) {
            // OK has no handler of its own. It goes through the close branch, including the
            // preference write.
            closeBtn.performClick();
        } else if (v == showAgainTipsView) {// Agreement选中"不再提示"
            showAgainCheckBox.setChecked(!showAgainCheckBox.isChecked());
        }

    }

    /**
     * 关闭按钮显示隐藏
     */
    public void setCloseButtonVisible(boolean enable) {
        if (closeBtn != null) {
            closeBtn.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    /**
     * 返回按钮显示隐藏
     */
    public void setBackButtonVisible(boolean enable) {
        if (backBtn != null) {
            backBtn.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    private void checkWebviewCanBack() {
        if (progressWebView.canGoBack()) {
            backBtn.setVisibility(VISIBLE);
        } else {
            backBtn.setVisibility(INVISIBLE);
        }
    }

    public void load(String urlOrHtml) {
        if (progressWebView != null) {
            progressWebView.loadUrl(urlOrHtml);
        }
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
        if (showAgainCheckBox != null) {
            showAgainCheckBox.setChecked(isCheck);
        }
    }

    public interface WebViewCloseCallBack {
        void onClosed();
    }
}
