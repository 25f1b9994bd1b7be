package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gallavio.client.ui.ClearStackIntentDecorator;

/**
 * Restarts the app flow (RESET_SCREEN_ID): drops every open screen and starts again from the
 * splash screen, which routes to login, terms or home from the current state.
 */
public class ResetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, AndroidSplashScreen.class);
        ClearStackIntentDecorator.decorate(intent);
        startActivity(intent);
        finish();
    }
}
