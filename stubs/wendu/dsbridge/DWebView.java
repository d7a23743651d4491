/*
 * Stand-in for DSBridge's wendu.dsbridge.DWebView (2.x style), which no registry here serves: a
 * WebView whose page calls, by name, the public @JavascriptInterface methods taking one JSONObject
 * of the object given to setJavascriptInterface, through window._dsbridge.call(name, argsJson).
 * It also answers the page's file input from the album or the camera, asking for permissions
 * first, as the SDK's ActivityResultManager and PermissionManager expect.
 */
package wendu.dsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.gamesdk.baselibs.utils.PermissionManager;
import com.lanrato.h5gamessdk.manager.ActivityResultManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

public class DWebView extends WebView implements Observer {
    private static final String TAG = "DWebView";
    private static final int CODE_ALBUM = 10304;
    private static final int CODE_CAMERA = 10303;

    public static ValueCallback<Uri> valueCallback;
    public static ValueCallback<Uri[]> valueCallbackV5;

    /**
     * 2 when the view sits in a dialog over the game activity, which then opens the picker;
     * otherwise the view's own activity does.
     */
    public int fromFlag = 0;

    private Object javascriptInterface;
    private WebChromeClient chromeClient;

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        super.addJavascriptInterface(this, "_dsbridge");
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (chromeClient != null) {
                    chromeClient.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                valueCallbackV5 = filePathCallback;
                choose(params.isCaptureEnabled() ? CODE_CAMERA : CODE_ALBUM);
                return true;
            }

            // Called by the WebView of systems before 5.0.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                valueCallback = uploadMsg;
                choose(capture != null && capture.length() > 0 ? CODE_CAMERA : CODE_ALBUM);
            }
        });
    }

    public void setJavascriptInterface(Object javascriptInterface) {
        this.javascriptInterface = javascriptInterface;
    }

    /**
     * Keeps the bridge's own client and passes the progress on to this one.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Only onProgressChanged of the given client is ever called, so its alerts, titles and
        // file chooser go unused. DSBridge's DWebView passes the other chrome callbacks on to the
        // client set here as well.
        chromeClient = client;
    }

    /**
     * What the page's script reaches: calls the interface object's method of that name with the
     * argument object parsed from argsJson (null when there is none). The result goes back as its
     * text, "" for void, null, or a method that does not exist or is not annotated.
     */
    @JavascriptInterface
    public String call(String methodName, String argsJson) {
        if (javascriptInterface == null) {
            return "";
        }
        try {
            Method method = javascriptInterface.getClass().getMethod(methodName, JSONObject.class);
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                Log.e(TAG, "not a javascript interface method: " + methodName);
                return "";
            }
            Object result = method.invoke(javascriptInterface,
                    argsJson == null || argsJson.isEmpty() ? null : new JSONObject(argsJson));
            return result == null ? "" : result.toString();
        } catch (Exception e) {
            Log.e(TAG, "call " + methodName + " failed: " + e);
            return "";
        }
    }

    /**
     * Cancels the pending file choice, so the page's file input works again.
     */
    public static void onReceiveNullValue() {
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
            valueCallback = null;
        }
        if (valueCallbackV5 != null) {
            valueCallbackV5.onReceiveValue(null);
            valueCallbackV5 = null;
        }
    }

    private Activity host() {
        return (Activity) (fromFlag == 2 ? SDKAppManager.getInstance().getContext() : getContext());
    }

    /**
     * Opens the album (storage permission) or the camera (camera and storage); missing permissions
     * are asked for first, and the grant comes back through PermissionManager to update().
     */
    private void choose(int requestCode) {
        String[] permissions = requestCode == CODE_CAMERA
                ? new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionManager permissionManager = PermissionManager.getInstance(host());
        for (String permission : permissions) {
            if (permissionManager.lacksPermission(permission)) {
                permissionManager.addObserver(this);
                ActivityCompat.requestPermissions(host(), permissions, requestCode);
                return;
            }
        }
        update(permissionManager, requestCode);
    }

    @Override
    public void update(Observable observable, Object requestCode) {
        observable.deleteObserver(this);
        Activity activity = host();
        try {
            if (Integer.valueOf(CODE_ALBUM).equals(requestCode)) {
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
            } else if (Integer.valueOf(CODE_CAMERA).equals(requestCode)) {
                // The photo goes to a new gallery entry; its file path is what the result side reads.
                Uri output = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                Cursor cursor = activity.getContentResolver().query(output, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    ActivityResultManager.getInstance().setTakePicUri(cursor.getString(0));
                }
                if (cursor != null) {
                    cursor.close();
                }
                activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output), 101);
            }
        } catch (Exception e) {
            Log.e(TAG, "open picker failed: " + e);
            onReceiveNullValue();
        }
    }
}
