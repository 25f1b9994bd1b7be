/*
 * Terms screen that refreshes its terms or web view, then advances or finishes.
 */
package com.gallavio.client.ui;

public interface TermsOfServiceScreen extends Screen {

    String SIGNUP_ON_ACCEPT = "signup_on_accept";

    void updateTermsOfUse();

    void goToNextScreen();

    void finish();

    void reloadWebview();

}
