/*
 * Turns a JSON media object into the Item subclass matching its "mediatype" value, then hands the
 * field mapping back to Gson for that concrete class.
 */
package com.gallavio.sapi.models.media;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class MediaItemDeserializer implements JsonDeserializer<Item> {

    @Override
    public Item deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        // The match below is exact and case-sensitive, so "Picture" does not count as "picture".
        String type = jsonObject.get("mediatype").getAsString();

        if(type.equals("picture")){
            return context.deserialize(json, Picture.class);
        }else if(type.equals("video")){
            return context.deserialize(json, Video.class);
        }else if(type.equals("file")){
            return context.deserialize(json, File.class);
        }else if(type.equals("audio")){
            // The value "audio" maps to Track.
            return context.deserialize(json, Track.class);
        }

        // Any other mediatype value yields null rather than an exception.
        return null;
    }
}
