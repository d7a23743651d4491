/*
 * Shows SDK web pages in a full-screen, non-cancelable dialog hosting a DWebView with a JsApi
 * bridge. While the dialog is attached, the host activity is forced to portrait and the static
 * isShowing flag is set. On detach the earlier orientation is restored. The close button runs pop,
 * which fires the dismiss callback, dismisses and unregisters the webview from PermissionManager.
 * The minimize button runs hide, which shrinks the view toward the float view's side, or toward
 * mid-screen on the left, and dismisses when the animation ends.
 */
package com.lanrato.h5gamessdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.game.usdk.weidget.webview.IWebUrl;
import com.lanrato.h5gamessdk.activity.JsApi;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.PermissionManager;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;

import wendu.dsbridge.DWebView;

public class SQWebviewDialog extends Dialog implements View.OnClickListener, IWebUrl {

    private final static String TAG = "WebviewDialog";

    public static boolean isShowing = false;
    private DWebView webView;
    private View rootView;
    private View closeBtn, minBtn;
    private TextView titleView;
    private DialogDismissCallback dismissListn;
    private boolean isForce = false;
    private int originScreen = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public SQWebviewDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    /**
     * themeResId is not used; the style is resolved the same way as in the one-argument
     * constructor.
     */
    public SQWebviewDialog(Context context, int themeResId) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    /**
     * Null until onCreate has run initView.
     */
    public View getRootView(){
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because it builds rootView, which setContentView needs.
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        // With back and outside touches disabled, the close and minimize buttons are the only ways
        // out.
        setCancelable(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        //强制竖屏
        Activity activity = (Activity) SDKAppManager.getInstance().getContext();
        if (activity == null) {
            return;
        }
        // Saved before forcing portrait so onDetachedFromWindow can put it back.
        originScreen = activity.getRequestedOrientation();
        Logger.i(TAG + " onAttachedToWindow()，origin orientation1: " + originScreen);
        isShowing = true;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Logger.i(TAG + " onAttachedToWindow()，origin orientation2: " + activity.getRequestedOrientation());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.i(TAG + " onDetachedFromWindow(), reset orientation: " + originScreen);
        isShowing = false;
        Activity activity = (Activity) SDKAppManager.getInstance().getContext();
        // As at attach, a null host context has no orientation to restore.
        if (activity != null) {
            activity.setRequestedOrientation(originScreen);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * The close button is only hidden if the view already exists; before onCreate the flag is
     * stored but nothing hides the button.
     */
    public void setForce(boolean isForce) {
        this.isForce = isForce;
        if (isForce && closeBtn != null) {
            closeBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        // A previous hide leaves rootView scaled, moved and faded. super.show runs onCreate on
        // first show, so rootView exists for this reset.
        initRootViewAnimationProp();
    }

    private void initRootViewAnimationProp() {
        if (rootView == null) {
            return;
        }
        rootView.setScaleX(1);
        rootView.setScaleY(1);
        rootView.setTranslationX(0);
        rootView.setTranslationY(0);
        rootView.setAlpha(1);
    }

    @Override
    public void hide() {
        initRootViewAnimationProp();
        // Scales the view down to about 2dp square. For example, at density 3 and a 1080px width,
        // the scale is 6 / 1080, about 0.0056.
        float targetScaleX = ScreenUtils.dip2px(getContext(), 2) * 1.0f / rootView.getWidth();
        float targetScaleY = ScreenUtils.dip2px(getContext(), 2) * 1.0f / rootView.getHeight();
        float translateX, translateY;
        if (FloatViewManager.getInstance().getFloatView() != null) {
            // Moves the view's centre to 40px from the left or right edge, matching the float
            // view's side, and vertically to 40px below the float view's y. For a width of 1080,
            // 1080/2 - 40 = 500, so the centre lands at x = 40 or x = 1040. Integer division
            // truncates odd sizes.
            translateX = FloatViewManager.getInstance().getFloatView().isFloatLeftShow() ? -(rootView.getWidth() / 2 - 40) : (rootView.getWidth() / 2 - 40);
            translateY = -(rootView.getHeight() / 2 - 40 - FloatViewManager.getInstance().getFloatView().getFloatPosition()[1]);
        } else {
            // Without a float view, the centre goes to x = 40 and y = 40 + half the screen height.
            translateX = -(rootView.getWidth() / 2 - 40);
            translateY = -(rootView.getHeight() / 2 - 40 - ScreenUtils.getScreenHeight(getContext()) / 2);
        }
        // Over 300ms the view shrinks and fades to 0.1 alpha; the dialog is only dismissed when
        // the animation ends.
        rootView.animate().scaleX(targetScaleX).scaleY(targetScaleY).translationX(translateX).translationY(translateY).alpha(0.1f).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        superHide();
                    }
                });
    }

    /**
     * Gives the anonymous animator listener a way to reach the Dialog's own dismiss.
     */
    private void superHide() {
        super.dismiss();
    }


    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    public void loadUrl(String url) {
        Logger.i("webview dialog load url:" + url);
        // Empty URLs, and calls made before onCreate has created the webview, are ignored.
        if (!TextUtils.isEmpty(url) && webView != null) {
            webView.loadUrl(url);
        }
    }

    private void initView() {
        // 无边距
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // MATCH_PARENT in both directions makes the dialog window fill the screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        rootView = LayoutInflater.from(getContext()).inflate(
                ResourceMan.getLayoutId(getContext(),
                        SDKAppManager.getInstance().getResName("SDK_DIALOG_WEBVIEW")),
                null, false);

        // Views are found by resource name through ResourceMan, not by generated ids.
        closeBtn = findView("img_dialog_close");
        minBtn = findView("img_dialog_min");
        titleView = (TextView) findView("text_dialog_title");
        webView = (DWebView) findView("webview_dialog");
        webView.fromFlag = 2;
        webView.setJavascriptInterface(new JsApi(getOwnerActivity(), webView));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.e("[webview] onReceivedSslError");
                // Cancelling makes the page load fail instead of continuing past a certificate
                // error.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links load inside this webview. Any other scheme returns false,
                // which leaves WebView's default handling of the URL in place.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

        });

        closeBtn.setOnClickListener(this);
        minBtn.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
    }

    private View findView(String stringId) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), stringId));
    }


    @Override
    public void onClick(View view) {
        // Identity comparison against the views stored in initView.
        if (view == closeBtn) {
            pop();
        } else if (view == minBtn) {
            hide();
        }
    }

    public void pop() {
        if (dismissListn != null) {
            // The callback fires before dismiss, then the webview is removed as an observer from
            // the host activity's PermissionManager.
            dismissListn.onDismiss();
        }
        dismiss();
        PermissionManager.getInstance((Activity) SDKAppManager.getInstance().getContext()).deleteObserver(webView);
    }

    public interface DialogDismissCallback {
        void onDismiss();
    }

}
