/*
 * Splash screen whose only operation is moving on to the next screen.
 */
package com.gallavio.client.ui;

public interface SplashScreen extends Screen {

    void goToNextScreen();
}
