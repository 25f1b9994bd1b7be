/*
 * Reports the device's default-locale language to the server as the portal.language property, but
 * only when the server does not already hold it. saveUserLanguageStatus runs the flow inline or on
 * a new thread. The thread path does nothing while a credentials check is pending. The flow first
 * reads the property, stores the outcome in the configuration's language-reported flag and saves
 * it, then sends the property when the flag is false. Exceptions are printed and not rethrown, so
 * callers never see a failure.
 */
package com.gallavio.client.controller;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * This class handles the interactions with the server when reporting/getting the language information.
 */
public class UserLanguageHandler {

    private static final String TAG_LOG = UserLanguageHandler.class.getSimpleName();
    private static final String PORTAL_LANGUAGE_FIELD = "portal.language";

    private Controller controller;
    private Configuration configuration;

    public UserLanguageHandler(Controller controller) {
        this.controller = controller;
        this.configuration = controller.getConfiguration();
    }

    /**
     * Reports the language status
     * @param async if true the post is done in a separated thread.
     */
    public void saveUserLanguageStatus(boolean async) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Saving Language status");
        }

        if(async) {
            // A fresh thread is started on every asynchronous call; nothing prevents two reports
            // from running at once.
            Thread t = new SetUserLanguageThread();
            t.start();
        } else {
            try {
                // Unlike the threaded path, the synchronous path does not check whether
                // credentials are pending.
                setUserLanguageStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports language status to the server if not already reported.
     */
    private void setUserLanguageStatus() throws Exception {

        // we need to retrieve the language status first
        getUserLanguageStatus();

        // The flag was just refreshed from the server, so it reflects the current server state
        // rather than an older saved value.
        if (!configuration.isLanguageReported()) {
            PropertiesHandler handler = getPropertiesHandler();
            HashMap<String, String> properties = new HashMap<String, String>();
            // Java gives the language as a lower-case code, for example "en" for an English
            // locale.
            String languageCode = Locale.getDefault().getLanguage();
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "Reporting language " + languageCode);
            }
            properties.put(PORTAL_LANGUAGE_FIELD, languageCode);
            // Sent through a new handler, since getPropertiesHandler builds one on every call.
            handler.setProperties(properties);
        }
    }

    /**
     * Retrieves the current language status
     */
    protected void getUserLanguageStatus() throws Exception {
        PropertiesHandler propertiesHandler = getPropertiesHandler();
        Vector<String> propNames = new Vector<String>();
        propNames.add(PORTAL_LANGUAGE_FIELD);
        // With a null handler the flag keeps its previous value, but it is still saved below.
        if (propertiesHandler != null) {
            if (propertiesHandler.getProperties(propNames) != null) {
                // A non-null response with at least one entry means the property already exists;
                // an empty or null response marks it as not reported.
                if (propertiesHandler.getProperties(propNames).size() > 0) {
                    if (Log.isLoggable(Log.TRACE)) {
                        Log.trace(TAG_LOG, "Language already reported");
                    }
                    configuration.setLanguageReported(true);

                } else {
                    if (Log.isLoggable(Log.TRACE)) {
                        Log.trace(TAG_LOG, "Language not reported");
                    }
                    configuration.setLanguageReported(false);
                }

            } else {
                if (Log.isLoggable(Log.TRACE)) {
                    Log.trace(TAG_LOG, "Language not accepted due response is null");
                }
                configuration.setLanguageReported(false);
            }
        }
        // Runs on every path, so the flag from this check is persisted before
        // setUserLanguageStatus reads it.
        configuration.save();
    }

    /**
     * Retrieve the PropertiesHandler
     */
    protected PropertiesHandler getPropertiesHandler() {
        // Protected, so a subclass can supply a different handler; the base version never returns
        // null.
        return new PropertiesHandler(controller);
    }

    /**
     * Separated thread to report the language status
     */
    private class SetUserLanguageThread extends Thread {

        public void run() {
            // When a credentials check is pending, the whole report is skipped and only a debug
            // line is logged.
            if (configuration.isCredentialsCheckPending()) { // no credentials, no game
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Credentials are not ready, unable to set terms and conditions to accepted");
                }
            } else {
                try {
                    setUserLanguageStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
