/*
 * Base screen for editing a profile: it lays out a profile-picture fragment and a basic
 * personal-info fragment, takes its title from subclasses, and adds a menu with a confirm item.
 * Confirm asks the info fragment's controller to check and save the fields, and the up arrow goes
 * back like the back key.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import be.basecompany.basecloud.R;

import com.gallavio.android.fragments.BasicPersonalInfoFragment;
import com.gallavio.android.fragments.ChooseProfilePictureFragment;

public abstract class AbstractEditProfileActivity extends ScreenBasicFragmentActivity{

    protected BasicPersonalInfoFragment basicPersonalInfoFragment;
    /**
     * Set only on first creation; after a restore it stays null because only the info fragment is
     * looked up again.
     */
    private Fragment profilePictureFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actintroduceyourself);

        // On a restore the fragment manager re-adds both fragments itself, so adding them again
        // would duplicate them; only the info fragment reference is recovered by its container id.
        if (savedInstanceState == null) {
            basicPersonalInfoFragment = new BasicPersonalInfoFragment();
            profilePictureFragment = new ChooseProfilePictureFragment();

            getSupportFragmentManager().beginTransaction().add(R.id.fragment_profile_picture, profilePictureFragment).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_profile_info, basicPersonalInfoFragment).commit();
        } else {
            basicPersonalInfoFragment = (BasicPersonalInfoFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_profile_info);
        }
        this.setTitle(getTitleString());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Supplies the title set on the screen at the end of onCreate.
     */
    abstract protected String getTitleString();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow enabled in onCreate behaves like the back key.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Saving the checked fields ends the screen with RESULT_OK, so an action waiting on it
        // goes on.
        if (itemId == R.id.menuid_edit_profile_confirm && basicPersonalInfoFragment != null) {
            basicPersonalInfoFragment.getController().checkFieldsAndSaveIfValid(() -> {
                setResult(RESULT_OK);
                finish();
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Activity getUiScreen() {
        return this;
    }

}
