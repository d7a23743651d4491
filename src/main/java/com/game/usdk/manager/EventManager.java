/*
 * Dispatches SDK lifecycle events and custom events to handlers kept in a static map keyed by
 * string. Posts are queued in arrival order until enableEvent() is called; it drains the queue and
 * switches later posts to direct dispatch. A plain Event, identified by an int flag, goes to every
 * registered handler. A CustomEvent goes only to the handler whose key equals its name. All state
 * is static and shared by every caller, and dispatch runs on the calling thread.
 */
package com.game.usdk.manager;

import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventManager {
    /**
     * Handlers by key; put() with an existing key replaces the earlier handler, so each key holds
     * at most one handler.
     */
    private static final Map<String, EventHandler> eventHandlers = new HashMap<>();
    /**
     * Starts false, so every event posted before enableEvent() is queued; nothing here sets it
     * back to false.
     */
    private static boolean sEventEnabled = false;
    /**
     * FIFO queue of events posted while dispatch is off or while older events are still waiting;
     * index 0 is the oldest.
     */
    private static final List<BaseEvent> sCacheEvents = new ArrayList<>();

    public static void registerEventHandler(String key, EventHandler eventHandler) {
        // A null handler is dropped without notice; a null key is accepted by HashMap.
        if (eventHandler != null) {
            eventHandlers.put(key, eventHandler);
        }
    }

    public static void enableEvent() {
        sEventEnabled = true;
        if (!sCacheEvents.isEmpty()) {
            try {
                // Loops on the live size rather than a snapshot, so an event a handler posts while
                // older ones still wait is appended here and delivered after them.
                while (sCacheEvents.size() > 0) {
                    final BaseEvent event = sCacheEvents.remove(0);
                    realSendEvent(event);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void postEvent(int event, HashMap<String, String> extra) {
        // The event is stamped with the current second; the extra map is kept by reference, not
        // copied.
        sendEvent(new EventManager.Event(event, extra));
    }

    public static void postCustomEvent(EventManager.CustomEvent event) {
        sendEvent(event);
    }

    private static void sendEvent(BaseEvent event) {
        // Direct dispatch needs both the enabled flag and an empty queue, so a new event never
        // overtakes queued ones. For example, if two events are still waiting during a flush, a
        // third post is appended as item three.
        if (sEventEnabled && sCacheEvents.isEmpty()) {
            realSendEvent(event);
        } else {
            sCacheEvents.add(event);
        }
    }

    /**
     * Routes by runtime type, and a BaseEvent of neither subtype is ignored. Any Throwable is
     * printed and swallowed, so a failing handler skips the remaining handlers for that event
     * without reaching the caller.
     */
    private static void realSendEvent(BaseEvent baseEvent) {
        try {
            if (baseEvent instanceof Event) {
                Event event = (Event) baseEvent;
                LoggerU.d("event: " + event.getFlag());
                // Copies the values first, so a handler that registers another during onEvent does
                // not disturb the loop. The walk runs backwards over HashMap iteration order,
                // which is not registration order.
                ArrayList<EventManager.EventHandler> list = new ArrayList<>(eventHandlers.values());
                for (int i = list.size() - 1; i >= 0; i--) {
                    EventHandler handler = list.get(i);
                    handler.onEvent(event);
                }
            } else if (baseEvent instanceof CustomEvent) {
                CustomEvent event = (CustomEvent) baseEvent;
                LoggerU.d("custom event: name=" + event.getName() + ", eventParentId=" + event.getEventParentId() + ", eventId=" + event.getEventId());
                // Only the handler registered under exactly this name is called; with no match the
                // custom event is dropped after logging.
                EventHandler handler = eventHandlers.get(event.name);
                if (handler != null) {
                    handler.onCustomEvent(event);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Base for listeners: onEvent must be implemented, while onCustomEvent does nothing unless
     * overridden, so a handler ignores custom events by default.
     */
    public static abstract class EventHandler {
        public abstract void onEvent(Event event);

        public void onCustomEvent(CustomEvent event) {
        }
    }

    /**
     * Common payload: the extra map as given, possibly null, and a creation time in whole seconds.
     */
    private static class BaseEvent {
        private final HashMap<String, String> extra;
        private final long timeStamp;

        BaseEvent(HashMap<String, String> extra) {
            this.extra = extra;
            // Integer division truncates, e.g. 12,999 ms gives 12. The time is fixed here, so a
            // queued event keeps the time it was posted, not when it was delivered.
            timeStamp = System.currentTimeMillis() / 1000;
        }

        public HashMap<String, String> getExtra() {
            return extra;
        }

        public long getTimeStamp() {
            return timeStamp;
        }
    }

    /**
     * Named event addressed to the handler registered under its name; eventParentId and eventId
     * are only carried and logged here.
     */
    public final static class CustomEvent extends BaseEvent {
        private final String name;
        private final String eventParentId;
        private final String eventId;

        public CustomEvent(String name, String eventParentId, String eventId, HashMap<String, String> extra) {
            super(extra);
            this.name = name;
            this.eventParentId = eventParentId;
            this.eventId = eventId;
        }

        public String getName() {
            return this.name;
        }

        public String getEventParentId() {
            return this.eventParentId;
        }

        public String getEventId() {
            return this.eventId;
        }
    }

    public final static class Event extends BaseEvent {
        /**
         * Flag values for Event; postEvent does not check that a flag is one of these, so any int
         * is delivered as is.
         */
        public static final int EVENT_PROVIDER_CREATE = 4001;
        public static final int EVENT_SERVICE_CREATE = 3001;
        public static final int EVENT_BROADCAST_CREATE = 5001;
        public static final int EVENT_APPLICATION_ATTACH = 1001;
        public static final int EVENT_APPLICATION_CREATE = 1002;
        public static final int EVENT_APPLICATION_TERMINATE = 1003;
        public static final int EVENT_ACTIVITY_CREATE = 2001;
        public static final int EVENT_ACTIVITY_RESTART = 2002;
        public static final int EVENT_ACTIVITY_START = 2003;
        public static final int EVENT_ACTIVITY_RESUME = 2004;
        public static final int EVENT_ACTIVITY_PUASE = 2005;
        public static final int EVENT_ACTIVITY_STOP = 2006;
        public static final int EVENT_ACTIVITY_DESTORY = 2007;
        public static final int EVENT_ACTIVITY_RESULT = 2008;
        public static final int EVENT_ACTIVITY_NEWINTENT = 2009;
        public static final int EVENT_ACTIVITY_PERMISSIONS_RESULT = 2010;
        public static final int EVENT_ACTIVITY_CONFIGURATION_CHANGED = 2011;

        public static final int EVENT_POLYMERIZATION_PERMISSIONS = 6000;
        public static final int EVENT_POLYMERIZATION_PERMISSIONS_FINISH = 6001;
        public static final int EVENT_POLYMERIZATION_INIT = 6010;
        public static final int EVENT_POLYMERIZATION_INIT_SUCCESS = 6011;
        public static final int EVENT_POLYMERIZATION_INIT_FAILED = 6012;
        public static final int EVENT_POLYMERIZATION_LOGIN = 6020;
        public static final int EVENT_POLYMERIZATION_LOGIN_SUCCESS = 6021;
        public static final int EVENT_POLYMERIZATION_LOGIN_FAILED = 6022;
        public static final int EVENT_POLYMERIZATION_LOGIN_CANCEL = 6023;
        public static final int EVENT_POLYMERIZATION_RGISTER = 6030;
        public static final int EVENT_POLYMERIZATION_RGISTER_SUCCESS = 6031;
        public static final int EVENT_POLYMERIZATION_RGISTER_FAILED = 6032;
        public static final int EVENT_POLYMERIZATION_RGISTER_CANCEL = 6033;
        public static final int EVENT_POLYMERIZATION_PAY = 6040;
        public static final int EVENT_POLYMERIZATION_PAY_REQUEST = 6041;
        public static final int EVENT_POLYMERIZATION_PAY_SUCCESS = 6042;
        public static final int EVENT_POLYMERIZATION_PAY_FAILED = 6043;
        public static final int EVENT_POLYMERIZATION_PAY_CANCEL = 6044;
        public static final int EVENT_POLYMERIZATION_EXIT = 6050;
        public static final int EVENT_POLYMERIZATION_EXIT_SUCCESS = 6051;
        public static final int EVENT_POLYMERIZATION_EXIT_FAILED = 6052;
        public static final int EVENT_POLYMERIZATION_EXIT_CANCEL = 6053;
        public static final int EVENT_POLYMERIZATION_LOGOUT = 6060;
        public static final int EVENT_POLYMERIZATION_LOGOUT_SUCCESS = 6061;
        public static final int EVENT_POLYMERIZATION_LOGOUT_FAILED = 6062;
        public static final int EVENT_POLYMERIZATION_ORDER = 6070;
        public static final int EVENT_POLYMERIZATION_ORDER_SUCCESS = 6071;
        public static final int EVENT_POLYMERIZATION_ORDER_FAILED = 6072;
        public static final int EVENT_POLYMERIZATION_ORDER_NETWORK_ERROR = 6073;
        public static final int EVENT_POLYMERIZATION_DELIVERY = 6080;
        public static final int EVENT_POLYMERIZATION_DELIVERY_SUCCESS = 6081;
        public static final int EVENT_POLYMERIZATION_DELIVERY_FAILED = 6082;
        public static final int EVENT_POLYMERIZATION_ACCEPT_AGREEMENT = 6090;
        public static final int EVENT_POLYMERIZATION_REFUSE_AGREEMENT = 6091;
        public static final int EVENT_POLYMERIZATION_CHOOSE_SERVER = 6101;
        public static final int EVENT_POLYMERIZATION_CREATE_ROLE = 6102;
        public static final int EVENT_POLYMERIZATION_ENTER_GAME = 6103;
        public static final int EVENT_POLYMERIZATION_ROLE_UPDATE = 6104;

        public static final int EVENT_POLYMERIZATION_REALNAME_SHOW = 6111;
        public static final int EVENT_POLYMERIZATION_REALNAME_VERIFY = 6112;
        public static final int EVENT_POLYMERIZATION_REALNAME_CLOSE = 6113;
        public static final int EVENT_POLYMERIZATION_REALNAME_SUCCESS = 6114;
        public static final int EVENT_POLYMERIZATION_REALNAME_FAILED = 6115;

        public static final int EVENT_POLYMERIZATION_ANTI_ADDICTION_NO = 6121;
        public static final int EVENT_POLYMERIZATION_ANTI_ADDICTION_OFF = 6122;
        public static final int EVENT_POLYMERIZATION_ANTI_ADDICTION_APPLY = 6123;

        /**
         * The int passed to postEvent, read by handlers through getFlag().
         */
        private final int flag;

        public Event(int flag, HashMap<String, String> extra) {
            super(extra);
            this.flag = flag;
        }

        public int getFlag() {
            return this.flag;
        }

    }
}
