/*
 * Keeps an event's extras in two insertion-ordered maps, one for predefined values and one for
 * free text, and each put removes the key from the other map so a key is never in both; e.g.
 * put(k, SOME_VALUE) then put(k, "text") leaves k only in rawExtras.
 */
package com.gallavio.analytics.monitor;

import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.constants.ExtraValue;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The extras of an analytics event: keys with a predefined value, and keys with a free-text value.
 * A key holds one value; the last put for it wins. A null value is not put.
 */
public class AnalyticsExtras {

    private final Map<ExtraKey, ExtraValue> extras = new LinkedHashMap<>();
    private final Map<ExtraKey, String> rawExtras = new LinkedHashMap<>();

    public void put(ExtraKey key, ExtraValue value) {
        if (value == null) {
            return;
        }
        rawExtras.remove(key);
        extras.put(key, value);
    }

    public void put(ExtraKey key, String value) {
        if (value == null) {
            return;
        }
        extras.remove(key);
        rawExtras.put(key, value);
    }

    /**
     * Returns the live map, not a copy, so a caller who changes it changes these extras and can
     * put a key in both maps.
     */
    public Map<ExtraKey, ExtraValue> getExtras() {
        return extras;
    }

    public Map<ExtraKey, String> getRawExtras() {
        return rawExtras;
    }
}
