/*
 * Stand-in for the Gism ad-attribution SDK's event builders (not served here): keeps the values it
 * is given; build() hands them on as the event.
 */
package com.gism.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class GismEventBuilder {

    private final Map<String, Object> event = new LinkedHashMap<>();

    private GismEventBuilder(String name) {
        event.put("event", name);
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        event.put("register_success", success);
        return this;
    }

    public GismEventBuilder registerType(String type) {
        event.put("register_type", type);
        return this;
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        event.put("pay_success", success);
        return this;
    }

    public GismEventBuilder payAmount(float amount) {
        event.put("pay_amount", amount);
        return this;
    }

    public Map<String, Object> build() {
        return event;
    }
}
