/*
 * Wraps a BaseCommonWebView in a dialog that can't be cancelled, and forwards page loading and
 * header settings to it. The view is created in onCreate, so each setter reaches it only if it
 * already exists at the time of the call. Title, button title, tips and check state are also kept
 * in fields. The web view's close callback dismisses the dialog, and the back key steps back
 * inside the web view instead of closing it.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.ResUtil;

public class GameUSDKWebviewDialog extends Dialog {

    private BaseCommonWebView rootView;
    private TextView titleView;
    private String msg;
    private String showAgainTips;

    private String btnTitle;
    private String title;
    private boolean isCheck;
    /**
     * When true, the back key steps back through the web view; when false, back does nothing,
     * since cancelling is off as well.
     */
    private boolean isBackAvailable = true;

    public GameUSDKWebviewDialog(Context context) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
    }

    public GameUSDKWebviewDialog(Context context, int theme) {
        super(context, ResUtil.style(context,"GameSDKCommonDialog"));
    }

    public View getRootView() {
        return rootView;
    }

    public void setTitle(String title) {
        this.title = title;
        if(null != rootView) {
            rootView.setTitle(title);
        }
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
        if(null != rootView) {
            rootView.setBtnTitle(btnTitle);
        }
    }

    public void setShowAgainTips(String showAgainTips) {
        this.showAgainTips = showAgainTips;
        if(null != rootView) {
            rootView.setShowAgainTips(showAgainTips);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch can close the dialog; closing comes from the
        // web view's close callback.
        setCancelable(false);
    }

    private void initView() {
        rootView = new BaseCommonWebView(getContext());
        rootView.setWebViewCloseCallBack(new BaseCommonWebView.WebViewCloseCallBack() {
            @Override
            public void onClosed() {
                dismiss();
            }
        });
    }

    public void load(String url) {
        if(rootView != null) {
            rootView.load(url);
        }
    }

    /**
     * Replaces Dialog's back handling, so back never dismisses the dialog. It calls the web view's
     * back, and does nothing when back is disabled.
     */
    @Override
    public void onBackPressed() {
        if(rootView != null && isBackAvailable) {
            rootView.back();
        }
    }

    public void setCloseButtonVisible(boolean flag) {
        if(rootView != null) {
            rootView.setCloseButtonVisible(flag);
        }
    }

    /**
     * The flag is stored only when the view exists, so a call made before onCreate changes neither
     * the button nor the back key.
     */
    public void setBackButtonVisible(boolean isBackAvailableFlag) {
        if(rootView != null) {
            rootView.setBackButtonVisible(isBackAvailableFlag);
            this.isBackAvailable = isBackAvailableFlag;
        }
    }

    public void setIsCheck(boolean flag) {
        this.isCheck = flag;
        if(null != rootView) {
            rootView.setIsCheck(flag);
        }
    }

}
