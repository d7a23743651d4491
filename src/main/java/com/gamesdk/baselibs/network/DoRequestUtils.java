/*
 * Builds a form-encoded POST from a RequestModel's url and params and sends it with one shared
 * OkHttpClient. A 200 reply whose body parses as a JSON object goes to deliver as data; a bad url,
 * a transport failure, another status or an unreadable body goes to deliver as one of three
 * user-facing messages (network, server or data). deliver posts to the main thread, dismisses the
 * optional progress dialog first, and then calls either callbackSuccess or callbackError.
 */
package com.gamesdk.baselibs.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a RequestModel as a form POST and hands the parsed JSON answer, or an error message, to
 * exactly one callback on the main thread.
 */
public class DoRequestUtils {
    private static final String MSG_NETWORK_ERROR = "网络异常，请检查网络后重试";
    private static final String MSG_SERVER_ERROR = "服务器繁忙，请稍后重试";
    private static final String MSG_DATA_ERROR = "数据异常，请稍后重试";

    /**
     * One client serves all requests, so connections and threads are pooled across calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void doRequest(Context context, final DataCallback<JSONObject> callback, RequestModel model) {
        // The dialog is built only when requested and the context's activity is running, because a
        // dialog needs a live window.
        final SDKProgressDialog dialog = model.showProgress && SDKUtil.isActivityRunning(context)
                ? new SDKProgressDialog(context) : null;
        if (dialog != null) {
            // Posted so show runs on the main thread whatever thread doRequest was called from.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }
        Request request;
        try {
            FormBody.Builder form = new FormBody.Builder();
            // Null params give an empty form; each value is sent as String.valueOf, so a null
            // value becomes the text null.
            if (model.params != null) {
                for (Map.Entry<String, ?> entry : model.params.entrySet()) {
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            // The builder throws on a url it cannot parse, including null; that case reports a
            // network error without sending anything.
            request = new Request.Builder().url(model.url).post(form.build()).build();
        } catch (RuntimeException e) {
            Logger.e("doRequest, bad url: " + model.url);
            deliver(dialog, callback, null, MSG_NETWORK_ERROR);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("doRequest, " + call.request().url() + " failed: " + e);
                deliver(dialog, callback, null, MSG_NETWORK_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any status other than 200 counts as a server error, including other 2xx
                    // codes, and the body is not read.
                    if (response.code() != 200) {
                        Logger.e("doRequest, " + call.request().url() + " http " + response.code());
                        deliver(dialog, callback, null, MSG_SERVER_ERROR);
                        return;
                    }
                    String body = response.body().string();
                    Logger.d("doRequest, " + call.request().url() + " -> " + body);
                    // A body that is not a JSON object lands in the JSONException branch and is
                    // reported as a data error.
                    deliver(dialog, callback, new JSONObject(body), null);
                } catch (IOException e) {
                    deliver(dialog, callback, null, MSG_NETWORK_ERROR);
                } catch (JSONException e) {
                    deliver(dialog, callback, null, MSG_DATA_ERROR);
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early return for a non-200 status.
                    response.close();
                }
            }
        });
    }

    /**
     * The error text is ignored when data is non-null, so callers pass exactly one of the two.
     */
    private static void deliver(final SDKProgressDialog dialog, final DataCallback<JSONObject> callback,
                                final JSONObject data, final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The dismiss is checked and wrapped because it can throw if the dialog's window
                // has already gone when the answer arrives.
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Logger.e("doRequest, dismiss: " + e);
                    }
                }
                // Exceptions thrown by the callback are logged here so they do not escape the
                // main-thread message.
                try {
                    if (data != null) {
                        callback.callbackSuccess(data);
                    } else {
                        callback.callbackError(error);
                    }
                } catch (Exception e) {
                    Logger.e("doRequest, callback threw: " + android.util.Log.getStackTraceString(e));
                }
            }
        });
    }
}
