package com.lanrato.h5gamessdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers to the H5 page that are not a method's own result.
 */
public class SDKJSResult {

    public JSONObject getNoSuchMethodResult(String method) {
        JSONObject result = new JSONObject();
        try {
            // -1 tells the page the call failed; the method name is echoed in msg.
            result.put("code", -1);
            result.put("msg", "no such method: " + method);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
