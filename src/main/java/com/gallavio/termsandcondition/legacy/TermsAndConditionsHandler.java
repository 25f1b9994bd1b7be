/*
 * Keeps the local record of whether the user accepted the terms and conditions in step with a
 * server-side property. checkAcceptanceStatus reads that property through the PropertiesHandler
 * and stores the accepted flag and the check time in the Configuration. saveAcceptanceStatus
 * writes the current time, in milliseconds, as the property value. Both do nothing while a
 * credentials check is pending, and each either runs inline or starts a new thread of its own;
 * exceptions are logged, never passed to the caller.
 */
package com.gallavio.termsandcondition.legacy;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.PropertiesHandler;
import com.gallavio.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

class TermsAndConditionsHandler {

    private static final String TAG_LOG = TermsAndConditionsHandler.class.getSimpleName();

    /**
     * Server property key: if the server returns it, the terms count as accepted, and its value
     * holds the acceptance time.
     */
    private static final String TERMS_FIELD = "accepted-terms-and-conditions";

    private Configuration configuration;
    private final PropertiesHandler propertiesHandler;

    TermsAndConditionsHandler(Configuration configuration,
                              PropertiesHandler propertiesHandler) {
        this.configuration = configuration;
        this.propertiesHandler = propertiesHandler;
    }

    void checkAcceptanceStatus(boolean runOnThread) {
        Log.info(TAG_LOG, () -> "Checking Terms status. runOnThread: " + runOnThread);

        // Server calls need settled credentials, so the check is dropped rather than queued or
        // retried.
        if (configuration.isCredentialsCheckPending()) {
            Log.debug(TAG_LOG, () -> "Credentials are not ready to check server caps");
            return;
        }
        if (runOnThread) {
            (new GetTermsAndConditionsThread()).start();
        } else {
            // Inline failures are caught here so callers on either path see the same no-throw
            // behaviour.
            try {
                getAcceptanceStatus();
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Error getAcceptanceStatus", e);
            }
        }
    }

    void saveAcceptanceStatus(boolean runOnThread) {
        Log.info(TAG_LOG, () -> "Saving Terms status. runOnThread: " + runOnThread);

        if (configuration.isCredentialsCheckPending()) {
            Log.debug(TAG_LOG, () -> "Credentials are not ready, unable to set terms and conditions to accepted");
            return;
        }
        if (runOnThread) {
            (new SetTermsAndConditionsThread()).start();
        } else {
            try {
                setAcceptanceStatus();
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Error setAcceptanceStatus", e);
            }
        }
    }

    private void setAcceptanceStatus() throws Exception {
        Log.info(TAG_LOG, () -> "Going to set T&C server side");
        HashMap<String, String> term = new HashMap<String, String>();
        // Epoch milliseconds do not depend on the time zone, so the GMT calendar gives the same
        // count as the system clock.
        term.put(TERMS_FIELD, String.valueOf(Calendar.getInstance(
                TimeZone.getTimeZone("GMT")).getTimeInMillis()));
        propertiesHandler.setProperties(term);
    }

    private void getAcceptanceStatus() throws Exception {
        // With no handler, nothing is read and the configuration is neither changed nor saved.
        if (propertiesHandler == null) {
            return;
        }
        Vector<String> properties = new Vector<String>();
        properties.add(TERMS_FIELD);
        final HashMap<String, String> acceptanceStatus = propertiesHandler.getProperties(properties);

        // The check time is stamped only when the server answered; a null response clears the flag
        // but keeps the previous check time.
        if (acceptanceStatus != null) {
            // accepted if there is at least one property on the server.
            if (acceptanceStatus.size() > 0) {
                Log.info(TAG_LOG, () -> "Terms already accepted");
                configuration.setTermsAndConditionsAccepted(true);

            } else {
                Log.info(TAG_LOG, () -> "Terms not accepted");
                configuration.setTermsAndConditionsAccepted(false);
            }
            configuration.setTermsAndConditionsCheckedAt(System.currentTimeMillis());
        } else {
            Log.info(TAG_LOG, () -> "Terms not accepted due response is null");
            configuration.setTermsAndConditionsAccepted(false);
        }
        // Reached on both the null and non-null response paths, so the new flag is persisted
        // either way.
        configuration.save();
    }

    /**
     * A fresh thread per call, with no ordering against a concurrent save thread.
     */
    private class GetTermsAndConditionsThread extends Thread {

        @Override
        public void run() {
            try {
                TermsAndConditionsHandler.this.getAcceptanceStatus();
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Error getAcceptanceStatus", e);
            }
        }
    }

    private class SetTermsAndConditionsThread extends Thread {

        @Override
        public void run() {
            try {
                TermsAndConditionsHandler.this.setAcceptanceStatus();
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Error setAcceptanceStatus", e);
            }
        }
    }
}
