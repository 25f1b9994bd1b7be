package com.gallavio.android.activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import be.basecompany.basecloud.R;

import com.gallavio.util.Log;

/**
 * Shows, hides and removes the tab fragments of a screen in its fragment_container. Fragments
 * are created once by a FragmentGenerator and found again by their tag.
 */
public class FragmentHelper {

    private static final String TAG_LOG = FragmentHelper.class.getSimpleName();

    public static Fragment findFragment(FragmentActivity activity, String tag) {
        if (tag == null) {
            return null;
        }
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static void hideFragment(FragmentActivity activity, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentActivity activity, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Shows the fragment of the given id, creating and adding it the first time.
     */
    public static Fragment showFragment(int fragmentId, FragmentGenerator generator, FragmentActivity activity) {
        return switchFragment(generator, activity, null, fragmentId, false);
    }

    /**
     * Hides the current fragment (if any) and shows the fragment of the given id, creating it the
     * first time. With addToBackStack the switch can be undone with back.
     */
    public static Fragment switchFragment(FragmentGenerator generator, FragmentActivity activity,
                                          Fragment current, int fragmentId, boolean addToBackStack) {
        FragmentManager fm = activity.getSupportFragmentManager();
        String tag = generator.getFragmentTag(fragmentId);
        Fragment next = findFragment(activity, tag);
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        if (current != null && current != next) {
            transaction.hide(current);
        }
        if (next == null) {
            next = generator.createFragment(fragmentId);
            if (next == null) {
                Log.error(TAG_LOG, "No fragment for id " + fragmentId);
                return null;
            }
            transaction.add(R.id.fragment_container, next, tag);
        } else {
            transaction.show(next);
        }
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            // Called while the manager is already running transactions: they run later
            Log.debug(TAG_LOG, "Fragment transaction postponed: " + e.getMessage());
        }
        return next;
    }
}
