/*
 * Hosts the expand phone fragment in its container and passes along a single force-flow flag from
 * the launching intent. It enables an up arrow that acts like back. It also serves as the Screen
 * for this flow and forwards checkbox and learn more clicks, delivered to handleViewClicked, to
 * the fragment's controller. The fragment field is set in onCreate, either to a new instance or to
 * the restored one, and it must be set before any click is handled.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.ui.Screen;

public class ExpandPhoneActivity extends ScreenBasicFragmentActivity implements Screen {

    private static final String TAG_LOG = ExpandPhoneActivity.class.getSimpleName();

    /**
     * Intent extra and fragment argument key; when it is true, the fragment starts the flow as
     * soon as its view is created.
     */
    public static final String BUNDLE_KEY_FORCE = "should_force_flow";

    protected ExpandPhoneFragment expandPhoneFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_expand_phone);
        AppInitializer.getInstance(getApplicationContext());

        // On recreation the fragment manager restores the fragment itself, so it is only added on
        // first creation; after a restore the existing instance is looked up instead.
        if (savedInstanceState == null) {
            expandPhoneFragment = new ExpandPhoneFragment();
            // Only the force flag is copied into the fragment arguments, and a missing flag
            // becomes false; without extras the fragment gets no arguments at all.
            if(getIntent().getExtras() != null) {
                Bundle extras = new Bundle();
                extras.putBoolean(BUNDLE_KEY_FORCE, getIntent().getExtras().getBoolean(BUNDLE_KEY_FORCE, false));
                expandPhoneFragment.setArguments(extras);
            }

           FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.expandphone_container, expandPhoneFragment);
            transaction.commit();
        } else {
            expandPhoneFragment = (ExpandPhoneFragment) getSupportFragmentManager().findFragmentById(R.id.expandphone_container);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves as back, closing this screen.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.EXPAND_PHONE_SCREEN_ID;
    }

    /**
     * Delivers clicks on the alert checkbox and the learn more label to the controller.
     */
    public void handleViewClicked(View target) {

        // The two id checks are independent, so a view matching neither id is ignored.
        if (target.getId() == R.id.expandphone_alert_checkbox) {
            CheckBox checkBox = (CheckBox) target;
            expandPhoneFragment.getExpandPhoneController().onCheckboxClicked(checkBox.isChecked());
        }

        if (target.getId() == R.id.expandphone_learn_more_label) {
            expandPhoneFragment.getExpandPhoneController().onLearnMoreClicked();
        }

    }

    @Override
    public Activity getUiScreen() {
        return this;
    }

}
