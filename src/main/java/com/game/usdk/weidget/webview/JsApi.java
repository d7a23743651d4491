/*
 * Bridges calls from H5 pages in a DWebView to native actions. sdkCall checks a method name
 * against supportMethods and dispatches it to one handler. Each handler reads its arguments from a
 * JSONObject and acts on the Activity and DWebView given to the constructor. Toast, cache-clear
 * and reload work is posted to the UI thread with runOnUiThread, while log settings and image
 * saving go to SDK-wide utilities. Most handlers catch and print their own exceptions, and sdkCall
 * returns an empty string on every path.
 */
package com.game.usdk.weidget.webview;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.game.usdk.GameUSDK;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.ImageDownLoaderFinishUtils;
import com.gamesdk.baselibs.images.ImageDownLoader;

import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class JsApi {

    public static final String TAG = "JsApi";
    /**
     * Method names H5 may pass to sdkCall; a name is dispatched only if it is also listed in
     * supportMethods.
     */
    private static final String METHOD_SDKCLOSEBOX = "sdkCloseBox";
    private static final String METHOD_SDKTOAST = "sdkToast";
    private static final String METHOD_SDKCOPY = "sdkCopy";
    private static final String METHOD_SDKOPENAPP = "sdkOpenApp";
    private static final String METHOD_SDKCLEARWEB = "sdkClearWeb";
    private static final String METHOD_SDKRELOAD = "sdkReload";
    private static final String METHOD_SDKLOGSETTING = "sdkLogSetting";
    private static final String METHOD_SDKSAVEIMAGE = "sdkSaveImage";
    //可供外部H5调用的方法
    public String[] supportMethods = new String[]{
            METHOD_SDKCLOSEBOX,
            METHOD_SDKTOAST,
            METHOD_SDKCOPY,
            METHOD_SDKOPENAPP,
            METHOD_SDKCLEARWEB,
            METHOD_SDKRELOAD,
            METHOD_SDKLOGSETTING,
            METHOD_SDKSAVEIMAGE
    };
    /**
     * Host activity: closed by sdkCloseBox, used to reach the clipboard, and the thread that
     * toasts, cache clearing and reloads are posted to.
     */
    private Activity mActivity;
    private DWebView mWebView;

    public JsApi(Activity activity, DWebView webView) {
        this.mActivity = activity;
        mWebView = webView;
    }

    /**
     * Dispatches an H5 call by name. An unlisted name returns an empty string at once, and a
     * listed one runs its handler. Only sdkSaveImage's result is passed back, and that is also
     * empty. For example, sdkCall("sdkCopy", {"msg":" abc "}) copies "abc" and returns "".
     */
    public String sdkCall(String method, JSONObject paramObject) {
        // supportMethod compares case-sensitively, so a name like "SDKCOPY" is rejected here even
        // though the branches below ignore case.
        if (!supportMethod(method)) {
            return "";
        }
        if (method.equalsIgnoreCase(METHOD_SDKCLOSEBOX)) {
            sdkCloseBox(paramObject);
        } else if (method.equalsIgnoreCase(METHOD_SDKTOAST)) {
            sdkToast(paramObject);
        } else if (method.equalsIgnoreCase(METHOD_SDKCOPY)) {
            sdkCopy(paramObject);
        } else if (method.equalsIgnoreCase(METHOD_SDKOPENAPP)) {
            sdkOpenApp(paramObject);
        } else if (method.equalsIgnoreCase(METHOD_SDKCLEARWEB)) {
            sdkClearWeb(paramObject);
        } else if (method.equalsIgnoreCase(METHOD_SDKRELOAD)) {
            sdkReload(paramObject);
        } else if (method.equalsIgnoreCase(METHOD_SDKLOGSETTING)) {
            sdkLogSetting(paramObject);
        }else if (method.equalsIgnoreCase(METHOD_SDKSAVEIMAGE)) {
           return sdkSaveImage(paramObject);
        }
        return "";
    }


    /**
     * Linear scan over supportMethods that keeps going after a match; a null name matches nothing
     * because equals is called on the array entry.
     */
    private boolean supportMethod(String methodName) {
        boolean flag = false;
        for (String s : supportMethods) {
            if (s.equals(methodName)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Finishes the host activity, which closes the page; the parameter is never read.
     */
    @JavascriptInterface
    public void sdkCloseBox(JSONObject paramObject) {
        LoggerU.i("----js call native function:sdkCloseBox");
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @JavascriptInterface
    public void sdkToast(JSONObject paramObject) {
        LoggerU.i("----js call native function:sdkToast");
        try {
            // optString gives an empty string when "msg" is absent, so no toast is shown; a null
            // paramObject throws here and is caught below.
            String toastInfo = paramObject.optString("msg");
            if (!TextUtils.isEmpty(toastInfo)) {
                // Toasts are shown from the UI thread because calls from the page may arrive on
                // another thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showToast(mActivity, "" + toastInfo);
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void sdkCopy(JSONObject paramObject) {
        LoggerU.i("----js call native function:sdkCopy");
        try {
            String msg = paramObject.optString("msg");
            if (mActivity != null && !TextUtils.isEmpty(msg)) {
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    // The text is trimmed before copying, so " abc " lands on the clipboard as
                    // "abc"; the confirmation toast follows only after setText.
                    cm.setText(msg.trim());
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.showToast(mActivity, "已复制到剪贴板");
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sdkOpenApp(JSONObject paramObject) {
        if (paramObject == null) {
            return;
        }
        try {
            LoggerU.i("----js call native function:sdkOpenApp:" + paramObject.toString());
            String app = paramObject.optString("app");
            LoggerU.i("sdkOpenApp :" + app);
            // Passes the "app" value, which is empty if absent, to CommonUtils.openApp, using the
            // SDK-wide context rather than mActivity.
            CommonUtils.openApp(GameUSDK.getInstance().getContext(), app);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void sdkClearWeb(JSONObject paramObject) {
        if (paramObject == null) {
            return;
        }
        try {
            LoggerU.i("----js call native function:sdkClearWeb:" + paramObject.toString());
            if (mWebView != null) {
                LoggerU.i("start clear web cache!");
                // WebView methods must run on the UI thread, and clearCache(true) also removes the
                // disk-cached files.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.clearCache(true);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sdkReload(JSONObject paramObject) {
        if (paramObject == null) {
            return;
        }
        try {
            LoggerU.i("----js call native function:sdkReload:" + paramObject.toString());
            if (mWebView != null) {
                LoggerU.i("start sdkReload web !");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stopping first halts any load in progress before the page is loaded
                        // again.
                        mWebView.stopLoading();
                        mWebView.reload();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sdkLogSetting(JSONObject paramObject) {
        if (paramObject == null) {
            return;
        }
        LoggerU.i("----js call native function:sdkLogSetting:" + paramObject.toString());
        try {
            // optInt yields 0 for missing keys, so {} turns debug logging off and sets level 0;
            // only "open":1 turns it on.
            int openOption = paramObject.optInt("open");
            int levelOption = paramObject.optInt("level");
            LoggerU.i("sdkLogSetting =>  openOption:" + openOption + ",levelOption:" + levelOption);
            LoggerU.setDebug(openOption == 1);
            LoggerU.setDebugLevel(levelOption);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public String sdkSaveImage(JSONObject paramObject) {
        try {
            LoggerU.i("----js call native function:sdkSaveImage:" + paramObject.toString());
                String  url = paramObject.optString("url");
            // The outcome is reported through the listener: once the image loads, its URL is
            // handed to ImageDownLoaderFinishUtils.finish with true. A null paramObject throws at
            // the log line above and is caught.
            ImageDownLoader.getInstance(GameUSDK.getInstance().getContext()).downloadImage(url, new ImageDownLoader.OnImageLoaderListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String url) {
                    ImageDownLoaderFinishUtils.finish(GameUSDK.getInstance().getContext(),url,true);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The page receives an empty string whether or not the image loads.
        return "";
    }

}
