/*
 * Wraps one /system/information JSON response and reads typed settings out of it on demand;
 * nothing is parsed or cached at construction. Every getter first handles a null response and
 * falls back to a default: an empty list, false, -1, null, an empty string or
 * SAPI_VERSION_UNKNOWN. Missing or malformed fields also give defaults instead of exceptions, so
 * callers can ask for any setting without checking the response shape first.
 */
package com.gallavio.client.configuration;

import androidx.annotation.Nullable;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Model for /system/information response from the server
 */
public class SystemInformationModel {

    private static final String TAG_LOG = SystemInformationModel.class.getSimpleName();

    private static final String MONTAGE_REPORTING_URLS = "montages.reporting.urls";
    private static final String LOGININFO = "logininfo";
    private static final String LOGINFIELDS = "loginfields";
    private static final String BRANDID = "brand-id";
    public static final String UNIQUE_COUNTRY_CODE = "unique-country-code";
    public static final String SAPI_VERSION_UNKNOWN = "SAPI_VERSION_UNKNOWN";

    private JSONObject jsonObject = null;

    private SystemInformationModel(JSONObject response) {
        jsonObject = response;
    }

    /**
     * This is the only way to create an instance. The response is held as given, and a null
     * response is accepted; it makes every getter return its default.
     */
    public static SystemInformationModel fromJSON(JSONObject response) {

        return new SystemInformationModel(response);

    }

    /**
     * Reads logininfo.loginfields. A missing object or array gives an empty list, and each element
     * is read with optString, so entries that are not strings do not throw.
     */
    public List<String> getLoginFields() {

        List<String> loginFields = new ArrayList<String>();

        if (jsonObject == null) {
            return loginFields;
        }

        JSONObject loginInfo = jsonObject.optJSONObject(LOGININFO);
        if (loginInfo == null) {
            return loginFields;
        }

        JSONArray array = loginInfo.optJSONArray(LOGINFIELDS);
        if (array == null) {
            return loginFields;
        }

        for (int i = 0; i < array.length(); i++) {
            loginFields.add(array.optString(i));
        }

        return loginFields;
    }

    public String getSapiVersion() {
        if (jsonObject == null) {
            return SAPI_VERSION_UNKNOWN;
        }

        String sapiVersion = jsonObject.optString("sapiversion");
        // An absent or empty sapiversion falls back to SAPI_VERSION_UNKNOWN.
        if (StringUtil.isNullOrEmpty(sapiVersion)) {
            return SAPI_VERSION_UNKNOWN;
        }

        // strip out the suffix starting at the last dash
        int position = sapiVersion.lastIndexOf("-");
        // Cuts at the last dash only: "1.2.3-45" becomes "1.2.3", "1.2-3-45" becomes "1.2-3", and
        // a value with no dash is returned unchanged.
        if (position >= 0) {
            sapiVersion = sapiVersion.substring(0, position);
        }

        return sapiVersion;
    }

    /**
     * Getter for montage reporting urls.
     *
     * @return montage reporting urls if they are present in response from server.
     * If no such urls are found, returns empty list. Never returns null.
     */
    public List<String> getMontagesReportingUrls() {
        // Any failure during extraction, JSON or otherwise, is logged and turned into an immutable
        // empty list, which keeps the never-null contract.
        try {
            return extractMontagesUrls();
        } catch (Exception e) {
            Log.error(TAG_LOG, "Error while extracting montage reporting urls.", e);
            return Collections.emptyList();
        }
    }

    private List<String> extractMontagesUrls() throws JSONException {
        List<String> montagesUrls = new ArrayList<>();

        if (jsonObject == null) {
            return montagesUrls;
        }

        String montagesUrlsField = jsonObject.optString(MONTAGE_REPORTING_URLS);
        // An empty or absent field gives an empty list rather than a list holding one empty
        // string.
        if ("".equals(montagesUrlsField)) {
            return montagesUrls;
        }

        // Splits on commas without trimming: "a,b" gives ["a","b"], while "a, b" gives ["a"," b"].
        // String.split drops trailing empty entries.
        String[] urls = montagesUrlsField.split(",");
        Collections.addAll(montagesUrls, urls);

        return montagesUrls;
    }

    @Deprecated
    public boolean isFaceDetectionEnabled() {
        if (jsonObject == null) {
            return false;
        }
        return jsonObject.optBoolean("face-recognition.enable", false);
    }

    public long getMaxFileSizeInMB() {

        if (jsonObject == null) {
            return -1;
        }

        // An absent key gives -1. A value that Long.valueOf cannot parse, such as "ten", is caught
        // and also gives -1, so -1 covers both the absent and the invalid case.
        try {
            long maxFileSize = -1;

            if (jsonObject.has("sapi.upload.max-size-in-mb")) {
                maxFileSize = Long.valueOf(jsonObject.getString("sapi.upload.max-size-in-mb"));
            }

            return maxFileSize;

        } catch (Exception e) {
            return -1;
        }
    }

    public List<String> getFeatures() {

        List<String> features = new ArrayList<String>();

        if (jsonObject == null) {
            return features;
        }

        try {

            // getJSONArray throws when features is missing or is not an array, which leaves the
            // list empty. If an element fails getString, the loop stops and the entries read
            // before it are kept.
            JSONArray jFeatures = jsonObject.getJSONArray("features");

            for(int i=0; i< jFeatures.length(); i++) {
                features.add(jFeatures.getString(i));
            }

        } catch (JSONException e) {
            // return the features collected so far
        }

        return features;
    }

    /**
     * @return the brandId if it is present in /system/information response
     */
    @Nullable
    public String getBrandId() {
        if (jsonObject == null) {
            return null;
        }

        // Only a null response gives null here; an absent brand-id key gives the optString default
        // instead.
        return jsonObject.optString(BRANDID);
    }

    /**
     * @return <code>true</code> if the response carries a non empty
     *          unique country code
     */
    public boolean isSingleCountryEnvironment() {
        if (jsonObject == null) {
            return false;
        }
        // The explicit "" default makes a missing key read as not single-country.
        return !StringUtil.isNullOrEmpty(jsonObject.optString(UNIQUE_COUNTRY_CODE, ""));
    }

    /**
     * @return the country code if a unique country is available, or an empty
     *          string otherwise
     */
    public String getSingleCountryCode() {
        // Reusing this check also covers a null response before jsonObject is read again below.
        if (!isSingleCountryEnvironment()) {
            return "";
        }
        return jsonObject.optString(UNIQUE_COUNTRY_CODE, "");
    }

}
