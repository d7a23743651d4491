/*
 * Routes numbered SDK events to registered listeners through static state and holds them back
 * until enableEvent is called. postEvent either sends an event at once or appends it to a cache
 * list. enableEvent switches sending on and drains that list in posting order through
 * realSendEvent, which calls each listener not yet disposed. Listeners unsubscribe with dispose(),
 * and realSendEvent removes them on the next send.
 */
package com.lanrato.h5gamessdk.manager;

import com.gamesdk.baselibs.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SDK事件管理类，分发各模块事件
 */
public class SQEventManager {
    public static final int EVENT_LOGIN_SHOW_PHONE_DIALOG = 1001;
    public static final int EVENT_LOGIN_SHOW_ACCOUNT_DIALOG = 1002;
    public static final int EVENT_LOGIN_SHOW_SHANYAN_DIALOG = 1003;
    public static final int EVENT_LOGIN_SHOW_QUICKLOGIN_DIALOG = 1004;
    public static final int EVENT_LOGIN_GET_VERIFICATION_CODE = 1005;
    public static final int EVENT_LOGIN_INPUT_ACCOUT = 1006;
    public static final int EVENT_LOGIN_CLICK_USER_AGREEMENT = 1007;

    public static final int EVENT_LOGIN_CLICK_PRIVACY_POLICY = 1008;
    public static final int EVENT_LOGIN_CLOSE_USER_AGREEMENT = 1009;
    public static final int EVENT_LOGIN_CLOSE_PRIVACY_POLICY = 1010;
    public static final int EVENT_LOGIN_CEHCKED_AGREEMENT = 1011;
    public static final int EVENT_LOGIN_UNCEHCKED_AGREEMENT = 1012;
    public static final int EVENT_LOGIN_CLICK_FORGET_PASSWORD = 1013;
    public static final int EVENT_LOGIN_CLICK_LOGIN = 1014;
    public static final int EVENT_LOGIN_CLICK_QUICKLOGIN = 1015;
    public static final int EVENT_LOGIN_REGISTER_SUCCESS = 1016;
    public static final int EVENT_LOGIN_FALIED_UNAGREE_AGREEMENT = 1017;
    public static final int EVENT_LOGIN_FALIED_OTHER_REASON = 1018;
    public static final int EVENT_LOGIN_REGISTER_FALIED = 1021;
    public static final int EVENT_LOGIN_SWITCH_ACCOUNT = 1022;
    public static final int EVENT_LOGIN_SAVE_ACCOUNT = 1023;
    public static final int EVENT_LOGIN_SHANYAN_INIT = 1024;
    public static final int EVENT_LOGIN_SHANYAN_PRELOGIN = 1025;
    public static final int EVENT_LOGIN_SHANYAN_CLICK_USER_AGREEMENT = 1026;

    public static final int EVENT_LOGIN_SHANYAN_CLICK_OPERATOR_AGREEMENT = 1027;
    public static final int EVENT_LOGIN_SHANYAN_CLICK_LOGIN = 1028;

    public static final int EVENT_PAY_CANCEL = 1029;
    public static final int EVENT_PAY_FAILED_ORDER_ID_NULL = 1030;
    public static final int EVENT_SHOW_REALNAME_DIALOG = 1031;
    public static final int EVENT_CLICK_REALNAME_VERIFY = 1032;
    public static final int EVENT_CLICK_CLOSE_REALNAME_DILAOG = 1033;
    public static final int EVENT_REALNAME_SUCCESS = 1034;
    public static final int EVENT_REALNAME_FAILED = 1035;
    public static final int EVENT_ANTI_ADDICTION_NO = 1036;
    public static final int EVENT_ANTI_ADDICTION_OFF = 1037;
    public static final int EVENT_ANTI_ADDICTION_APPLY = 1038;
    public static final int EVENT_ANTI_ADDICTION_APPLY_WITH_GUEST = 1039;


    /** event监听列表 */
    private static final List<EventCallback> sEventCallbacks = new ArrayList<EventCallback>();

    /**
     * Until enableEvent sets this, postEvent caches every event.
     */
    private static boolean sEventEnabled = false;

    /**
     * Holds events posted before sending was enabled, oldest first.
     */
    private static List<CacheEvent> sCacheEvent = new ArrayList<CacheEvent>();

    /**
     * 事件监听
     */
    public static abstract class EventCallback {
        private boolean isDisposed = false;

        /**
         * Takes effect lazily: the callback is skipped, and removed from the list, only when the
         * next event is sent.
         */
        public void dispose() {
            isDisposed = true;
        }

        public boolean isDisposed() {
            return isDisposed;
        }

        public abstract void onEventCall(int event, HashMap<String, String> extra);
    }

    /**
     * 添加事件监听
     */
    public static void addEventCallback(EventCallback eventCallback) {
        // Null is ignored, but nothing stops the same callback being added twice, in which case it
        // receives each event twice.
        if (null != eventCallback) {
            sEventCallbacks.add(eventCallback);
        }

    }

    /**
     * 启动事件发送，并发出已缓存的事件
     */
    public static void enableEvent() {
        sEventEnabled = true;
        // The queue is drained oldest first, so cached events reach listeners in the order
        // they were posted. A listener that throws loses only that event; the rest still drain,
        // so later events are not queued behind them.
        while (!sCacheEvent.isEmpty()) {
            CacheEvent cacheEvent = sCacheEvent.remove(0);
            try {
                realSendEvent(cacheEvent.event, cacheEvent.extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送事件，并自动确认是否缓存该事件，在事件发送启动后再发送事件
     */
    public static void postEvent(int event) {
        postEvent(event, null);
    }
    /**
     * 发送事件，并自动确认是否缓存该事件，在事件发送启动后再发送事件
     */
    public static void postEvent(int event, HashMap<String, String> extra) {
        // A non-empty cache also forces caching, so an event posted while older ones are still
        // queued waits behind them and posting order is kept.
        if (sEventEnabled && sCacheEvent.isEmpty()) {
            // 认为cache事件已经发送完成
            realSendEvent(event, extra);
        } else {
            sCacheEvent.add(new CacheEvent(event, extra));
        }
    }

    private static void realSendEvent(int event, HashMap<String, String> extra) {
        Logger.d("event:" + event);
        // Walks the list backwards, so listeners added later are called first, and removing the
        // disposed entry at index i does not shift the entries still to be visited.
        for (int i = sEventCallbacks.size() - 1; i >= 0; --i) {
            EventCallback callback = sEventCallbacks.get(i);
            if (!callback.isDisposed) {
                // An exception thrown here leaves the loop, so listeners earlier in the list do
                // not get this event.
                callback.onEventCall(event, extra);
            } else {
                sEventCallbacks.remove(callback);
            }
        }
    }

    private static final class CacheEvent {
        /**
         * Stores the given map reference, so changes made to that map after posting show up in the
         * cached event.
         */
        CacheEvent(int event, HashMap<String, String> extra) {
            this.event = event;
            this.extra = extra;
        }

        int event;
        HashMap<String, String> extra;
    }
}
