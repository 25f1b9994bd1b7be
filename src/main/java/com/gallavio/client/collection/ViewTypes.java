/*
 * Maps between view types and media type strings in both directions. A view type is passed as its
 * ViewType ordinal int, so reordering the enum constants changes which int stands for which media
 * type.
 */
package com.gallavio.client.collection;

import java.util.HashMap;
import java.util.Map;

public class ViewTypes {

    public enum ViewType {PICTURE, VIDEO, FILE, AUDIO}

    /**
     * Keyed by ordinal: PICTURE 0, VIDEO 1, FILE 2, AUDIO 3.
     */
    private static final Map<Integer, String> VIEW_TYPE_TO_MEDIA_TYPE;
    private static final Map<String, ViewType> MEDIA_TYPE_TO_VIEW_TYPE;

    static {
        VIEW_TYPE_TO_MEDIA_TYPE = new HashMap<Integer, String>();
        VIEW_TYPE_TO_MEDIA_TYPE.put(ViewType.PICTURE.ordinal(), "picture");
        VIEW_TYPE_TO_MEDIA_TYPE.put(ViewType.VIDEO.ordinal(), "video");
        VIEW_TYPE_TO_MEDIA_TYPE.put(ViewType.FILE.ordinal(), "file");
        VIEW_TYPE_TO_MEDIA_TYPE.put(ViewType.AUDIO.ordinal(), "audio");

        MEDIA_TYPE_TO_VIEW_TYPE = new HashMap<String, ViewType>();
        MEDIA_TYPE_TO_VIEW_TYPE.put("picture", ViewType.PICTURE);
        MEDIA_TYPE_TO_VIEW_TYPE.put("video", ViewType.VIDEO);
        MEDIA_TYPE_TO_VIEW_TYPE.put("file", ViewType.FILE);
        MEDIA_TYPE_TO_VIEW_TYPE.put("audio", ViewType.AUDIO);
    }

    public static String getMediaType(int viewType) {
        // Returns null for an int that is not an ordinal, such as 4.
        return VIEW_TYPE_TO_MEDIA_TYPE.get(viewType);
    }

    public static ViewType getViewType(String mediaType) {
        // Returns null for null, for unknown strings and for strings that differ only in case.
        return MEDIA_TYPE_TO_VIEW_TYPE.get(mediaType);
    }

}
