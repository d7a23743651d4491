/*
 * Wraps each HTTP call in an SDKTask that runs in the background and turns the raw reply into
 * success, error or network-error callbacks. Each get/post/postJson call builds a new SDKTask
 * around the shared optional progress dialog, and the task returns the response string. The
 * request() overloads parse that string as a LogResp, then parse its result as a NormalResp and
 * compare the code with RET_OK. postJson skips this parsing and hands the raw string to its
 * Callback.
 */
package com.game.usdk.xutils.http;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.xutils.http.response.LogResp;
import com.game.usdk.xutils.http.response.NormalResp;
import com.gamesdk.baselibs.network.SDKProgressDialog;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.net.HttpUtils;

import java.util.HashMap;

public class HttpTask<T> {
	private Context context;

	private Dialog dialog;

	/**
	 * NormalResp code that counts as success; any other code goes to onError.
	 */
	public static final int RET_OK = 1;

	public HttpTask(Context context, boolean isProgress, boolean cancelable) {
		// Only the application context is kept, while the progress dialog is built from the
		// caller's context as given.
		this.context = context.getApplicationContext();
		if (isProgress) {
			this.dialog = new SDKProgressDialog(context);
			this.dialog.setCancelable(cancelable);
		}
	}

	public HttpTask(Context context, boolean cancelable) {
		this(context, true, cancelable);
	}

	public HttpTask(Context context) {
		this(context, true, false);
	}

	public void get(String url, HashMap<String, String> params, final GameSDKCallback callback) {
		request(HttpUtils.METHOD_GET, url, params, callback);
	}

	public void post(String url, HashMap<String, String> params, final GameSDKCallback callback) {
		request(HttpUtils.METHOD_POST, url, params, callback);
	}

	public void post(String url, HashMap<String, String> params, final GameUSDKCallback callback) {
		request(HttpUtils.METHOD_POST, url, params, callback);
	}

	public void postJson(String url, String postBody, Callback callback) {
		requestJson(HttpUtils.METHOD_POST, url, postBody, callback);
	}

	private void requestJson(String method, String url, String postBody, Callback callback) {
		new SDKTask(method, url, postBody, callback, dialog).asyncExecute();
	}

	private void request(String method, String url, HashMap<String, String> params, final GameSDKCallback callback) {
		new SDKTask(method, url, params, new Callback() {

			@Override
			public void callback(String respString) {
				LoggerU.d("httpTask -> request() => resp:" + respString);
				LogResp resp = JSON.parseObject(respString, LogResp.class);
				// A transport-level failure in LogResp never reaches the inner parse and goes
				// straight to onNetError with resp.error.
				if (resp.isSucc()) {
					try {
						LoggerU.d("logResp=>"+resp.result);
						int resultCode = 0;
						String resultMessage = "";
						// Example: a result of {"code":1,"msg":"ok","data":{...}} parses to code
						// 1, so onSuccess gets the data field read as a string and "ok".
						NormalResp normalResp = JSON.parseObject(resp.result, NormalResp.class);
						resultCode = normalResp.getCode();
						resultMessage = normalResp.getMsg();
						if (resultCode == RET_OK) {
							String data = JSONObject.parseObject(resp.result).getString("data");
							callback.onSuccess(data,resultMessage);
						}else{
							JSONObject.parseObject(resp.result).getString("data");
							callback.onError(resultCode,resultMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
						callback.onNetError(resp.error);
					}
				} else {
					callback.onNetError(resp.error);
				}
			}
		}, dialog).asyncExecute();
	}

	private void request(String method, String url, HashMap<String, String> params, final GameUSDKCallback callback) {
		new SDKTask(method, url, params, new Callback() {

			@Override
			public void callback(String respString) {
				LoggerU.d("httpTask -> request() => resp:" + respString);
				LogResp resp = JSON.parseObject(respString, LogResp.class);
				if (resp.isSucc()) {
					try {
						LoggerU.d("logResp=>"+resp.result);
						int resultCode = 0;
						String resultMessage = "";
						NormalResp normalResp = JSON.parseObject(resp.result, NormalResp.class);
						resultCode = normalResp.getCode();
						resultMessage = normalResp.getMsg();
						if (resultCode == RET_OK) {
							String data = JSONObject.parseObject(resp.result).getString("data");
							callback.onSuccess(data,resultMessage);
						}else{
							String data = JSONObject.parseObject(resp.result).getString("data");
							// Unlike the GameSDKCallback overload, this path also passes the data
							// field to onError, so callers can read error details the server
							// returns.
							callback.onError(resultCode,resultMessage,data);
						}
					} catch (Exception e) {
						e.printStackTrace();
						callback.onNetError(resp.error);
					}
				} else {
					callback.onNetError(resp.error);
				}
			}
		}, dialog).asyncExecute();
	}
}
