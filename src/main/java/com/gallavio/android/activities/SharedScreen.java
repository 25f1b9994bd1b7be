package com.gallavio.android.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.gallavio.android.fragments.SharedFragment;
import com.gallavio.client.controller.Controller;

/**
 * The shared albums screen: hosts SharedFragment.
 */
public class SharedScreen extends ScreenBasicFragmentActivity {

    private static final String SHARED_FRAGMENT_TAG = SharedFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // A fixed id, so the fragment restored after a recreation finds its container again
        container.setId(android.R.id.list);
        setContentView(container);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(Controller.getInstance().getLocalization().getLanguage("shared_screen_title"));
        }
        // On recreation the fragment manager restores the fragment itself
        if (getSupportFragmentManager().findFragmentByTag(SHARED_FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.list, new SharedFragment(), SHARED_FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.SHARED_SCREEN_ID;
    }
}
