/*
 * Base for API classes that send requests through the NetworkUtils singleton with platform and
 * agent headers and receive the result itself as the NetworkCallback. onSuccess reads code, msg
 * and data from the JSON reply and calls mCallBack.onSuccess only when the code equals SUCCESS,
 * otherwise onError. onFailure goes to onNetError. mCallBack and mDialog are single fields, so a
 * new request on the same instance replaces the callback and dialog of one still in flight.
 */
package com.game.usdk.xutils.http.net;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;

import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求基类
 */
public abstract class BaseApi implements NetworkCallback {

    private static final String VERSION_CODE = "versionCode";
    private static final String VERSION_NAME = "versionName";
    private static final String PLATFORM = "platform";
    private static final String AGENT = "agent";

    /**
     * 成功状态码
     **/
    private static final int SUCCESS = 1;

    /**
     * 请求头信息参数
     **/
    private Map<String, String> mHeader = new HashMap<>();

    private Dialog mDialog;
    protected SDKNetworkCallback mCallBack;

    public BaseApi(Context context) {
        mHeader.put(PLATFORM, "android");
        // The agent value is the device model and the OS release joined by '/'.
        mHeader.put(AGENT, Build.MODEL + "/" + Build.VERSION.RELEASE);
    }

    /**
     * get 请求方式
     */
    protected void get(String url, SDKNetworkCallback callBack) {
        // Only this overload and the four-argument post set mCallBack; the other overloads reply
        // to whatever callback an earlier call left here.
        mCallBack = callBack;
        // Requests are sent with mHeader as their headers.
        NetworkUtils.getInstance().get(url, mHeader, null, this);
    }

    protected void get(String url, Map<String, String> params) {
        NetworkUtils.getInstance().get(url, mHeader, params, this);
    }

    /**
     * post 请求方式
     */
    protected void post(String url) {
        NetworkUtils.getInstance().post(url, mHeader, null, this);
    }

    protected void post(String url, Map<String, String> params) {
        NetworkUtils.getInstance().post(url, mHeader, params, this);
    }

    protected void post(String url, Map<String, String> params, Dialog dialog, SDKNetworkCallback callBack) {
        this.mDialog = dialog;
        mCallBack = callBack;
        NetworkUtils.getInstance().post(url, mHeader, params, this);
    }

    protected void post(String url, Map<String, String> params, byte[] file) {
        NetworkUtils.getInstance().post(url, mHeader, params, file, this);
    }

    private String getMessage(String json) {
        String message = "";
        try {
            message = new JSONObject(json).optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 请求成功回调
     */
    @Override
    public void onSuccess(String result) {
        // The dialog is dismissed before any branch, so it closes on every outcome, including a
        // null result.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }

        LoggerU.e("onSuccess: result:" + result);
        // A null body is reported as onError with code -1 and an empty data string.
        if (result == null) {
            mCallBack.onError(-1, "request error", "");
            return;
        }
        // Returns -1 if the body is not JSON, and 0 if it is JSON with no code field (optInt's
        // default).
        int code = getServerResponseCode(result);

        try {
            // optString returns "" for a missing data field. Example: {"code":1,"msg":"ok"} gives
            // onSuccess(1, "ok", ""). A body that is not JSON throws here and goes to the catch
            // with code -1.
            String data = new JSONObject(result).optString("data","");
            String msg = getServerResponseMsg(result);
            LoggerU.i("onDealSuccess: code:" + code + " result:" + result);
            if (SUCCESS == code) { 
                mCallBack.onSuccess(code, msg, data);
            } else {
                mCallBack.onError(code, msg, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCallBack.onError(code, "请求异常", "返回数据格式异常");
        }
    }

    /**
     * 请求失败回调
     */
    @Override
    public void onFailure(String error) {
        // Transport failures close the dialog the same way as onSuccess before the callback.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        mCallBack.onNetError(error);
    }

    protected int getServerResponseCode(String result) {
        int code = -1;
        try {
            code = new JSONObject(result).optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    protected String getServerResponseMsg(String result) {
        String msg = "";
        try {
            msg = new JSONObject(result).optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    protected String getServerResponseData(String result) {
        String data = "";
        try {
            data = new JSONObject(result).optString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
