package com.gallavio.client.ui;

import com.gallavio.client.controller.LoginSuccessfulListener;

/**
 * Screen that runs the OAuth2 authorization in a web view and is told when login succeeds.
 */
public interface OAuth2WebViewScreen extends LoginSuccessfulListener, Screen {

    /**
     * Starts the actual OAuth2 web view displaying for the authorization page
     */
    public void startOAuth2WebView(String target, boolean showWV);
    /**
     * Resets the OAuth2 web page
     */
    public void clearWebViewContent();
    /**
     * Shows or hides the pregress message during the OAuth2 web view displaying
     */
    public void showProgressDialog();

    /**
     * Hides the progress message shown by showProgressDialog.
     */
    public void hideProgressDialog();

    /**
     * Sets the WebView visibility
     * @param value
     */
    public void setWebViewVisibility(boolean value);

    /**
     * Shows a dialog asking the user to try again
     * @param message
     */
    public void tryAgainDialog(String message);

    /**
     * Called once login through the OAuth2 page has completed.
     */
    @Override
    public void onLoginSuccessful();
}
