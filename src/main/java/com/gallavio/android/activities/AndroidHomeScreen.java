package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The target of the push notifications: it hands the notification data on to the splash screen,
 * which handles pushes and then opens the screen they lead to.
 */
public class AndroidHomeScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, AndroidSplashScreen.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
