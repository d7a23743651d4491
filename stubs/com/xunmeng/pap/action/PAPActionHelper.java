/*
 * Stand-in for the Pinduoduo (PAP) attribution SDK's events: sends nothing, keeps each event
 * ({name, type or way, amount, success}) for read-back. Safe before or without init.
 */
package com.xunmeng.pap.action;

import java.util.ArrayList;
import java.util.List;

public class PAPActionHelper {
    private static final List<Object[]> events = new ArrayList<>();

    public static synchronized void onEventRegister(int type, boolean success) {
        events.add(new Object[]{"register", type, null, success});
    }

    public static synchronized void onEventOrderWay(int way, long amount, boolean success) {
        events.add(new Object[]{"order", way, amount, success});
    }

    public static synchronized List<Object[]> getEvents() {
        return new ArrayList<>(events);
    }
}
