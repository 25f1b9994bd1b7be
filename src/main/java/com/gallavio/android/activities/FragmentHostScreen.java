package com.gallavio.android.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.Controller;

/**
 * A screen that only hosts one fragment: a container with a fixed id, the title of the screen and
 * the fragment, added once (on recreation the fragment manager restores it).
 */
public abstract class FragmentHostScreen extends ScreenBasicFragmentActivity {

    protected static final String FRAGMENT_TAG = "HOSTED_FRAGMENT";

    /**
     * The fragment to host; the extras the router put in the intent are at hand in getIntent().
     */
    protected abstract Fragment createFragment();

    /**
     * The localization key of the screen title, or null for none.
     */
    protected abstract String getTitleKey();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container has a fixed id, so the fragment restored after a recreation finds it again
        setContentView(R.layout.actfragmenthost);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (getTitleKey() != null) {
                getSupportActionBar().setTitle(Controller.getInstance().getLocalization().getLanguage(getTitleKey()));
            }
        }
        if (getHostedFragment() == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.list, createFragment(), FRAGMENT_TAG)
                    .commit();
        }
    }

    protected Fragment getHostedFragment() {
        return getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
