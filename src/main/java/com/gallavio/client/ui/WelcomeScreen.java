package com.gallavio.client.ui;

/**
 * The first screen shown to a user who is not signed in yet.
 */
public interface WelcomeScreen extends Screen {
}
