/*
 * Hosts ContactView in a FragmentHostScreen with the contacts title key. Permission answers go to
 * the base class first and are then passed on to the fragment's settings view.
 */
package com.gallavio.android.activities;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.gallavio.android.source.contact.ContactView;
import com.gallavio.client.controller.Controller;

/**
 * The contacts screen: hosts ContactView, the settings of the contacts source, and hands it the
 * answers to the permission requests its settings view makes.
 */
public class AndroidContactsScreen extends FragmentHostScreen {

    @Override
    protected Fragment createFragment() {
        return new ContactView();
    }

    @Override
    protected String getTitleKey() {
        return "type__contacts";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The base class sees the result first.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes to the settings view only when the hosted fragment is a ContactView.
        // Only the request code and the grant results are passed on; the permission names are not.
        Fragment fragment = getHostedFragment();
        if (fragment instanceof ContactView) {
            ((ContactView) fragment).getSourceSettingsView().onRequestPermissionsResult(requestCode, grantResults);
        }
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.CONTACTS_SCREEN_ID;
    }
}
