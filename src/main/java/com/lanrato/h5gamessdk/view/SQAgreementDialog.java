/*
 * Shows the privacy policy and the registration agreement in a two-tab DWebView dialog, and
 * records the user's acceptance. The views are inflated in onCreate, so loadUrl and setForce only
 * reach the WebView and the close button after the dialog has been shown. Tapping a tab switches
 * fromSDKFlag, moves the selection indicator and loads the matching URL from AgreementManager.
 * Confirm notifies the callback, dismisses and marks the agreement as checked; close reports
 * cancel and dismisses. The back key and outside taps do not close it.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.game.usdk.weidget.webview.IWebUrl;
import com.lanrato.h5gamessdk.activity.JsApi;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

import wendu.dsbridge.DWebView;

public class SQAgreementDialog extends BaseDialog implements View.OnClickListener, IWebUrl {
    private static final String TAG = "SQAgreementDialog";

    private boolean isForce = false;
    private View rootView;
    private View closeBtn;
    private DWebView webView;
    private Button conformBtn;

    private View yszcLayout;// 隐私政策导航按钮
    private View zcxyLayout;// 注册协议导航按钮
    private View yszcIndexView;// 隐私政策导航按钮选中指示器
    private View zcxyIndexView;// 注册协议导航按钮选中指示器

    private DialogDismissCallback dismissListn;
    private String userAgreementUrl;

    // 当前页面模式：1 隐私政策，2 注册协议
    public int fromSDKFlag = 1;

    public SQAgreementDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    public SQAgreementDialog(Context context, int theme) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        // With cancelling disabled, only the close and confirm buttons can end the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * closeBtn is null until onCreate, so calling this before show does not hide the button.
     */
    public void setForce(boolean isForce) {
        this.isForce = isForce;
        if (isForce) {
            if (closeBtn != null) {
                closeBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public static boolean isShowing = false;

    @Override
    public void hide() {
        // hide() here dismisses the dialog instead of keeping it hidden.
        super.dismiss();
    }

    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    /**
     * Ignores empty URLs and calls made before onCreate has created the WebView, so the initial
     * page must be loaded after show.
     */
    public void loadUrl(String url) {
        Logger.i("webview dialog load url:" + url);
        if (!TextUtils.isEmpty(url) && webView != null) {
            webView.loadUrl(url);
        }
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(
                ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_AGREENMENT")), null, false);
        closeBtn = findView("img_dialog_close");
        conformBtn = ((Button) findView("btn_ok"));

        webView = (DWebView) findView("webview_dialog");
        webView.fromFlag = 2;
        yszcLayout = findView("layout_agreement_switch_nav_index_yszc");
        zcxyLayout = findView("layout_agreement_switch_nav_index_zcxy");
        yszcIndexView = findView("view_agreement_switch_nav_index_yszc");
        zcxyIndexView = findView("view_agreement_switch_nav_index_zcxy");

        webView.setJavascriptInterface(new JsApi(getOwnerActivity(), webView));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                Logger.e("[webview] onReceivedSslError");
                // Cancelling the handler stops the page load on any certificate error instead of
                // proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links are loaded in this same WebView; returning false for any
                // other scheme leaves it to the WebView's default handling.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                } else {
                    return false;
                }
            }
        });

        closeBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        yszcLayout.setOnClickListener(this);
        zcxyLayout.setOnClickListener(this);
        conformBtn.setOnClickListener(this);
    }

    /**
     * Resolves the view by its resource name through ResourceMan, because the layout's ids are
     * looked up by name rather than through a generated R id.
     */
    private View findView(String ids) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), ids));
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            onCancel();
        } else if (v == yszcLayout) {
            // Already on this tab: return without reloading the page.
            if (fromSDKFlag == 1) {
                return;
            }
            // 切换到隐私政策
            fromSDKFlag = 1;

            yszcIndexView.setVisibility(View.VISIBLE);
            zcxyIndexView.setVisibility(View.INVISIBLE);
            // Example: from the agreement tab (flag 2), tapping the privacy tab sets flag 1, shows
            // its indicator, hides the other one and loads getUserAgreementUrl(1).
            loadUrl(AgreementManager.getInstance().getUserAgreementUrl(1));
        } else if (v == zcxyLayout) {
            if (fromSDKFlag == 2) {
                return;
            }
            // 切换到注册协议
            fromSDKFlag = 2;
            yszcIndexView.setVisibility(View.INVISIBLE);
            zcxyIndexView.setVisibility(View.VISIBLE);
            loadUrl(AgreementManager.getInstance().getUserAgreementUrl(2));
        } else if (v == conformBtn) {
            onConform();
        }
    }

    /**
     * Only confirmation marks the agreement as checked; cancel leaves AgreementManager unchanged.
     */
    private void onConform() {
        if (dismissListn != null) {
            dismissListn.onConform();
        }
        this.dismiss();
        // 同意协议
        AgreementManager.getInstance().setAgreementChecked(true);
    }

    /**
     * Public so that callers can close the dialog as a refusal; it reports onCancel and dismisses
     * without touching the agreement state.
     */
    public void onCancel() {
        if (dismissListn != null) {
            dismissListn.onCancel();
        }
        this.dismiss();
    }

    public interface DialogDismissCallback {
        void onConform();

        void onCancel();
    }
}
