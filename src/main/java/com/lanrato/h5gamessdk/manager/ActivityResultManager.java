/*
 * Handles activity results for pictures that a web page in DWebView asked for: request 100 is a
 * gallery choice and request 101 is a camera shot. The file path is found (from MediaStore for the
 * gallery, or from the path saved by setTakePicUri for the camera) and handed as a file Uri, or
 * null, to whichever DWebView file callbacks are pending. setTakePicUri has to be called before
 * the camera starts so that request 101 has a path.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;

import java.io.File;
import java.util.Locale;

import wendu.dsbridge.DWebView;

public class ActivityResultManager {

    private static ActivityResultManager instance;

    private String picTakeUri = null;

    public static synchronized ActivityResultManager getInstance() {
        if (instance == null) {
            instance = new ActivityResultManager();
        }
        return instance;
    }

    private ActivityResultManager() {
    }

    public void setTakePicUri(String picTakeUri) {
        this.picTakeUri = picTakeUri;
    }

    public void process(int requestCode, int resultCode, Intent data) {
        Logger.i(String.format(Locale.getDefault(), "onActivityResult(),requestCode:%d,resultCode:%d", requestCode, resultCode));
        // A cancelled or failed result goes straight to DWebView.onReceiveNullValue and does not
        // go through handleResponse.
        if (resultCode != Activity.RESULT_OK) {
            DWebView.onReceiveNullValue();
            return;
        }
        String filePath = "";
        if (requestCode == 100) {
            //从相册选择图片
            if (data == null) {
                handleResponse(null);
                return;
            }
            Uri uri = data.getData();
            if (uri == null) {
                filePath = null;
            }
            try {
                // Reads the MediaStore DATA column of the chosen content Uri to get a filesystem
                // path from the first row.
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor actualImageCursor = SDKAppManager.getInstance().getContext().getContentResolver().query(uri, proj, null, null, null);
                if (actualImageCursor == null) {
                    filePath = null;
                } else {
                    try {
                        actualImageCursor.moveToFirst();
                        filePath = actualImageCursor.getString(actualImageCursor.getColumnIndex(proj[0]));
                    } finally {
                        actualImageCursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // After this null reply, control still reaches the final check with filePath empty
                // and calls handleResponse(null) again. That second call does nothing, because the
                // first one cleared both callbacks.
                handleResponse(null);
            }
        } else if (requestCode == 101) {
            //拍照
            filePath = picTakeUri;
            Logger.i("take pic filePath:" + filePath);
        }

        //正常获取到拍照、选照路径，或失败
        if (!TextUtils.isEmpty(filePath)) {
            handleResponse(filePath);
        } else {
            handleResponse(null);
        }
    }

    /**
     * 处理h5页面web调用本地时，本地回调h5返回的图片路径
     * ps：同时兼容valueCallback与valueCallbackV5两种回调
     *
     * @param path 图片路径，为空时回调null给h5
     */
    private void handleResponse(String path) {
        Uri newPath =  TextUtils.isEmpty(path) ? null :  Uri.fromFile(new File(path));
        Logger.i("newPath:" + path);

        if (DWebView.valueCallback != null) {
            DWebView.valueCallback.onReceiveValue(newPath);
            DWebView.valueCallback = null;
        }

        if (DWebView.valueCallbackV5 != null) {
            if (newPath == null) {
                DWebView.valueCallbackV5.onReceiveValue(null);
            } else {
                DWebView.valueCallbackV5.onReceiveValue(new Uri[]{newPath});
            }
            DWebView.valueCallbackV5 = null;
        }
    }
}
