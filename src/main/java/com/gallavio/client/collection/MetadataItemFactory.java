/*
 * Builds MetadataItem instances from a JSON object or from a storage tuple, picking the concrete
 * class by media type. A static map sends each known media type string to a small factory that
 * holds both construction paths. Because of this, a picture or video item offers the same typed
 * interface whether it came from JSON or from a tuple. A missing, empty or unknown media type
 * falls back to the generic factory, which yields plain JSONMetadataItem or TupleMetadataItem
 * objects.
 */
package com.gallavio.client.collection;

import com.gallavio.org.json.me.JSONObject;
import com.gallavio.storage.Tuple;
import com.gallavio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class MetadataItemFactory {

    /**
     * Pairs the JSON and tuple construction for one media type, so both sources always produce
     * matching item classes.
     */
    private interface TypedMetadataItemFactory {
        MetadataItem fromJSON(JSONObject jsonObject);
        MetadataItem fromTuple(Tuple tuple);
    }

    private static class GenericMetadataItemFactory implements TypedMetadataItemFactory {
        @Override
        public MetadataItem fromJSON(JSONObject jsonObject) {
            return new JSONMetadataItem(jsonObject);
        }

        @Override
        public MetadataItem fromTuple(Tuple tuple) {
            return new TupleMetadataItem(tuple);
        }
    }

    private static class PictureMetadataItemFactory implements TypedMetadataItemFactory {
        @Override
        public MetadataItem fromJSON(JSONObject jsonObject) {
            return new PictureJSONMetadataItem(jsonObject);
        }

        @Override
        public MetadataItem fromTuple(Tuple tuple) {
            return new PictureTupleMetadataItem(tuple);
        }
    }

    private static class VideoMetadataItemFactory implements TypedMetadataItemFactory {
        @Override
        public MetadataItem fromJSON(JSONObject jsonObject) {
            return new VideoJSONMetadataItem(jsonObject);
        }

        @Override
        public MetadataItem fromTuple(Tuple tuple) {
            return new VideoTupleMetadataItem(tuple);
        }
    }

    private static class AudioMetadataItemFactory implements TypedMetadataItemFactory {
        @Override
        public MetadataItem fromJSON(JSONObject jsonObject) {
            return new AudioJSONMetadataItem(jsonObject);
        }

        @Override
        public MetadataItem fromTuple(Tuple tuple) {
            return new AudioTupleMetadataItem(tuple);
        }
    }

    private static class FileMetadataItemFactory implements TypedMetadataItemFactory {
        @Override
        public MetadataItem fromJSON(JSONObject jsonObject) {
            return new FileJSONMetadataItem(jsonObject);
        }

        @Override
        public MetadataItem fromTuple(Tuple tuple) {
            return new FileTupleMetadataItem(tuple);
        }
    }

    /**
     * Keyed by exact lowercase strings; lookups are case-sensitive, so "Picture" falls through to
     * the generic factory. It is filled once in the static block below and is only read
     * afterwards.
     */
    private static Map<String, TypedMetadataItemFactory> FACTORY_FROM_MEDIA_TYPE = new HashMap<String, TypedMetadataItemFactory>(4);

    static {
        FACTORY_FROM_MEDIA_TYPE.put("picture", new PictureMetadataItemFactory());
        FACTORY_FROM_MEDIA_TYPE.put("video", new VideoMetadataItemFactory());
        FACTORY_FROM_MEDIA_TYPE.put("audio", new AudioMetadataItemFactory());
        FACTORY_FROM_MEDIA_TYPE.put("file", new FileMetadataItemFactory());
    }

    public static MetadataItem fromJSON(JSONObject jsonObject) {
        // optString returns an empty string when the key is absent, which selects the generic
        // factory.
        String mediaType = jsonObject.optString("mediatype");
        TypedMetadataItemFactory typedMetadataItemFactory = getTypedMetadataItemFactory(mediaType);

        return typedMetadataItemFactory.fromJSON(jsonObject);
    }

    public static MetadataItem fromTuple(Tuple tuple) {
        // Throws if the tuple has no media_type column at all; an undefined value in that column
        // gives null and therefore the generic factory.
        int mediaTypeCol = tuple.getColIndexOrThrow("media_type");
        String mediaType = tuple.getStringFieldOrNullIfUndefined(mediaTypeCol);
        TypedMetadataItemFactory typedMetadataItemFactory = getTypedMetadataItemFactory(mediaType);

        return typedMetadataItemFactory.fromTuple(tuple);
    }

    private static TypedMetadataItemFactory getTypedMetadataItemFactory(String mediaType) {
        TypedMetadataItemFactory factory = null;

        if (StringUtil.isNotNullNorEmpty(mediaType)) {
            factory = FACTORY_FROM_MEDIA_TYPE.get(mediaType);
        }

        // A fresh generic factory is created on each fallback; it holds no state, so this costs
        // only an allocation.
        return factory == null ? new GenericMetadataItemFactory() : factory;
    }

}
