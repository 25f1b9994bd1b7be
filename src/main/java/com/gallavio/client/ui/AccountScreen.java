package com.gallavio.client.ui;

/**
 * User interface that is presented when the application need a login user and
 * a password to be used for the automatic login.
 */
public interface AccountScreen extends Screen {

    /**
     * Get the username inserted by the user.
     */
    String getUsername();
    /**
     * Get the server url inserted by the user.
     */
    String getServerUrl();
    /**
     * Get the password inserted by the user.
     */
    String getPassword();
    /**
     * Set the password inserted by the user.
     */
    void setPassword(String password);
    /**
     * Set the username inserted by the user.
     */
    void setUsername(String username);
    /**
     * Set the server url inserted by the user.
     */
    void setServerUrl(String serverUrl);
    /**
     * Go to the next screen.
     */
    void goToNextScreen();

    /**
     * Get the active country code, in ISO2 format (e.g. "US").
     */
    String getCountryCodeISO2();
}
