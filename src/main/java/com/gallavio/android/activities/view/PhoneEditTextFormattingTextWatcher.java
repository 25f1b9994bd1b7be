/*
 * Phone-number input watcher that keeps the platform's formatting behaviour and adds two things
 * after each edit. When the text starts with a three-digit code, a new thread asks the server's
 * country list whether that code is a known phone prefix and posts the answer into the result
 * view. Text longer than twenty characters is cut back to twenty. isCorrectNumber offers a
 * separate full-format check for callers.
 */
package com.gallavio.android.activities.view;

import android.content.res.Resources;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneEditTextFormattingTextWatcher extends PhoneNumberFormattingTextWatcher {
    /**
     * Compared with the Editable's length, which includes formatting characters such as spaces and
     * dashes, not only digits.
     */
    private final static int MAX_DIGITS = 20;

    private final Configuration configuration;
    private final TextView countryCodeResultView;

    public PhoneEditTextFormattingTextWatcher(Configuration configuration, TextView countryCodeResultView) {
        this.configuration = configuration;
        this.countryCodeResultView = countryCodeResultView;
    }

    @Override
    public synchronized void afterTextChanged(Editable s) {
        super.afterTextChanged(s);

        String countryCodeString = getCountryCodeFromString(s.toString());
        if (!countryCodeString.isEmpty()) {
            new VerifyCountryCodeThread(countryCodeString, countryCodeResultView, new SapiHandler(configuration, configuration.getCredentialsProvider())).start();
        }

        if (s.length() > MAX_DIGITS) {
            s.delete(MAX_DIGITS, s.length());
            countryCodeResultView.setText("Digits limit reached");
        }
    }

    /**
     * The first pattern takes up to "+(ddd)" at the very start and the second keeps only its three
     * digits: "+(123) 456" gives "123", while "12 345" or "1-234" give "" because three digits do
     * not open the text.
     */
    public String getCountryCodeFromString(CharSequence s) {
        String countryCodeString = "";
        Pattern countryCodePattern = Pattern.compile("^\\+?\\(?\\d{3}\\)?");
        Matcher countryCodeMatch = countryCodePattern.matcher(s);
        if (countryCodeMatch.find()) {
            countryCodeString = countryCodeMatch.group(0);
        }

        Pattern countryCodeThreeDigitsPattern = Pattern.compile("\\d{3}");
        Matcher countryCodeThreeDigitsMatch = countryCodeThreeDigitsPattern.matcher(countryCodeString);
        if (countryCodeThreeDigitsMatch.find()) {
            countryCodeString = countryCodeThreeDigitsMatch.group(0);
            return countryCodeString;
        }

        return "";
    }

    /**
     * Spaces are removed before matching, so "+123 456-7890" becomes "+123456-7890": code 123,
     * then 456, an optional dash and 4 to 10 digits, which matches the whole string and returns
     * true.
     */
    public boolean isCorrectNumber(CharSequence s) {
        String phoneNumber = s.toString().replace(" ", "");
        String countryCode = getCountryCodeFromString(phoneNumber);

        return !countryCode.isEmpty() && Pattern.compile("\\+?\\(?\\d{3}\\)?\\d{3}-?\\d{4,10}$").matcher(phoneNumber).matches();
    }

    /**
     * Runs off the UI thread, so every label update is posted back to the view; any failure,
     * including a malformed response, is only traced and leaves the label unchanged.
     */
    public static class VerifyCountryCodeThread extends Thread {
        private final String countryCode;
        private final TextView label;
        private final SapiHandler sapiHandler;

        public VerifyCountryCodeThread(String countryCode, TextView label, SapiHandler sapiHandler) {
            this.countryCode = countryCode;
            this.label = label;
            this.sapiHandler = sapiHandler;
        }

        @Override
        public void run() {
            try {
                // Create the SAPI Request
                String cmd = "system/country";
                String nodeuri = "get";
                java.util.Vector parameters = null;
                java.util.Hashtable data = null;
                JSONObject mimeType = null;
                String method = "GET";
                //request the list of countries
                JSONObject result = sapiHandler.query(cmd, nodeuri, parameters, data, mimeType, method);

                // An "error" key in the response shows the verify-error message instead of
                // checking the list.
                if (result.has("error")) {
                    final Resources resources = label.getContext().getResources();
                    final String message = resources.getString(R.string.phone_edit_text_watcher_country_code_verify_error);
                    label.post(() -> label.setText(message));
                } else {
                    //we have a correct result
                    final JSONArray countryList = result.getJSONObject("data").getJSONArray("countries");
                    boolean countryCodeVerification = false;
                    // The code counts as valid only on an exact string match with a country's
                    // "phoneprefix"; the loop stops at the first match.
                    for (int i = 0; i < countryList.length(); i++) {
                        final JSONObject country = countryList.getJSONObject(i);
                        final String phoneprefix = country.getString("phoneprefix");
                        if (countryCode.equals(phoneprefix)) {
                            countryCodeVerification = true;
                            break;
                        }
                    }
                    if (countryCodeVerification) {
                        final Resources resources = label.getContext().getResources();
                        final String message = resources.getString(R.string.phone_edit_text_watcher_country_code_valid);
                        label.post(() -> label.setText(message));
                    } else {
                        final Resources resources = label.getContext().getResources();
                        final String message = resources.getString(R.string.phone_edit_text_watcher_country_code_not_valid);
                        label.post(() -> label.setText(message));
                    }
                }
            } catch (Throwable t) {
                Log.trace(t.getMessage());
            }
        }
    }
}
