package com.gallavio.util;

import com.google.gson.Gson;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * {@link JsonParser} on Gson.
 */
public class JsonParserImpl implements JsonParser {

    private final Gson gson = new Gson();

    private JsonParserImpl() {
    }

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
