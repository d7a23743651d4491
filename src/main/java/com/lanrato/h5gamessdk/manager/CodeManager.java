/*
 * Requests an SMS verification code for a phone number. It posts a login analytics event, builds
 * the request form from the phone, the image code and the app and publish-platform values held by
 * UserInformation, and sends it to the GET_SMS_CODE_URL endpoint. Each response becomes a toast
 * and one call to the given SDKCallback: onFinished on success, onFailure otherwise.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.EncUtil;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import org.json.JSONObject;

/**
 * 短信验证码
 */
public class CodeManager {

    private static CodeManager instance;

    private CodeManager() {
    }

    /**
     * Lazy singleton, synchronized so that two first calls at once still create a single instance;
     * the instance keeps no state between calls.
     */
    public static synchronized CodeManager getInstance() {
        if (instance == null) {
            instance = new CodeManager();
        }
        return instance;
    }

    /**
     * Sends an SMS code to the phone. On success the callback gets the response's data object as
     * JSON text (it may carry protect_phone, the masked number to show).
     */
    public void getSMSCode(final Activity activity, String imgCode, String phone, final SDKCallback callback) {
        // The event is posted before the request is built, so it counts every attempt whatever the
        // outcome.
        SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_GET_VERIFICATION_CODE);
        DataCallback<JSONObject> mCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                Logger.i("getSMSCode paramObject:" + paramObject);
                // Only code 1 counts as success; any other code, including a missing one (optInt
                // gives 0), takes the failure branch.
                if (paramObject.optInt("code") == 1) {
                    SDKUtil.showToastByName(activity, SDKAppManager.getInstance().getResName("SDK_GET_VERIFY_CODE_SUCCESS"));
                    JSONObject data = paramObject.optJSONObject("data");
                    // A response with no data object still hands callers parseable JSON: "{}".
                    callback.onFinished(data == null ? "{}" : data.toString());
                } else {
                    String msg = paramObject.optString("msg");
                    // The server's msg is shown when present, else the generic failure text from
                    // the resource table.
                    if (StringVerifyUtil.isEmpty(msg)) {
                        SDKUtil.showToastByName(activity, SDKAppManager.getInstance().getResName("SDK_GET_VERIFY_CODE_FAIL"));
                    } else {
                        SDKUtil.showToastByData(activity, msg);
                    }
                    callback.onFailure();
                }
            }

            @Override
            public void callbackError(String error) {
                // Error text is shown only when non-empty, but onFailure runs either way.
                if (StringVerifyUtil.isNotEmpty(error)) {
                    SDKUtil.showToastByData(activity, error);
                }
                callback.onFailure();
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("login_account", phone);
        // The phone is sent twice: plain as login_account and passed through EncUtil.enc as
        // phone_account.
        bundle.putString("phone_account", EncUtil.enc(phone));
        bundle.putString("img_code", imgCode);
        bundle.putString("appid", UserInformation.getInstance().getAppid());
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        bundle.putString("ajax", "1");
        bundle.putString("tj_way", "7");
        bundle.putString("tj_from", LoginManager.CODE_TJ_FROM_ANDROID_SDK);

        DoRequestUtils.doRequest(activity, mCallback,
                new RequestModel(UrlManager.getInstance().getUrlByName("GET_SMS_CODE_URL"), activity, new HttpRequestEntity(bundle)));
    }
}
