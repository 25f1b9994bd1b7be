package com.gallavio.client.ui;

/**
 * The screen where the user logs in with a username and a password.
 */
public interface LoginScreen extends AccountScreen {
}
