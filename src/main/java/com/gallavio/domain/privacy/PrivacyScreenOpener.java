/*
 * Contract for showing a privacy screen with a title and an HTML body.
 */
package com.gallavio.domain.privacy;

public interface PrivacyScreenOpener {

    public void showPrivacyScreen(String titleText, String html);
}
