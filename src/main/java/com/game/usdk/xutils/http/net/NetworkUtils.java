/*
 * Builds OkHttp requests for GET, form POST, PUT, DELETE and a multipart image upload, and
 * enqueues them on one shared client. Each public method gets a Request.Builder from
 * getBuilderWithUrlAndHeader (URL plus optional headers), adds a query or body, and ends in
 * sendRequest. The body text of any HTTP response goes to NetworkCallback.onSuccess. A transport
 * failure, or a failure while reading the body, goes to onFailure with the fixed text "net error".
 */
package com.game.usdk.xutils.http.net;

import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求封装工具类
 * Process-wide singleton over one OkHttpClient. Every callback is posted through mHandler.
 */
public class NetworkUtils implements Network {

	private static final String TAG = NetworkUtils.class.getSimpleName();
	/**
	 * 超时时间
	 **/
	private static final int DEFAULT_TIMEOUT = 30;

	/**
	 * 单例模式
	 **/
	private static NetworkUtils mNetworkUtils;


	/**
	 * okhttp
	 **/
	private OkHttpClient mOkHttpClient;

	/**
	 * 回调主线程
	 **/
	private Handler mHandler = new Handler();

	private Dialog dialog;

	/**
	 * 超时时间 默认30s
	 */
	private int mTimeOut = DEFAULT_TIMEOUT;

	/**
	 * 单例模式
	 **/
	private NetworkUtils() {
		// The constructor builds the first client here, so mOkHttpClient is never null after
		// getInstance.
		setTimeOut(DEFAULT_TIMEOUT);
	}

	/**
	 * 单例模式 返回当前实例
	 **/
	public static final NetworkUtils getInstance() {
		if (null == mNetworkUtils) {
			// The Handler field is created with this instance, so it binds to the looper of the
			// first thread that calls getInstance. That thread must have a Looper, and every
			// callback later runs on it.
			mNetworkUtils = new NetworkUtils();
		}
		return mNetworkUtils;
	}

	/**
	 * The client is rebuilt, so a new value applies only to requests sent afterwards. With the
	 * default of 30, the connect, read and write timeouts are 30 s each.
	 */
	public void setTimeOut(int timeout) {
		mTimeOut = timeout;
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(mTimeOut, TimeUnit.SECONDS);
		builder.readTimeout(mTimeOut, TimeUnit.SECONDS);
		builder.writeTimeout(mTimeOut, TimeUnit.SECONDS);
		mOkHttpClient = builder.build();
	}



	public void get(String url, NetworkCallback callback) {
		get(url, null, null, callback);
	}

	public void get(String url, Map<String, String> params, NetworkCallback callback) {
		get(url, null, params, callback);
	}

	@Override
	public void get(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback) {
		// Null params leave the URL as it is; headers may be null.
		Request.Builder builder = getBuilderWithUrlAndHeader(getUrlWithParams(url, params), headers);
		Request request = builder.build();
		sendRequest(request, callback);
	}

	public void post(String url, Map<String, String> params, NetworkCallback callback) {
		post(url, null, params, callback);
	}

	public void post(String url, Map<String, String> headers, Map<String, String> params, byte[] bytes, NetworkCallback callback) {
		// The upload is named from the current time in milliseconds plus ".png".
		String nameImage = String.valueOf(System.currentTimeMillis()) + ".png";

		RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), bytes);

		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		// Unlike the other methods, params must not be null here, since it is iterated directly.
		for (Map.Entry<String, String> param : params.entrySet()) {
			builder.addFormDataPart(param.getKey(), param.getValue());
		}
		// The image bytes go in the form field "pic", after all text fields.
		MultipartBody multipartBody = builder.addFormDataPart("pic", nameImage, requestBody).build();
		Request.Builder requestBuilder = getBuilderWithUrlAndHeader(url, headers).post(multipartBody);
		Request request = requestBuilder.build();
		sendRequest(request, callback);
	}

	@Override
	public void post(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback) {
		// getFormBody returns an empty form for null or empty params, so a POST always carries a
		// body.
		Request.Builder builder = getBuilderWithUrlAndHeader(url, headers).post(getFormBody(params));
		Request request = builder.build();
		sendRequest(request, callback);
	}

	public void put(String url, Map<String, String> headers, NetworkCallback callback) {
		put(url, headers, null, callback);
	}

	@Override
	public void put(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback) {
		Request.Builder builder = getBuilderWithUrlAndHeader(url, headers).put(getFormBody(params));
		Request request = builder.build();
		sendRequest(request, callback);
	}

	public void delete(String url, Map<String, String> headers, NetworkCallback callback) {
		delete(url, headers, null, callback);
	}

	@Override
	public void delete(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback) {
		// DELETE also sends a form body, which is empty when params is null.
		Request.Builder builder = getBuilderWithUrlAndHeader(url, headers).delete(getFormBody(params));
		Request request = builder.build();
		sendRequest(request, callback);
	}

	/**
	 * 获取Builder对象 便于自定义网络请求配置
	 */
	private Request.Builder getBuilderWithUrlAndHeader(String url, Map<String, String> headers) {
		Request.Builder builder = new Request.Builder()
			.url(url);
		addHeaders(builder, headers);
		return builder;
	}

	private void addHeaders(Request.Builder builder, Map<String, String> headers) {
		// addHeader appends rather than replaces, so a name already on the builder would be sent
		// twice.
		if (null != headers && headers.size() > 0) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				builder.addHeader(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * 获取Post方法Body对象
	 */
	private RequestBody getFormBody(Map<String, String> params) {
		FormBody.Builder builder = new FormBody.Builder();
		if (null != params && params.size() > 0) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.add(entry.getKey(), entry.getValue());
			}
		}
		return builder.build();
	}

	/**
	 * 获取Url与请求参数拼接的URL字符串
	 *
	 * @param url    请求Url
	 * @param params 请求参数
	 * @return 带参数的URL
	 */
	private String getUrlWithParams(String url, Map<String, String> params) {
		if (null == params) {
			return url;
		}
		Uri uri = Uri.parse(url);

		Uri.Builder builder = uri.buildUpon();

		if (null != params) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
		}
		return builder.toString();
	}

	/**
	 * 发送网络请求
	 */
	private void sendRequest(Request request, final NetworkCallback callback) {
		// enqueue runs the call on OkHttp's own threads; mHandler brings each result back to the
		// handler's thread.
		mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The exception detail is only printed; callers always receive the same
						// fixed message.
						callback.onFailure("net error");
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String result;
				try {
					// The body is read on the background thread before posting. Non-2xx statuses
					// also come here, so error pages reach onSuccess as ordinary text.
					result = response.body().string();
				} catch (IOException e) {
					// The connection dropped while the body was read: reported as a failure.
					onFailure(call, e);
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(result);
					}
				});
			}
		});
	}
}
