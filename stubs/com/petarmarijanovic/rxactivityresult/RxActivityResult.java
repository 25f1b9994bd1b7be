// Stand-in for RxActivityResult (com.petarmarijanovic:rxactivityresult, not served).
package com.petarmarijanovic.rxactivityresult;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

/**
 * Starts an activity for a result and hands the result back through a Single. A window-less
 * fragment added to the given activity starts the intent and takes the answer; subscribe on the
 * main thread.
 */
public class RxActivityResult {
    private static final String FRAGMENT_TAG = "RxActivityResult";
    private static final int REQUEST_CODE = 0x7A11;

    private final Activity activity;

    public RxActivityResult(Activity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    public Single<ActivityResult> start(Intent intent) {
        return Single.create(emitter -> {
            ResultFragment fragment = new ResultFragment();
            fragment.emitter = emitter;
            FragmentManager manager = activity.getFragmentManager();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
            emitter.setCancellable(fragment::detach);
            fragment.startActivityForResult(intent, REQUEST_CODE);
        });
    }

    /**
     * Takes the answer to one request and removes itself.
     */
    @SuppressWarnings("deprecation")
    public static class ResultFragment extends Fragment {
        SingleEmitter<ActivityResult> emitter;
        private boolean removed;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            SingleEmitter<ActivityResult> target = emitter;
            detach();
            if (target != null) {
                target.onSuccess(new ActivityResult(resultCode, data));
            }
        }

        void detach() {
            emitter = null;
            FragmentManager manager = getFragmentManager();
            if (!removed && manager != null && !manager.isDestroyed()) {
                removed = true;
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
