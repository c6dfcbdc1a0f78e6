package com.cashfree.pg.core.api.utils;

import com.cashfree.pg.core.hidden.analytics.UserEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The session's trail of user events, in order, each with its parameters.
 */
public final class AnalyticsUtil {
    /**
     * Synchronized, so threads can append without losing entries. Iterating still needs a lock on
     * the list.
     */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static void addEvent(UserEvents event) {
        events.add(event.name());
    }

    public static void addEvent(UserEvents event, Map params) {
        // The params go in as the map's text form, e.g. "cfevent_payment_pay {mode=UPI}".
        events.add(event.name() + " " + params);
    }
}
