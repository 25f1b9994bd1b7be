/*
 * Copies a server label JSON object into a local label tuple and reads the origin back out of a
 * tuple. Missing JSON keys fall back to optString/optLong defaults: set_id becomes -1 and origin
 * becomes the default origin. The dirty, synchronized and deleted columns are always reset to 0,
 * and the item count adds up the items and shared items arrays.
 */
package com.gallavio.client.source;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.util.Vector;

public class LabelUtils {

    private static final String TAG_LOG = LabelUtils.class.getSimpleName();

    /**
     * Fill the label tuple with the data from JSON.
     * @param tuple object will be filled with data from JSON
     * @param labelJSON object which provides the data
     */
    public static Tuple fillLabelTuple(Tuple tuple, JSONObject labelJSON) {

        tuple.setField(tuple.getColIndexOrThrow("name"), labelJSON.optString("name"));
        tuple.setField(tuple.getColIndexOrThrow("guid"), labelJSON.optString("labelid"));
        // Defaults to -1 when absent, the same marker Label uses for a label with no sharing set.
        tuple.setField(tuple.getColIndexOrThrow("set_id"), labelJSON.optLong("setid", -1L));
        tuple.setField(tuple.getColIndexOrThrow("cover_id"), labelJSON.optLong("coverid"));
        tuple.setField(tuple.getColIndexOrThrow("last_updated"), labelJSON.optLong("date"));
        String origin = labelJSON.optString("origin", Labels.Origin.DEFAULT.toString());
        tuple.setField(tuple.getColIndexOrThrow("origin"), origin);
        tuple.setField(tuple.getColIndexOrThrow("dirty"), 0L);
        tuple.setField(tuple.getColIndexOrThrow("synchronized"), 0L);
        tuple.setField(tuple.getColIndexOrThrow("deleted"), 0L);
        // only tagged labels can be suggested
        long suggested = 0L;
        // For any origin other than tagged, suggested stays 0 even if the JSON says true.
        if(origin.equals(Labels.Origin.TAGGED.toString())) {
            suggested = labelJSON.optBoolean("suggested", false) ? 1L:0L;
        }

        tuple.setField(tuple.getColIndexOrThrow("suggested"), suggested);

        // Retrieve the items into the items array
        int itemCount = 0;
        JSONArray items = labelJSON.optJSONArray("items");
        if(items != null) {
            itemCount = items.length();
        }
        // Example: 3 items and 2 shared items store an item_count of 5.
        if (labelJSON.has("shareditems")) {
            JSONArray sharedItems = labelJSON.optJSONArray("shareditems");
            itemCount += sharedItems.length();
        }

        Log.debug(TAG_LOG, "total item count: " + itemCount);
        tuple.setField(tuple.getColIndexOrThrow("item_count"), itemCount);

        JSONArray types = labelJSON.optJSONArray("types");
        // The type column is written only when types is non-empty; otherwise it keeps whatever the
        // tuple already held.
        if (types != null && types.length() > 0) {
            Vector<String> mediaTypes = new Vector<>();
            for(int j = 0; j < types.length(); j++) {
                mediaTypes.add(types.optString(j));
            }
            tuple.setField(tuple.getColIndexOrThrow("type"), Labels.getLabelTypeFromMediaTypes(mediaTypes));
        }

        // Stored as 1 or 0, and defaults to 0 when the key is absent.
        tuple.setField(tuple.getColIndexOrThrow("collaborative"), labelJSON.optBoolean("collaborative",false) ? 1L : 0L);

        return tuple;
    }

    public static String getLabelOrigin(Tuple tuple) {
        // Returns null when the origin field is undefined in the tuple.
        return tuple.getStringFieldOrNullIfUndefined(tuple.getColIndexOrThrow("origin"));
    }
}
