/*
 * Receives what it shows one call at a time, as plain strings. The terms call also carries the two
 * patterns to find in the text and the link targets for them.
 */
package com.gallavio.client.ui;

/**
 * The screen showing the application version, build, copyright and the terms and privacy links.
 */
public interface AboutScreen extends Screen {

    void addApplicationVersion(String applicationVersion);

    void addBuildTimestamp(String buildTimestamp);

    void addCopyright(String copyright);

    /**
     * Shows the terms text, turning the parts matching termsUrlRegexp and privacyUrlRegexp into
     * links to termsUrl and privacyUrl.
     */
    void addTermsAndCondition(String termsText, String termsUrlRegexp, String privacyUrlRegexp, String termsUrl, String privacyUrl);
}
