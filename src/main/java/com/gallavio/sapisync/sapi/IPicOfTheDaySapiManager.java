/*
 * Contract for fetching the picture of the day as JSON and importing it; only the import declares
 * checked exceptions.
 */
package com.gallavio.sapisync.sapi;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.io.IOException;

public interface IPicOfTheDaySapiManager {
    JSONObject getPicOfTheDay();

    JSONObject importPicOfTheDay() throws IOException, JSONException;
}
