/*
 * Parses the error member of a SAPI reply, from raw bytes or from a parsed JSONObject, into a
 * code, a message, a cause and a list of parameter names; toSapiException turns the result into
 * the exception that callers throw. Raw bytes first go through toJson, which only parses text that
 * begins with '{'.
 */
package com.gallavio.sapisync;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The "error" member of a SAPI response envelope:
 * {"error":{"code","message","cause","parameters":[{"param","code"}]}}.
 */
public class SapiResultError {

    private static final String TAG_LOG = SapiResultError.class.getSimpleName();

    private static final String ERROR = "error";
    private static final String CODE = "code";
    private static final String MESSAGE = "message";
    private static final String CAUSE = "cause";
    private static final String PARAMETERS = "parameters";
    private static final String PARAM = "param";

    private String code;
    private String message;
    private String cause;
    /**
     * Starts empty and only extractFromSapiResponse fills it, so it is never null.
     */
    private List<String> parameters = new ArrayList<>();

    public SapiResultError(String code) {
        this(code, "");
    }

    public SapiResultError(String code, String message) {
        // A null code becomes empty, so getCode is non-null right after construction; the message
        // is kept as given and may be null.
        this.code = code == null ? "" : code;
        this.message = message;
    }

    /** True when the response is an envelope that carries an error member. */
    public static boolean hasError(JSONObject response) {
        return response != null && response.has(ERROR);
    }

    /** True when the raw bytes of a response are a JSON envelope that carries an error member. */
    public static boolean hasError(byte[] response) throws JSONException {
        // Unlike extractFromSapiResponse, this overload lets a JSONException from malformed text
        // escape; bytes that are empty or do not start with '{' give false.
        return hasError(toJson(response));
    }

    /** Returns null also when the response cannot be parsed. */
    public static SapiResultError extractFromSapiResponse(byte[] response) {
        try {
            return extractFromSapiResponse(toJson(response));
        } catch (JSONException e) {
            Log.debug(TAG_LOG, "Response is not a JSON object");
            return null;
        }
    }

    /**
     * Returns null when the response carries no error; an error object that cannot be read gives
     * an error with an empty code.
     */
    public static SapiResultError extractFromSapiResponse(JSONObject response) {
        if (!hasError(response)) {
            return null;
        }
        // optJSONObject gives null when "error" holds a string or another value that is not an
        // object.
        JSONObject error = response.optJSONObject(ERROR);
        if (error == null) {
            // Example: {"error":"Session expired"} gives code "" and message "Session expired".
            return new SapiResultError("", response.optString(ERROR));
        }
        SapiResultError result = new SapiResultError(error.optString(CODE), error.optString(MESSAGE));
        result.cause = error.optString(CAUSE);
        JSONArray params = error.optJSONArray(PARAMETERS);
        if (params != null) {
            for (int i = 0; i < params.length(); i++) {
                JSONObject param = params.optJSONObject(i);
                // Each entry may be an object, whose "param" is taken, or a bare value, taken as a
                // string; [{"param":"name","code":"X"},"id"] yields ["name","id"], and the code of
                // each parameter is dropped.
                String value = param != null ? param.optString(PARAM) : params.optString(i);
                result.parameters.add(value);
            }
        }
        return result;
    }

    private static JSONObject toJson(byte[] response) throws JSONException {
        // Only the first byte is checked, so leading whitespace or a JSON array yields null, which
        // every caller here reads as no error.
        if (response == null || response.length == 0 || response[0] != '{') {
            return null;
        }
        try {
            return new JSONObject(new String(response, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset that every Java runtime must support, so this branch is not
            // reached in practice.
            return null;
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public String getCause() {
        return cause;
    }

    public List<String> getParameters() {
        return parameters;
    }

    public SapiException toSapiException() {
        // Keeps the code as it is set, even when empty; SapiSyncHandler checks for an empty code
        // before calling this.
        return new SapiException(code, message, cause);
    }

    @Override
    public String toString() {
        return "SapiResultError code: " + code + " message: " + message + " cause: " + cause
                + " parameters: " + parameters;
    }
}
