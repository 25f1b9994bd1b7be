/*
 * Checks the JSON parser and printer. Nested values and escapes are read back through typed
 * getters and opt defaults; built objects print in insertion order and parse back to the same
 * text; malformed text is rejected with JSONException; and a missing key throws.
 */
package com.gallavio.org.json.me;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class JSONObjectTest {

    @Test
    public void parsesNestedValues() throws JSONException {
        JSONObject o = new JSONObject(
                "{ \"name\": \"A \\\"q\\\" \\u00e8\", \"n\": 12, \"big\": 12345678901, \"ok\": true,"
                + " \"none\": null, \"inner\": {\"list\": [1, \"two\", {\"x\": -1.5e2}, []]} }");
        assertEquals("A \"q\" \u00e8", o.getString("name"));
        assertEquals(12, o.getInt("n"));
        assertEquals(12345678901L, o.getLong("big"));
        assertTrue(o.getBoolean("ok"));
        assertEquals("fallback", o.optString("none", "fallback"));
        assertEquals("", o.optString("missing"));
        JSONArray list = o.getJSONObject("inner").getJSONArray("list");
        assertEquals(4, list.length());
        assertEquals("two", list.getString(1));
        // -1.5e2 is read as a floating value, so getString gives that value's text, -150.0, and
        // not the source text.
        assertEquals("-150.0", list.getJSONObject(2).getString("x"));
        assertEquals(0, list.getJSONArray(3).length());
        // optJSONObject returns null when the value is not an object, here the number 12.
        assertNull(o.optJSONObject("n"));
        assertEquals(5L, o.optLong("missing", 5L));
    }

    @Test
    public void printsWhatItParses() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("s", "line\nbreak \"quoted\" back\\slash");
        o.put("l", 3L);
        o.put("b", false);
        o.put("arr", new JSONArray().put(1).put(new JSONObject().put("k", "v")));
        // A key put with null is left out, so it appears neither in the printed text nor in the
        // parsed copy.
        o.put("gone", (Object) null);
        String text = o.toString();
        assertEquals("{\"s\":\"line\\nbreak \\\"quoted\\\" back\\\\slash\",\"l\":3,\"b\":false,"
                + "\"arr\":[1,{\"k\":\"v\"}]}", text);
        JSONObject back = new JSONObject(text);
        // Printing the parsed copy gives the same text again, so parse then print reproduces the
        // printer's own output.
        assertEquals(text, back.toString());
        assertEquals(3L, back.getLong("l"));
        assertEquals("v", back.getJSONArray("arr").getJSONObject(1).getString("k"));
        assertFalse(back.has("gone"));
    }

    @Test
    public void rejectsMalformedText() {
        String[] bad = { "{\"a\":1", "{\"a\" 1}", "{a:1}", "[1,2", "{\"a\":tru}", "{\"a\":1} x",
                "{\"a\":\"unterminated}", "" };
        for (String text : bad) {
            try {
                // Text starting with [ goes to the array parser; anything else, including the
                // empty string, goes to the object parser.
                if (text.startsWith("[")) {
                    new JSONArray(text);
                } else {
                    new JSONObject(text);
                }
                fail("accepted " + text);
            } catch (JSONException expected) {
                // expected
            }
        }
    }

    @Test(expected = JSONException.class)
    public void missingKeyThrows() throws JSONException {
        new JSONObject("{}").getString("a");
    }
}
