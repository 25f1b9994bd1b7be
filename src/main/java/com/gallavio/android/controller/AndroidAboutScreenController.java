/*
 * Android about screen controller: after the shared initialization, it sets the action bar title
 * and turns on up navigation.
 */
package com.gallavio.android.controller;

import com.gallavio.android.activities.AndroidAboutScreen;
import com.gallavio.client.controller.AboutScreenController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.ui.AboutScreen;
import com.gallavio.util.StringUtil;

public class AndroidAboutScreenController extends AboutScreenController {

    public AndroidAboutScreenController(AboutScreen screen, Controller controller) {
        super(screen, controller);
    }

    @Override
    public void initScreen() {
        super.initScreen();

        // The title comes from aboutscreen_title with ${APP_NAME} replaced by app_name. The screen
        // must be an AndroidAboutScreen, or the casts below throw ClassCastException.
        String title = StringUtil.replaceAll(localization.getLanguage("aboutscreen_title"), "${APP_NAME}",
                localization.getLanguage("app_name"));

        ((AndroidAboutScreen)aboutScreen).getSupportActionBar().setTitle(title);
        ((AndroidAboutScreen)aboutScreen).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
