/*
 * Stand-in for the Alipay app payment SDK's PayTask: no payment service exists here, so payV2
 * answers at once that the order was not paid (resultStatus "4000"). Only a test's own call to
 * setPaidForTest(true) makes it answer paid ("9000"). Keeps each order string for read-back.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTask {
    private static boolean paidForTest;
    private static final List<String> orders = new ArrayList<>();

    public PayTask(Activity activity) {
    }

    /**
     * showPayLoading is ignored here, unlike Alipay, which shows loading.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        synchronized (orders) {
            orders.add(orderInfo);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paidForTest ? "9000" : "4000");
        result.put("result", "");
        result.put("memo", paidForTest ? "" : "Alipay unavailable");
        return result;
    }

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static List<String> getOrders() {
        synchronized (orders) {
            return new ArrayList<>(orders);
        }
    }
}
