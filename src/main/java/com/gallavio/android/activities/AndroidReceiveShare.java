package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gallavio.android.source.media.MediaShare;
import com.gallavio.client.controller.Controller;

/**
 * Receives what other apps share with this one (ACTION_SEND / ACTION_SEND_MULTIPLE): MediaShare
 * brings the shared items (or the shared text, saved to a file) into the app, then the screen
 * closes.
 */
public class AndroidReceiveShare extends ScreenBasicFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Shared text is saved in a file named after the time it was received
            new MediaShare(this, Controller.getInstance(), getIntent(), this,
                    String.valueOf(System.currentTimeMillis())).execute();
        }
    }

    /**
     * Called by MediaShare once the shared content has been handled.
     */
    public void onShareComplete(Intent intent) {
        finish();
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.RECEIVE_SHARE_SCREEN_ID;
    }
}
