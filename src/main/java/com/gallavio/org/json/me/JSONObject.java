/*
 * Stores name/value pairs in a LinkedHashMap, so printing follows key insertion order. The nested
 * Tokener parses text by position. readFrom here and in JSONArray drive it with nextClean, back
 * and nextValue, and nextValue recurses into new JSONObject or JSONArray instances sharing the
 * same Tokener. The package-private static helpers convert, validate and print values for both
 * classes, so the two agree on one value model: JSON null is the NULL sentinel, and Java null
 * means a key is absent.
 */
package com.gallavio.org.json.me;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An unordered collection of name/value pairs, read from and printed as JSON text.
 * Values are String, Boolean, Integer, Long, Double, JSONObject, JSONArray or NULL.
 */
public class JSONObject {

    /**
     * The value of a JSON null.
     */
    public static final Object NULL = new Object() {
        @Override
        public boolean equals(Object o) {
            // Also true for Java null, so NULL.equals(opt(key)) holds for an absent key too, which
            // is what isNull relies on.
            return o == null || o == this;
        }

        @Override
        public int hashCode() {
            // A constant matching equals, since all NULL values compare equal.
            return 0;
        }

        @Override
        public String toString() {
            return "null";
        }
    };

    /**
     * Putting an existing key replaces its value but keeps its original position: parsing
     * {"a":1,"b":2,"a":3} prints {"a":3,"b":2}.
     */
    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public JSONObject() {
    }

    /**
     * Parses the given JSON text, which must hold exactly one object.
     */
    public JSONObject(String source) throws JSONException {
        Tokener x = new Tokener(source);
        readFrom(x);
        // Rejects anything but whitespace after the closing brace, for example a second object.
        x.expectEnd();
    }

    /**
     * Used by Tokener.nextValue for nested objects. It stops after the closing brace and leaves
     * the tokener there for the enclosing parser, so it does no end check.
     */
    JSONObject(Tokener x) throws JSONException {
        readFrom(x);
    }

    private void readFrom(Tokener x) throws JSONException {
        if (x.nextClean() != '{') {
            x.back();
            throw x.error("A JSON object must begin with '{'");
        }
        char c = x.nextClean();
        if (c == '}') {
            return;
        }
        x.back();
        while (true) {
            // Keys must be double-quoted strings; unquoted or single-quoted keys fail here.
            if (x.nextClean() != '"') {
                x.back();
                throw x.error("Expected a quoted key");
            }
            x.back();
            // Stepping back lets nextValue see the quote and read the key through nextString, so
            // this cast always receives a String.
            String key = (String) x.nextValue();
            if (x.nextClean() != ':') {
                x.back();
                throw x.error("Expected ':' after a key");
            }
            // A repeated key keeps the last value read.
            map.put(key, x.nextValue());
            c = x.nextClean();
            if (c == '}') {
                return;
            }
            if (c != ',') {
                x.back();
                throw x.error("Expected ',' or '}'");
            }
        }
    }

    public boolean has(String key) {
        return map.containsKey(key);
    }

    public int length() {
        return map.size();
    }

    public Enumeration keys() {
        return Collections.enumeration(map.keySet());
    }

    public Object opt(String key) {
        // A null key reads as absent rather than throwing.
        return key == null ? null : map.get(key);
    }

    public Object get(String key) throws JSONException {
        Object o = opt(key);
        // Only absence throws; a stored NULL is returned as is.
        if (o == null) {
            throw new JSONException("JSONObject[" + quote(key) + "] not found.");
        }
        return o;
    }

    public boolean isNull(String key) {
        // True both for a stored JSON null and for a key that is not present.
        return NULL.equals(opt(key));
    }

    /**
     * Puts the value under key; a null value removes the key.
     */
    public JSONObject put(String key, Object value) throws JSONException {
        if (key == null) {
            throw new JSONException("Null key.");
        }
        if (value == null) {
            // A null value deletes the key; to store a JSON null, pass NULL instead.
            map.remove(key);
        } else {
            checkValue(value);
            // NaN and infinities are rejected first. Collections are then stored as JSONArray, and
            // every other value is stored as given.
            map.put(key, wrap(value));
        }
        return this;
    }

    public JSONObject put(String key, boolean value) throws JSONException {
        return put(key, Boolean.valueOf(value));
    }

    public JSONObject put(String key, int value) throws JSONException {
        return put(key, Integer.valueOf(value));
    }

    public JSONObject put(String key, long value) throws JSONException {
        return put(key, Long.valueOf(value));
    }

    public JSONObject put(String key, double value) throws JSONException {
        // The boxed Double goes through checkValue, so NaN or infinity throws here.
        return put(key, Double.valueOf(value));
    }

    /**
     * Puts the value only if both key and value are not null.
     */
    public JSONObject putOpt(String key, Object value) throws JSONException {
        // Unlike put, a null value leaves an existing entry untouched instead of removing it.
        if (key != null && value != null) {
            put(key, value);
        }
        return this;
    }

    public Object remove(String key) {
        // Returns the removed value, or null when the key was not present.
        return map.remove(key);
    }

    public String getString(String key) throws JSONException {
        Object o = get(key);
        if (o == NULL) {
            throw new JSONException("JSONObject[" + quote(key) + "] is null.");
        }
        // Any non-null value gives its toString, so an Integer 5 gives "5".
        return o.toString();
    }

    public String optString(String key) {
        return optString(key, "");
    }

    public String optString(String key, String defaultValue) {
        Object o = opt(key);
        // An absent key and a stored NULL both give defaultValue.
        return (o == null || o == NULL) ? defaultValue : o.toString();
    }

    public boolean getBoolean(String key) throws JSONException {
        // toBoolean accepts a Boolean or the text true or false in any case, so "TRUE" gives true
        // while "yes" throws.
        Boolean b = toBoolean(get(key));
        if (b == null) {
            throw new JSONException("JSONObject[" + quote(key) + "] is not a Boolean.");
        }
        return b.booleanValue();
    }

    public boolean optBoolean(String key) {
        return optBoolean(key, false);
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        // Values toBoolean cannot read, such as "yes" or a number, give defaultValue.
        Boolean b = toBoolean(opt(key));
        return b == null ? defaultValue : b.booleanValue();
    }

    public int getInt(String key) throws JSONException {
        // Numeric strings count as numbers, and intValue narrows: a Long 3000000000 reads as
        // -1294967296, and 1.9 reads as 1.
        Number n = toNumber(get(key));
        if (n == null) {
            throw new JSONException("JSONObject[" + quote(key) + "] is not a number.");
        }
        return n.intValue();
    }

    public int optInt(String key) {
        return optInt(key, 0);
    }

    public int optInt(String key, int defaultValue) {
        // A value that is not numeric gives defaultValue, the same as an absent key.
        Number n = toNumber(opt(key));
        return n == null ? defaultValue : n.intValue();
    }

    public long getLong(String key) throws JSONException {
        Number n = toNumber(get(key));
        if (n == null) {
            throw new JSONException("JSONObject[" + quote(key) + "] is not a number.");
        }
        return n.longValue();
    }

    public long optLong(String key) {
        return optLong(key, 0);
    }

    public long optLong(String key, long defaultValue) {
        // Numeric strings are parsed, and a Double is truncated, so 2.9 gives 2.
        Number n = toNumber(opt(key));
        return n == null ? defaultValue : n.longValue();
    }

    public JSONObject getJSONObject(String key) throws JSONException {
        Object o = get(key);
        if (!(o instanceof JSONObject)) {
            throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONObject.");
        }
        return (JSONObject) o;
    }

    public JSONObject optJSONObject(String key) {
        Object o = opt(key);
        // A value of another type gives null, the same as an absent key.
        return o instanceof JSONObject ? (JSONObject) o : null;
    }

    public JSONArray getJSONArray(String key) throws JSONException {
        Object o = get(key);
        if (!(o instanceof JSONArray)) {
            throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONArray.");
        }
        return (JSONArray) o;
    }

    public JSONArray optJSONArray(String key) {
        Object o = opt(key);
        return o instanceof JSONArray ? (JSONArray) o : null;
    }

    /**
     * Returns the compact JSON text of this object.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> e = it.next();
            // Keys always print quoted; values follow valueToString.
            sb.append(quote(e.getKey())).append(':').append(valueToString(e.getValue()));
            if (it.hasNext()) {
                sb.append(',');
            }
        }
        return sb.append('}').toString();
    }

    /**
     * Turns a collection into a JSONArray and checks that numbers are finite.
     */
    static Object wrap(Object value) {
        // Only collections are converted; every other value, including maps and arrays, is
        // returned unchanged, and finiteness is left to checkValue.
        if (value instanceof java.util.Collection) {
            return new JSONArray((java.util.Collection) value);
        }
        return value;
    }

    static void checkValue(Object value) throws JSONException {
        // JSON has no text for NaN or infinity, so Double and Float values of that kind are
        // refused.
        if (value instanceof Double && (((Double) value).isInfinite() || ((Double) value).isNaN())) {
            throw new JSONException("JSON does not allow non-finite numbers.");
        }
        if (value instanceof Float && (((Float) value).isInfinite() || ((Float) value).isNaN())) {
            throw new JSONException("JSON does not allow non-finite numbers.");
        }
    }

    static Boolean toBoolean(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        // The text true is recognized in the string form of any value, but false only when the
        // value is a String.
        if ("true".equalsIgnoreCase(String.valueOf(o))) {
            return Boolean.TRUE;
        }
        if (o instanceof String && "false".equalsIgnoreCase((String) o)) {
            return Boolean.FALSE;
        }
        return null;
    }

    static Number toNumber(Object o) {
        if (o instanceof Number) {
            return (Number) o;
        }
        if (o instanceof String) {
            try {
                // Long is tried first so "12" stays integral; "1.5" falls through to Double, and
                // text that is neither gives null.
                return Long.valueOf((String) o);
            } catch (NumberFormatException e) {
                try {
                    return Double.valueOf((String) o);
                } catch (NumberFormatException e2) {
                    return null;
                }
            }
        }
        return null;
    }

    static String valueToString(Object value) {
        // Both Java null and NULL print as null.
        if (value == null || value == NULL) {
            return "null";
        }
        // These kinds print raw, so an Integer 5 prints 5 while the String "5" prints quoted.
        if (value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        return quote(value.toString());
    }

    /**
     * Returns the string as a JSON string literal, with quotes and escapes.
     */
    public static String quote(String string) {
        if (string == null) {
            return "\"\"";
        }
        StringBuilder sb = new StringBuilder(string.length() + 2);
        sb.append('"');
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < ' ' || (c >= '\u2028' && c <= '\u2029')) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }

    static class Tokener {

        private final String text;
        /**
         * The index of the next character to read; error reports this index.
         */
        private int pos = 0;

        Tokener(String text) throws JSONException {
            if (text == null) {
                throw new JSONException("Null JSON text");
            }
            this.text = text;
        }

        JSONException error(String message) {
            // For "[1 2]", the parser steps back onto the '2' and reports "Expected ',' or ']' at
            // character 3".
            return new JSONException(message + " at character " + pos);
        }

        /**
         * Skips white space and returns the next character, or 0 at the end of the text.
         */
        char nextClean() {
            while (pos < text.length()) {
                char c = text.charAt(pos++);
                // Every character up to and including space counts as whitespace, including other
                // control characters.
                if (c > ' ') {
                    return c;
                }
            }
            // 0 serves as the end marker, so callers compare against it to detect the end of the
            // text.
            return 0;
        }

        void back() {
            // Moves back one character only. Callers use it right after nextClean, so the position
            // lands on the character just returned, never inside skipped whitespace.
            if (pos > 0) {
                pos--;
            }
        }

        /**
         * Fails if anything but white space follows.
         */
        void expectEnd() throws JSONException {
            if (nextClean() != 0) {
                throw error("Unexpected text after the JSON value");
            }
        }

        Object nextValue() throws JSONException {
            char c = nextClean();
            // Dispatches on the first non-whitespace character. For objects and arrays it steps
            // back so their readFrom sees the opening bracket, and the recursion shares this
            // tokener.
            switch (c) {
                case '"':
                    return nextString();
                case '{':
                    back();
                    return new JSONObject(this);
                case '[':
                    back();
                    return new JSONArray(this);
                case 0:
                    // Reached when the text ends where a value is due, as in "[1,".
                    throw error("Missing value");
                default:
                    back();
                    return nextLiteral();
            }
        }

        private String nextString() throws JSONException {
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (pos >= text.length()) {
                    // The text ended before the closing quote.
                    throw error("Unterminated string");
                }
                char c = text.charAt(pos++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c == '\\') {
                    if (pos >= text.length()) {
                        throw error("Unterminated string");
                    }
                    char e = text.charAt(pos++);
                    switch (e) {
                        case '"': case '\\': case '/': sb.append(e); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'n': sb.append('\n'); break;
                        case 'r': sb.append('\r'); break;
                        case 't': sb.append('\t'); break;
                        case 'u':
                            if (pos + 4 > text.length()) {
                                throw error("Bad unicode escape");
                            }
                            try {
                                sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                            } catch (NumberFormatException ex) {
                                throw error("Bad unicode escape");
                            }
                            pos += 4;
                            break;
                        default:
                            // Any other escaped character, such as \x, is refused.
                            throw error("Bad escape \\" + e);
                    }
                } else if (c < ' ') {
                    // Raw control characters must be escaped inside strings.
                    throw error("Control character in string");
                } else {
                    sb.append(c);
                }
            }
        }

        private Object nextLiteral() throws JSONException {
            int start = pos;
            // A literal runs until a structural character, a quote, whitespace or the end of the
            // text.
            while (pos < text.length() && ",:]}/\\\"[{;=# \t\r\n".indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            String s = text.substring(start, pos);
            if (s.equals("true")) {
                return Boolean.TRUE;
            }
            if (s.equals("false")) {
                return Boolean.FALSE;
            }
            if (s.equals("null")) {
                return JSONObject.NULL;
            }
            // Integers that fit in an int become Integer, larger ones Long. Past the long range,
            // parseLong throws and 9223372036854775808 becomes a Double.
            if (s.matches("-?(0|[1-9][0-9]*)")) {
                try {
                    long l = Long.parseLong(s);
                    if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                        return Integer.valueOf((int) l);
                    }
                    return Long.valueOf(l);
                } catch (NumberFormatException e) {
                    return Double.valueOf(s);
                }
            }
            // A fraction or exponent makes a Double, so "1.5e3" gives 1500.0. Forms like "01",
            // "+1" or "1." match neither pattern and fail.
            if (s.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?")) {
                return Double.valueOf(s);
            }
            // Resets the position so the error points at the start of the bad literal.
            pos = start;
            throw error("Invalid value '" + s + "'");
        }
    }
}
