/*
 * Runs a full-screen DWebView that loads a URL taken from the intent extras, wrapped by
 * WebViewUtils, and sends every navigation through processUrlLoading. The order in onCreate
 * matters: orientation from the pagestyle extra, then the view, then the parameters, then the
 * client and the JsApi bridge, and only then the load. Marker strings from IWebUrl decide whether
 * a link opens in this web view, opens in an outside app through ACTION_VIEW, or changes
 * orientation; schemes other than http and https go to other apps. Back can step through the
 * history or ask for confirmation, and close destroys the web view before finishing.
 */
package com.game.usdk.weidget.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;

import wendu.dsbridge.DWebView;

/**
 * 通用webview界面
 */
public class GameUSDKWebViewActivity extends Activity implements IWebUrl {
    private DWebView webView;
    public static final String TAG = "GameUSDKWebViewActivity";
    private String url = "";
    private String title = "";
    /**
     * When true, back shows a confirm dialog before closing.
     */
    private boolean isExitConform = false;
    /**
     * When true, back first walks the web view history.
     */
    private boolean isSupportWebViewBack = false;
    /**
     * The pagestyle intent extra: 1 means portrait, 0 means landscape, and -1 (extra absent)
     * leaves the orientation as it is.
     */
    private int pagestyle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreenOrigin();
        initView();
        parseParams();
        initWebViewClientConfig();
        loadWebUrl();
    }
    //初始化屏幕方向
    private void initScreenOrigin(){
        Intent intent =getIntent();
        pagestyle = intent.getIntExtra("pagestyle", -1);
        // Requests a change only when the current request differs; for example, pagestyle 1 while
        // already portrait does nothing.
        if(pagestyle==1&&getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }else if(pagestyle==0&&getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    private void initView() {
           // Built in code with a null attribute set rather than from a layout, and used as the
           // whole content view.
           webView = new DWebView(this, null);
            setContentView(webView);
    }

    private void parseParams() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // loadWebUrl skips loading when the resulting url is null or empty.
        url = WebViewUtils.wrapUrlParams(this,url);
        LoggerU.d("parseParams(),url:" + url + ",title:" + title);
    }

    private void loadWebUrl() {
        if (webView == null || TextUtils.isEmpty(url)) return;
            webView.setBackgroundColor(Color.TRANSPARENT);
            LoggerU.d("startWebView url=" + url);
            webView.loadUrl(url);
    }

    private void initWebViewClientConfig() {
        if (webView == null) return;
            // The bridge and client are set here, before loadWebUrl runs, so the first page
            // already goes through them.
            webView.setJavascriptInterface(new JsApi(this, webView));
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    LoggerU.e("[webview] onReceivedSslError");
                    // Any SSL error cancels the request, so a page with a certificate error does
                    // not load.
                    handler.cancel();  // 证书无效时不继续加载
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // On Android M and later handleWebError only logs, so this error closes the
                    // activity only on earlier levels.
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    handleWebError(errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        // Below M this overload passes nothing on, and the other onReceivedError
                        // handles the error instead.
                        handleWebError(error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                    }
                }

                // Logs every error, and finishes the activity only on API levels below M.
                public void handleWebError(int errorCode, String description, String failingUrl) {
                    LoggerU.e("[webview] onReceivedError, errorCode: " + errorCode + ",description: " + description + ",url: " + failingUrl);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        return;
                    }
                    // 处理加载的错误页面
                    finish();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LoggerU.i("shouldOverrideUrlLoading url=" + url);
                    return processUrlLoading(view,url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    LoggerU.i("shouldOverrideUrlLoading2 be call!");
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        String url = request.getUrl().toString();
                        LoggerU.i("shouldOverrideUrlLoading2 url=" + url);
                        return processUrlLoading(view,url);
                    }
                    // Below Lollipop this returns true, which stops the web view from loading the
                    // url.
                    return true;
                }
                // 处理所有url loading情况
                private boolean processUrlLoading(WebView view, String url) {
                    if(TextUtils.isEmpty(url)) return false;
                    try {
                        if (url.startsWith(SCHEME_HTTP) || url.startsWith(SCHEME_HTTPS)) {
                            if (url.contains(FLAG_PARAMS_INNER_OPEN)) {
                                LoggerU.i("[webview] has " + FLAG_PARAMS_INNER_OPEN + " , out open,url:" + url);
                                Bundle b= new Bundle();
                                if (url.contains("pagestyle=1")){
                                        b.putInt("pagestyle",1);
                                    LoggerU.i("检测到url包含竖屏："+url);

                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                                }else if(url.contains("pagestyle=0")){
                                        b.putInt("pagestyle",0);
                                        LoggerU.i("检测到url包含横屏："+url);
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                }

                                url = url.replace(FLAG_PARAMS_INNER_OPEN, "");
                                url = url.replace(NAME_PAGESTYLE, "");
                                url = url.replace(FLAG_PARAMS_BACK_CLOSE, "");
                                view.loadUrl(url);
                                return true;
                            }

                            if (url.contains(FLAG_PARAMS_OUT_OPEN)) {
                                LoggerU.i("[webview] has " + FLAG_PARAMS_OUT_OPEN + " , out open,url:" + url);
                                url = url.replace(FLAG_PARAMS_OUT_OPEN, "");
                                url = url.replace(FLAG_PARAMS_BACK_CLOSE, "");
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                                close();
                                return true;
                            }
                            // A plain http(s) link keeps its orientation marker in the url and
                            // loads in this web view.
                            if (url.contains(FLAG_PARAMS_PAGESTYLE_PORT)){
                                    LoggerU.i("检测到url包含竖屏："+url);
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                            }else if(url.contains(FLAG_PARAMS_PAGESTYLE_LAND)){
                                    LoggerU.i("检测到url包含横屏："+url);
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                            view.loadUrl(url);
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                String name = Uri.parse(url).getScheme();
                                CommonUtils.showToast(GameUSDKWebViewActivity.this, "请安装相关应用 [" + name + "]");
                                LoggerU.e("url不能处理，"+url);
                                finish();
                            }
                        }
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showToast(GameUSDKWebViewActivity.this, "请检查相关应用是否已经安装");
                        LoggerU.e("url不能处理，"+url);
                        finish();
                        return false;
                    }
                }
            });
    }

    /**
     * Back goes through the web view history when that is enabled and there is a page to go back
     * to; otherwise it shows the confirm dialog when that is enabled; otherwise it closes at once.
     * In the dialog, the negative button closes and the positive one only dismisses the prompt.
     */
    @Override
    public void onBackPressed() {
        if (isSupportWebViewBack && webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }
        if (isExitConform) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("确认退出吗？").setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    close();
                }
            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
            return;
        }
        close();
    }

    public void close() {
        // The web view is destroyed only on Lollipop and later; on earlier levels finish alone
        // ends the activity.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            destroyWebView();
        }

        finish();
    }

    public void destroyWebView() {
        if(webView==null) return;
            webView.clearHistory();
            webView.stopLoading();
            // Runs last, after the history is cleared and loading is stopped; the view must not be
            // used after this call.
            webView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down in close, not here.
        super.onDestroy();
        LoggerU.i("webview onDestroy");
    }
}
