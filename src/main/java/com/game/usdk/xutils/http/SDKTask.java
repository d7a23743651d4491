/*
 * Runs one GET, form POST or JSON POST through HttpUtils by overriding the SDKAsyncTask hooks, and
 * hands the response string to a Callback. onPreExecute shows the dialog if there is one,
 * doInBackground picks the HttpUtils call, and onPostExecute hides the dialog and calls back.
 * onCancelled only hides the dialog and never calls the callback.
 */
package com.game.usdk.xutils.http;

import android.app.Dialog;
import android.util.Log;

import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.net.HttpUtils;

import java.util.HashMap;

public class SDKTask extends SDKAsyncTask {
	private static final String LOG_TAG = "SDKTask";
	private String method;
	private String url;
	private String postBody;
	private HashMap<String, String> params;
	private Dialog dialog;
	private Callback callback;

	public SDKTask(String method, String url, String postBody, Callback callback, Dialog dialog) {
		this.url = url;
		this.postBody = postBody;
		this.dialog = dialog;
		this.callback = callback;
		this.method = method;
	}

	public SDKTask(String method, String url, HashMap<String, String> params, Callback callback, Dialog dialog) {
		this.url = url;
		this.params = params;
		this.dialog = dialog;
		this.callback = callback;
		this.method = method;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.d(LOG_TAG, "onPreExecute");
		try {
			if (dialog != null) {
				// Dismissing first resets a dialog still shown by an earlier task on the same
				// instance before it is shown again.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		Log.d(LOG_TAG, "onCancelled");
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.d(LOG_TAG, "onPostExecute");
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			// Clearing the field stops this task from touching the dialog again after it has been
			// handed back.
			dialog = null;
		}
		LoggerU.d("post方式请求，resp ---> "+result);
		callback.callback(result);
	}

	@Override
	protected String doInBackground(String... params) {
		Log.d(LOG_TAG, "doInBackground");
		// Any method other than METHOD_GET is sent as a POST; a non-null postBody (JSON
		// constructor) selects postJson, otherwise the params constructor's form post is used.
		if (HttpUtils.METHOD_GET.equals(method)) {
			return HttpUtils.get(url, this.params);
		} else {
			if (postBody != null) {
				return HttpUtils.postJson(url, postBody);
			}
			LoggerU.d("post方式请求，resp ---> doInBackground ");
			return HttpUtils.post(url, this.params);
		}
	}
}
