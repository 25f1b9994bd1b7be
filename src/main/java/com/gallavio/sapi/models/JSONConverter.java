package com.gallavio.sapi.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * This class is a JSON Converter class.
 * It uses Gson library to convert JSON strings into objects
 */
public class JSONConverter {
    public Gson getGsonConverter(){
        // Dates must match this pattern exactly, for example "20240131T235959", with no separators
        // or zone.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyyMMdd'T'HHmmss")
                .create();
        return gson;
    }
}
