/*
 * Keeps values in an ArrayList, with typed getters that throw JSONException and opt variants that
 * return null or a default. Parsing goes through JSONObject.Tokener, shared with JSONObject so
 * nested arrays and objects read from one position. Incoming values pass through JSONObject.wrap,
 * and output goes through JSONObject.valueToString. JSON null is the JSONObject.NULL sentinel,
 * while Java null from opt means out of range.
 */
package com.gallavio.org.json.me;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An ordered sequence of values, read from and printed as JSON text.
 */
public class JSONArray {

    private final List<Object> list = new ArrayList<Object>();

    public JSONArray() {
    }

    /**
     * Parses the given JSON text, which must hold exactly one array.
     */
    public JSONArray(String source) throws JSONException {
        JSONObject.Tokener x = new JSONObject.Tokener(source);
        readFrom(x);
        // Rejects text after the closing bracket, so "[1] 2" fails while "[1]" followed by spaces
        // passes.
        x.expectEnd();
    }

    /**
     * Creates an array holding the elements of the given collection.
     */
    public JSONArray(Collection collection) {
        if (collection != null) {
            // Each element goes through put, so null elements become NULL and nested collections
            // become nested JSONArrays.
            for (Object o : collection) {
                put(o);
            }
        }
    }

    /**
     * Used by Tokener.nextValue for nested arrays. It stops right after the closing bracket and
     * leaves the tokener there for the enclosing parser, so it does no end check.
     */
    JSONArray(JSONObject.Tokener x) throws JSONException {
        readFrom(x);
    }

    private void readFrom(JSONObject.Tokener x) throws JSONException {
        if (x.nextClean() != '[') {
            x.back();
            throw x.error("A JSON array must begin with '['");
        }
        char c = x.nextClean();
        if (c == ']') {
            return;
        }
        // Steps back so nextValue reads the first value from its first character.
        x.back();
        while (true) {
            // After a comma a value is always read, so a trailing comma as in [1,] fails when the
            // ']' is parsed as a value.
            list.add(x.nextValue());
            c = x.nextClean();
            if (c == ']') {
                return;
            }
            if (c != ',') {
                x.back();
                throw x.error("Expected ',' or ']'");
            }
        }
    }

    public int length() {
        return list.size();
    }

    public Object opt(int index) {
        // A negative or too-large index gives null rather than an exception.
        return (index < 0 || index >= list.size()) ? null : list.get(index);
    }

    public Object get(int index) throws JSONException {
        // A stored NULL is returned as is; only an index with no element throws.
        Object o = opt(index);
        if (o == null) {
            throw new JSONException("JSONArray[" + index + "] not found.");
        }
        return o;
    }

    public String getString(int index) throws JSONException {
        Object o = get(index);
        if (o == JSONObject.NULL) {
            throw new JSONException("JSONArray[" + index + "] is null.");
        }
        // Non-string values are returned as their toString, so an Integer 5 gives "5" and a nested
        // object gives its JSON text.
        return o.toString();
    }

    public String optString(int index) {
        return optString(index, "");
    }

    public String optString(int index, String defaultValue) {
        Object o = opt(index);
        // An index out of range and a stored NULL both give defaultValue.
        return (o == null || o == JSONObject.NULL) ? defaultValue : o.toString();
    }

    public long getLong(int index) throws JSONException {
        Number n = JSONObject.toNumber(get(index));
        if (n == null) {
            throw new JSONException("JSONArray[" + index + "] is not a number.");
        }
        // toNumber also accepts numeric strings, and longValue truncates a Double, so 2.9 gives 2.
        return n.longValue();
    }

    public int getInt(int index) throws JSONException {
        Number n = JSONObject.toNumber(get(index));
        if (n == null) {
            throw new JSONException("JSONArray[" + index + "] is not a number.");
        }
        // intValue narrows: a stored Long 3000000000 reads as -1294967296, and 1.9 reads as 1.
        return n.intValue();
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        Object o = get(index);
        if (!(o instanceof JSONObject)) {
            throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
        }
        return (JSONObject) o;
    }

    public JSONObject optJSONObject(int index) {
        Object o = opt(index);
        return o instanceof JSONObject ? (JSONObject) o : null;
    }

    public JSONArray getJSONArray(int index) throws JSONException {
        Object o = get(index);
        if (!(o instanceof JSONArray)) {
            throw new JSONException("JSONArray[" + index + "] is not a JSONArray.");
        }
        return (JSONArray) o;
    }

    /**
     * Appends the value; a null value is appended as JSON null.
     */
    public JSONArray put(Object value) {
        // wrap turns a Collection into a nested JSONArray and leaves every other value as given.
        list.add(value == null ? JSONObject.NULL : JSONObject.wrap(value));
        return this;
    }

    public JSONArray put(boolean value) {
        return put(Boolean.valueOf(value));
    }

    public JSONArray put(int value) {
        return put(Integer.valueOf(value));
    }

    public JSONArray put(long value) {
        return put(Long.valueOf(value));
    }

    public JSONArray put(double value) throws JSONException {
        // NaN and infinities are rejected before anything is added.
        JSONObject.checkValue(Double.valueOf(value));
        return put(Double.valueOf(value));
    }

    /**
     * Sets the value at index, padding with JSON nulls if the array is shorter.
     */
    public JSONArray put(int index, Object value) throws JSONException {
        if (index < 0) {
            throw new JSONException("JSONArray[" + index + "] not found.");
        }
        JSONObject.checkValue(value);
        value = value == null ? JSONObject.NULL : JSONObject.wrap(value);
        // Pads with NULL up to the index: put(3, x) on a one-element array adds NULL at 1, 2 and
        // 3, then sets 3, giving length 4.
        while (list.size() <= index) {
            list.add(JSONObject.NULL);
        }
        list.set(index, value);
        return this;
    }

    /**
     * Returns the compact JSON text of this array.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            // Strings are quoted and escaped, numbers, booleans and nested values are printed raw,
            // and NULL prints as null.
            sb.append(JSONObject.valueToString(list.get(i)));
        }
        return sb.append(']').toString();
    }
}
