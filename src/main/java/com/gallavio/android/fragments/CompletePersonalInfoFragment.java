/*
 * Extends the basic personal-info form with an email-validation panel and a confirm item in the
 * options menu. It inflates its own layout and, before the base class builds its fields, replaces
 * the inherited controller with one built from the application-wide profile helper. On confirm it
 * hides the keyboard and asks the controller to validate and save. The analytics event goes to the
 * controller as a callback.
 */
package com.gallavio.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.client.controller.EditPersonalInfoController;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.ui.emailvalidation.EmailValidationFragment;

public class CompletePersonalInfoFragment extends BasicPersonalInfoFragment {


    public CompletePersonalInfoFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
            View view = inflater.inflate(R.layout.fraeditpersonalinfo_withemailvalidation, container, false);
            ProfileHelper profileHelper = CompositionRoot.getProfileHelper(view.getContext().getApplicationContext());
            // Has to happen here, before the base class's onViewCreated reads the controller to
            // build the rows.
            super.editPersonalInfoController = new EditPersonalInfoController(this, profileHelper);
            // The email-validation panel is added only when the server reports support for that
            // feature.
            if (CompositionRoot.getFeaturesHelper().isSupported(ServerCaps.Feature.EMAIL_VALIDATION)) {
                addEmailValidationFragment(view);
            }
            this.setHasOptionsMenu(true);
            return view;
    }

    private void addEmailValidationFragment(View root) {
        EmailValidationFragment emailValidationFragment = new EmailValidationFragment();
        FragmentManager fragmentManager = this.getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The root view's id serves as the container, so the panel is placed inside this
        // fragment's own root layout.
        fragmentTransaction.replace(root.getId(), emailValidationFragment);
        fragmentTransaction.commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menuid_edit_profile_confirm) {
            View currentFocus = getActivity().getCurrentFocus();
            // The keyboard is closed through the focused view's window token; with no focused view
            // this step is skipped.
            if (currentFocus != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            // The analytics event is handed to the controller as a callback rather than sent here.
            getController().checkFieldsAndSaveIfValid(() -> Analytics.monitor.sendEvent(Event.EDIT_ACCOUNT_INFO));
            return true;
        }
        // Returning false leaves other menu items to other handlers.
        return false;
    }

    public boolean hasUnsavedChanges() {
        return getController().hasUnsavedChanges();
    }


}
