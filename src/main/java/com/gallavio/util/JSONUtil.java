/*
 * Reads values from a JSON object without throwing: a null object, a missing key, an explicit null
 * or a failed conversion all give the caller's default.
 */
package com.gallavio.util;

import com.gallavio.client.controller.ProfileProperty;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

/**
 * Lenient readers of JSON values.
 */
public class JSONUtil {

    private JSONUtil() {
    }

    /** The long under key, or defaultValue if it is missing, null or not a number. */
    public static Long getLong(JSONObject json, String key, Long defaultValue) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        try {
            return json.getLong(key);
        } catch (JSONException | RuntimeException e) {
            return defaultValue;
        }
    }

    /** The string under key, or defaultValue if it is missing or null. */
    public static String getString(JSONObject json, String key, String defaultValue) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        try {
            return json.getString(key);
        } catch (JSONException | RuntimeException e) {
            return defaultValue;
        }
    }

    /** The profile property named by field, in any case ("email" gives EMAIL), or null. */
    public static ProfileProperty.Property getProfilePropertyFromString(String field) {
        if (field == null) {
            return null;
        }
        // Linear scan of all constants; an unknown name gives null rather than an exception,
        // unlike Enum.valueOf.
        for (ProfileProperty.Property p : ProfileProperty.Property.values()) {
            // The field is trimmed and compared without case, so " Email " also gives EMAIL; the
            // first constant that matches wins.
            if (p.name().equalsIgnoreCase(field.trim())) {
                return p;
            }
        }
        return null;
    }
}
