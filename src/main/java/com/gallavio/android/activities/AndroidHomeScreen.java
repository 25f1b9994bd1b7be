package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The target of the push notifications. A push payload (extras with a "type") goes to a splash
 * screen, which runs the push handler and closes; under it the app starts as from the launcher, so
 * the user lands on what the handler opened or else on the home screen.
 */
public class AndroidHomeScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent start = new Intent(this, AndroidSplashScreen.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("type")) {
            Intent push = new Intent(this, AndroidSplashScreen.class).putExtras(extras);
            startActivities(new Intent[] {start, push});
        } else {
            if (extras != null) {
                start.putExtras(extras);
            }
            startActivity(start);
        }
        finish();
    }
}
