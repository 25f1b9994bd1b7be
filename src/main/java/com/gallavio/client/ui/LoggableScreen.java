package com.gallavio.client.ui;

import com.gallavio.client.controller.LoginSuccessfulListener;

/**
 * Common Interface for the screen handling the workflow of the
 * registration, login and completing login.
 * This implies that the services has been registered if necessary and that
 * a login process is ongoing.
 */
public interface LoggableScreen extends LoginSuccessfulListener, Screen {
}
