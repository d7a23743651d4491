/*
 * Stand-in for the GISM (UC) attribution SDK's event builders: each event is a name and the
 * values set on its builder.
 */
package com.elsavia.sdk;

import java.util.HashMap;
import java.util.Map;

public class GismEventBuilder {
    private final Event event;

    private GismEventBuilder(String name) {
        event = new Event(name);
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public static GismEventBuilder onRoleEVent() {
        return new GismEventBuilder("role");
    }

    public static GismEventBuilder onUpgradeEvent() {
        return new GismEventBuilder("upgrade");
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        event.params.put("register_success", success);
        return this;
    }

    public GismEventBuilder registerType(String type) {
        event.params.put("register_type", type);
        return this;
    }

    public GismEventBuilder contentNum(int num) {
        event.params.put("content_num", num);
        return this;
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        event.params.put("pay_success", success);
        return this;
    }

    public GismEventBuilder payAmount(float amount) {
        event.params.put("pay_amount", amount);
        return this;
    }

    public GismEventBuilder level(int level) {
        event.params.put("level", level);
        return this;
    }

    public Event build() {
        return event;
    }

    public static class Event {
        public final String name;
        public final Map<String, Object> params = new HashMap<>();

        Event(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name + params;
        }
    }
}
