/*
 * Adds a disable face recognition option to the labels menu. Dependencies come from the
 * composition root in onCreate, before the menu is prepared. The option's visibility follows
 * whether the user is allowed to turn the face feature off, which is read asynchronously each time
 * the menu is prepared. Choosing the option asks for confirmation, then disables the feature on an
 * io thread; on success the activity finishes, and on failure an error toast is shown. Both
 * subscriptions are added to cd().
 */
package com.gallavio.android.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import be.basecompany.basecloud.R;

import com.gallavio.dal.FaceFeatureCompat;
import com.gallavio.platform.DialogManager;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Fragment holding the people labels, with an option to disable face recognition.
 */
public class FaceLabelsFragment extends LabelsFragment {

    private static String TAG_LOG = FaceLabelsFragment.class.getSimpleName();


    private DialogManager dialogManager;
    private FaceFeatureCompat faceFeatureCompat;

    public FaceLabelsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectDependencies();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_labels_face, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        //Hide the disable option if the feature is not deactivatable
        final MenuItem disableFaceRecognitionItem = menu.findItem(R.id.menuid_face_disable);
        if (disableFaceRecognitionItem == null) {
            return;
        }


        // The filter passes a value only when the item's current visibility differs from the
        // feature's deactivatable flag, so visibility changes only on a mismatch; for example, a
        // visible item with a false flag becomes hidden.
        cd().add(faceFeatureCompat.getFaceFeature()
                .filter(i -> i.isDeactivatableByUser() != disableFaceRecognitionItem.isVisible())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> disableFaceRecognitionItem.setVisible(i.isDeactivatableByUser()),
                        RXUtils.LOG_ERROR));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items are reported as handled only if the base class handled them.
        boolean handled = super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            // Always reported as handled here, whatever the base class returned.
            case R.id.menuid_face_disable:
                showDialogToDisableFaceRecognition();
                return true;
        }

        return handled;
    }

    private void showDialogToDisableFaceRecognition() {

        String title = getResources().getString(R.string.dialog_disable_face_recognition_title);
        String message = getResources().getString(R.string.dialog_disable_face_recognition_message);
        String cancelButtonLabel = getResources().getString(R.string.dialog_disable_face_recognition_cancel_button);
        String acceptButtonLabel = getResources().getString(R.string.dialog_disable_face_recognition_disable_button);

        Runnable onPositiveCallback = this::disableFaceRecognition;

        // The cancel callback does nothing.
        Runnable onNegativeCallback = () -> {
        };

        dialogManager.showAlertDialog(getActivity(),
                title,
                message,
                acceptButtonLabel, onPositiveCallback,
                cancelButtonLabel, onNegativeCallback);
    }

    private void injectDependencies() {

        // Must run before the menu is prepared, since onPrepareOptionsMenu reads
        // faceFeatureCompat.
        dialogManager = CompositionRoot.getDialogManager();
        faceFeatureCompat = CompositionRoot.getFaceFeatureCompat();

    }

    private void disableFaceRecognition() {


        // The progress toast is shown before the request starts; results are observed on the main
        // thread so the activity can be finished or a toast shown.
        Toast.makeText(getActivity(), R.string.toast_disable_face_in_progress, Toast.LENGTH_SHORT)
                .show();

        cd().add(faceFeatureCompat.disableFaceFeature()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::closeActivity, this::showDisableError));
    }


    private void closeActivity() {
        Log.info(TAG_LOG, () -> "Face feature disabled");
        // Finishing the hosting activity leaves the labels screen once the feature is off.
        getActivity().finish();
    }

    private void showDisableError(Throwable error) {
        // The error is logged with its stack and the user sees only a short toast; the activity
        // stays open.
        Log.error(TAG_LOG, () -> "Error disabling face feature", error);
        Toast.makeText(getActivity(),
                R.string.toast_disable_face_recognition_error,
                Toast.LENGTH_SHORT)
                .show();
    }
}
