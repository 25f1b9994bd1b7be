/*
 * Hosts a profile picture chooser and a personal info form as child fragments inside one scrolling
 * layout. The layout is scrolled to the top after its first layout pass. Activity results are
 * forwarded to both children, and unsaved-change checks are answered only by the info form.
 */
package com.gallavio.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.BasicFragment;

public class AccountEditPersonalInfoFragment extends BasicFragment {

    private ChooseProfilePictureFragment chooseProfilePictureFragment;
    private CompletePersonalInfoFragment personalInfoFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fraaccounteditpersonalinfo, container, false); 

        // Child fragments are added only on a fresh start; after recreation the child manager
        // restores them, and the two fields are looked up from it again.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            chooseProfilePictureFragment = new ChooseProfilePictureFragment();
            personalInfoFragment         = new CompletePersonalInfoFragment();

            // replace() clears any fragment already in each container before adding the new one,
            // so each container holds exactly one child.
            fragmentTransaction.replace(R.id.fragment_edit_profile_picture, chooseProfilePictureFragment);
            fragmentTransaction.replace(R.id.fragment_edit_profile_info, personalInfoFragment);

            // commit() runs asynchronously, so the children attach later; that is why the fields
            // are assigned directly here instead of being looked up.
            fragmentTransaction.commit();
        } else {
            FragmentManager fragmentManager = getChildFragmentManager();
            // After recreation, each container holds the fragment the child manager restored. The
            // casts depend on these two container ids only ever holding these two types.
            chooseProfilePictureFragment = (ChooseProfilePictureFragment) fragmentManager.findFragmentById(R.id.fragment_edit_profile_picture);
            personalInfoFragment         = (CompletePersonalInfoFragment) fragmentManager.findFragmentById(R.id.fragment_edit_profile_info);
        }

        // this trick makes sure that we scroll to the top of the screen once the layout is done
        final ScrollView scrollView = (ScrollView) rootView;
        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        // The listener fires after every layout pass. Scrolling up only once the layout is done
        // means the child content already has its final height.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                ViewTreeObserver vto = scrollView.getViewTreeObserver();
                // The listener removes itself after its first run, so later layout passes don't
                // jump the view back to the top.
                vto.removeOnGlobalLayoutListener(this);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both children whatever its requestCode, and each child decides
        // whether it applies.
        chooseProfilePictureFragment.onActivityResult(requestCode, resultCode, data);
        personalInfoFragment.onActivityResult(requestCode, resultCode, data);
    }

    public boolean hasUnsavedChanges() {
        // Reports false when the info fragment is absent.
        return personalInfoFragment != null && personalInfoFragment.hasUnsavedChanges();
    }
}
