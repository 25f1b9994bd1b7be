/*
 * Turns one metadata JSON object from the server into a MetadataBasicInfo wrapped in an RxJava
 * Maybe, which is empty only for a null input. It reads the media type, picks a thumbnail and a
 * preview URL from up to two thumbnail entries, then reads the id, user, origin name and
 * timestamps and fills the result. The two private helpers read a thumbnail's size and turn its
 * width and height into an aspect ratio. Required keys are read with getters whose JSONException
 * the method passes on to the caller.
 */
package com.gallavio.sapisync.sapi;

import com.gallavio.client.collection.JSONMetadataId;
import com.gallavio.client.collection.ViewTypes;
import com.gallavio.client.entity.MetadataBasicInfo;
import com.gallavio.client.source.ThumbnailCreationInfo;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import io.reactivex.Maybe;

import org.joda.time.DateTime;

public class MetadataBasicInfoParser {
    
    public Maybe<MetadataBasicInfo> parseMetadataBasicInfo(JSONObject metadataJSONObject) throws JSONException {

        if (metadataJSONObject == null) {
            return Maybe.empty();
        }

        String mediaType = metadataJSONObject.getString("mediatype");
        ViewTypes.ViewType viewType = ViewTypes.getViewType(mediaType);

        String thumbnailURL = null;
        String previewURL = null;
        // Stays -1 only when there is no thumbnail entry; any entry overwrites it.
        double thumbnailAspectRatioWithinThreshold = -1;
        if (metadataJSONObject.has("thumbnails")) {
            JSONArray thumbnailsJSONArray = metadataJSONObject.getJSONArray("thumbnails");
            if (thumbnailsJSONArray != null && thumbnailsJSONArray.length() > 0) {
                JSONObject thumb1 = thumbnailsJSONArray.getJSONObject(0);
                // Entries beyond the second are ignored.
                if (thumbnailsJSONArray.length() > 1) {
                    //2 thumbnails given: they could be returned in any order from the server.
                    //Get the order right by comparing their sizes
                    JSONObject thumb2 = thumbnailsJSONArray.getJSONObject(1);
                    // The smaller entry becomes the thumbnail and the larger the preview, and the
                    // aspect ratio comes from the thumbnail; for sizes 400 and 100 the second
                    // entry is the thumbnail, and equal sizes keep array order.
                    if (getSize(thumb1) <= getSize(thumb2)) {
                        thumbnailURL = thumb1.getString("url");
                        previewURL = thumb2.getString("url");
                        thumbnailAspectRatioWithinThreshold = getAspectRatioWithinThreshold(thumb1);
                    } else {
                        thumbnailURL = thumb2.getString("url");
                        previewURL = thumb1.getString("url");
                        thumbnailAspectRatioWithinThreshold = getAspectRatioWithinThreshold(thumb2);
                    }
                } else {
                    // With a single entry the preview URL stays null.
                    thumbnailURL = thumb1.getString("url");
                    thumbnailAspectRatioWithinThreshold = getAspectRatioWithinThreshold(thumb1);
                }
            }
        }
        JSONMetadataId metadataId = new JSONMetadataId(metadataJSONObject);

        String userId = metadataJSONObject.getString("userid");
        // Origin is optional: a missing origin object or name leaves it null.
        JSONObject originObject = metadataJSONObject.optJSONObject("origin");
        String origin = null;
        if (originObject != null) {
            origin = originObject.optString("name", null);
        }

        MetadataBasicInfo metadataInfo =
                new MetadataBasicInfo(thumbnailAspectRatioWithinThreshold, metadataId, thumbnailURL,
                        previewURL, viewType, userId);
        // The id is read as text and parsed with Long.valueOf, so it must be a decimal string.
        metadataInfo.setGuid(Long.valueOf((metadataJSONObject.optString("id"))));
        // Timestamps are taken as epoch milliseconds, the unit Joda's DateTime(long) constructor
        // expects.
        metadataInfo.setCreationDate(new DateTime(metadataJSONObject.getLong("creationdate")));
        metadataInfo.setModificationDate(new DateTime(metadataJSONObject.getLong("modificationdate")));
        metadataInfo.setOrigin(origin);
        return Maybe.just(metadataInfo);
    }

    private int getSize(JSONObject thumb) {
        // A missing size counts as 0, so an entry without a size sorts as the smaller one; a
        // non-numeric size makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(thumb.optString("size", "0"));
    }

    private double getAspectRatioWithinThreshold(JSONObject thumbObj) {
        int width = thumbObj.optInt("w", 0);
        int height = thumbObj.optInt("h", 0);
        // If either dimension is missing or zero the default ratio is returned instead of
        // computing one; w=0, h=300 gives the default.
        if (width == 0 || height == 0) {
            return ThumbnailCreationInfo.getDefaultAspectRatio();
        }
        return ThumbnailCreationInfo.computeAspectRatioWithinThreshold(width, height);
    }
}
