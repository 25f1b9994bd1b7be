/*
 * Base screen contract giving the screen's controller ID and its backing Android Activity.
 */
package com.gallavio.client.ui;

import android.app.Activity;

import com.gallavio.client.controller.Controller;

public interface Screen {
    Controller.ScreenID getScreenId();

    Activity getUiScreen();
}
