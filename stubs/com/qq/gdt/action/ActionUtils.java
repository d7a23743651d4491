/*
 * Stand-in for the Tencent GDT attribution SDK's event helpers: records "REGISTER" and "PURCHASE"
 * through GDTAction's stand-in.
 */
package com.qq.gdt.action;

import org.json.JSONObject;

public class ActionUtils {

    public static void onRegister(String method, boolean success) {
        GDTAction.logAction("REGISTER", params("method", method, "success", success));
    }

    public static void onPurchase(String type, String name, String id, int num, String channel,
                                  String currency, int value, boolean success) {
        GDTAction.logAction("PURCHASE", params("type", type, "name", name, "id", id, "num", num,
                "channel", channel, "currency", currency, "value", value, "success", success));
    }

    private static JSONObject params(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
