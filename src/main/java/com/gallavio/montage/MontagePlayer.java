/*
 * Hands out montage players bound to either an Activity or a Fragment, and both kinds open
 * AndroidMontageScreen for a label by passing the label's guid as an intent extra. Ad hoc montages
 * and share intents are not supported here: supportsAdHocMontage, playAdHoc and handleShareIntent
 * all return false, and initialize ignores its arguments. No state is shared between players; each
 * holds only the host it was built from.
 */
package com.gallavio.montage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.gallavio.client.controller.IMontagePlayer;
import com.gallavio.client.controller.StringTriple;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.Label;

import java.util.List;

public class MontagePlayer {

    public static void initialize(Context context, StringTriple apiKey) {}

    public static boolean supportsAdHocMontage() {
        return false;
    }

    /**
     * The returned player launches the montage screen from this activity.
     */
    public static IMontagePlayer from(Activity activity) {
        return new MontageFromActivity(activity);
    }

    /**
     * The returned player starts the screen through the fragment, so the fragment must be attached
     * to supply a context.
     */
    public static IMontagePlayer from(Fragment fragment) {
        return new MontageFromFragment(fragment);
    }

    /**
     * Returning false reports the intent as not handled, leaving it to the caller.
     */
    public static boolean handleShareIntent(Intent shareIntent) {
        return false;
    }

    static class MontageFromActivity implements IMontagePlayer {

        private final Activity activity;

        private MontageFromActivity(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void play(Label label) {
            // The label's guid, stored under LABEL_ID, is the only data the montage screen
            // receives.
            Intent montageIntent = new Intent(activity, AndroidMontageScreen.class);
            montageIntent.putExtra(AndroidMontageScreen.LABEL_ID, label.getGuid());
            activity.startActivity(montageIntent);
        }

        @Override
        public boolean playAdHoc(List<Long> assetIds, RefreshablePlugin refreshablePlugin) {
            return false;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Do nothing
        }
    }

    static class MontageFromFragment implements IMontagePlayer {

        private final Fragment fragment;

        private MontageFromFragment(Fragment fragmentContext) {
            fragment = fragmentContext;
        }

        @Override
        public void play(Label label) {
            // getContext() returns null when the fragment is detached, so play should only be
            // called while it is attached.
            Intent montageIntent = new Intent(fragment.getContext(), AndroidMontageScreen.class);
            montageIntent.putExtra(AndroidMontageScreen.LABEL_ID, label.getGuid());
            fragment.startActivity(montageIntent);
        }

        @Override
        public boolean playAdHoc(List<Long> assetIds, RefreshablePlugin refreshablePlugin) {
            return false;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Do nothing
        }
    }
}
