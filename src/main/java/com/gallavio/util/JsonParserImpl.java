/*
 * Adapts one configured Gson instance to the JsonParser interface, and every method delegates to
 * it. The instance carries adapters that write a Joda DateTime as a plain millisecond number. They
 * also read such a number back into a DateTime in the default time zone.
 */
package com.gallavio.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import org.joda.time.DateTime;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * {@link JsonParser} on Gson.
 */
public class JsonParserImpl implements JsonParser {

    // dates (joda DateTime, e.g. in the MetadataBasicInfo the Store keeps) as their milliseconds
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, (JsonSerializer<DateTime>) (date, type, context) -> new JsonPrimitive(date.getMillis()))
            .registerTypeAdapter(DateTime.class, (JsonDeserializer<DateTime>) (json, type, context) -> new DateTime(json.getAsLong()))
            .create();

    private JsonParserImpl() {
    }

    /**
     * Each call builds a new parser with its own Gson instance.
     */
    public static JsonParser getNewInstance() {
        return new JsonParserImpl();
    }

    @Override
    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    @Override
    public <T> T fromJson(Reader json, Type type) {
        return gson.fromJson(json, type);
    }

    @Override
    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
