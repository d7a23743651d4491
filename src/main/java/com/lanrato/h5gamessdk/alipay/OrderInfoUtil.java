package com.lanrato.h5gamessdk.alipay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Public parameters of an Alipay app-pay order. The orders this SDK pays are built and signed by
 * the server; this map is only built beside them.
 */
public class OrderInfoUtil {

    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", appId);
        params.put("method", "alipay.trade.app.pay");
        params.put("charset", "utf-8");
        // rsa2 only picks the type name; the map carries no sign.
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Formatted from the device clock in its default time zone; Locale.CHINA fixes the digits.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        return params;
    }
}
