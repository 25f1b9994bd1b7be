/*
 * Shows the free up storage flow and implements the widget interface through which the expand
 * phone controller drives it. The controller is created with this fragment. It receives button
 * clicks, the resume signal and the start request, and it calls back the setters that show or hide
 * layouts and set texts. Each setter does nothing until a view exists and posts its change to the
 * UI thread, so the controller may call it from any thread. Space computation runs as an AsyncTask
 * on a serialized executor whose queued tasks are cleared when a new computation starts.
 */
package com.gallavio.android.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.ActivityName;
import com.gallavio.client.controller.ExpandPhoneUIController;
import com.gallavio.client.controller.SpaceSaverInfo;
import com.gallavio.client.ui.ExpandPhoneWidget;
import com.gallavio.client.ui.Screen;
import com.gallavio.util.ClearableSerializedExecutor;
import com.gallavio.util.Log;

public class ExpandPhoneFragment extends BasicFragment implements ExpandPhoneWidget {

    private static final String TAG_LOG = ExpandPhoneFragment.class.getSimpleName();

    private ExpandPhoneUIController expandPhoneController = null;
    /**
     * Static, so all instances share one executor; each construction replaces it with a new one
     * over the AsyncTask thread pool.
     */
    private static ClearableSerializedExecutor serializedExecutor;

    public ExpandPhoneUIController getExpandPhoneController(){
        return expandPhoneController;
    }

    public ExpandPhoneFragment(){
        super();
        serializedExecutor = new ClearableSerializedExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The controller exists from construction, before any view, so the widget setters guard
        // against a null view.
        expandPhoneController = new ExpandPhoneUIController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fraexpandphone, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        injectClickListenerOnButtons(view);

        // Arguments exist only when the activity was launched with extras; with the force flag
        // set, the flow starts without waiting for the start button.
        if(getArguments() != null){
            if(getArguments().getBoolean(ExpandPhoneActivity.BUNDLE_KEY_FORCE)) {
                onStartPressed();
            }
        }
    }

    private void injectClickListenerOnButtons(View view) {
        View button = view.findViewById(R.id.expandphone_clear_button);
        if (button != null) {
            button.setOnClickListener(v -> askQuestion());
        }

        button = view.findViewById(R.id.expandphone_welcome_start_btn);
        if (button != null) {
            button.setOnClickListener(v -> onStartPressed());
        }

        button = view.findViewById(R.id.expandphone_alert_checkbox);
        // instanceof also rejects null, so a missing checkbox gets no listener.
        if (button instanceof CheckBox) {
            button.setOnClickListener(v -> expandPhoneController.onCheckboxClicked(((CheckBox) v).isChecked()));
        }
    }

    /**
     * Starts the controller flow first, then reports the calculating screen to analytics.
     */
    private void onStartPressed(){
        expandPhoneController.startFlow();
        notifyStartFlow();
    }

    private void notifyStartFlow(){
        Analytics.monitor.onActivityResumed(getContainerActivity(), ActivityName.FreeUpStorageCalculatingScreen, null);
    }

    private void askQuestion(){
        expandPhoneController.displayClearSpacePopup();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.trace(TAG_LOG, "onresume called");
        // Called on every resume, not only the first, so the controller is told again each time
        // the fragment returns.
        expandPhoneController.onUiReady();
    }

    @Override
    public void setSpaceComputedVisible(boolean visible) {
        setViewVisible(R.id.expandphone_clear_layout, visible);
    }

    @Override
    public void setCleanupButtonVisible(boolean visible) {
        setViewVisible(R.id.expandphone_clear_button, visible);
    }

    @Override
    /**
     * This method will execute the update in background using the AsyncTask method provided by the Android API.
     *
     */
    public void launchUpdateSpaceTask() {
        // onPreExecute and onPostExecute run on the main thread around doInBackground, so the
        // controller sees pre-compute, compute, receive and post-compute in that order.
        AsyncTask<Object, Object, SpaceSaverInfo> task = new AsyncTask<Object, Object, SpaceSaverInfo>() {
            @Override
            protected void onPreExecute() {
                expandPhoneController.onPreComputeFreeableSpace();
            }

            @Override
            protected SpaceSaverInfo doInBackground(Object... params) {
                return expandPhoneController.computeSpaceSaverInfo();
            }

            @Override
            protected void onPostExecute(SpaceSaverInfo spaceSaverInfo) {
                expandPhoneController.onReceiveSpaceSaverInfo(spaceSaverInfo);
                expandPhoneController.onPostComputeFreeableSpace();
            }
        };

        // Drop the pending tasks and run this one on the serialized executor
        if (serializedExecutor != null) {
            serializedExecutor.clearTasks();
            task.executeOnExecutor(serializedExecutor);
        } else {
            // Without the serialized executor, the task goes to AsyncTask's default executor and
            // no earlier tasks are cleared.
            task.execute();
        }
    }

    @Override
    public void setExpandPhoneAlertCheckbox(boolean expandPhoneAlertActive) {
        // Does nothing when there is no view; the update is posted to the UI thread.
        final View root = getView();
        if (root == null) {
            return;
        }
        View alertCheckboxView = root.findViewById(R.id.expandphone_alert_checkbox);
        if (alertCheckboxView == null || !(alertCheckboxView instanceof CheckBox)) {
            return;
        }
        CheckBox alertCheckbox = (CheckBox) alertCheckboxView;
        // The checkbox found now is captured, so the posted change applies to the view that
        // existed at call time.
        getActivity().runOnUiThread(() -> alertCheckbox.setChecked(expandPhoneAlertActive));

    }


    @Override
    public Screen getScreen() {
        // The hosting activity must implement Screen, as ExpandPhoneActivity does, or this cast
        // fails.
        return (Screen) getActivity();

    }

    @Override
    public void setWelcomeScreenMessage(String message) {

        final View root = getView();
        if(root == null){
            return;
        }

        // The text view is looked up inside the posted runnable, on the UI thread.
        getActivity().runOnUiThread(() ->{
            TextView text = root.findViewById(R.id.expandphone_welcome_message_txt);
            text.setText(message);

        });
    }

    @Override
    public void setCleanupPerformedVisible(boolean visible) {
        setViewVisible(R.id.expandphone_cleanup_performed_layout, visible);
    }

    @Override
    public void setWelcomeScreenVisible(boolean visible) {
        setViewVisible(R.id.expandphone_welcome_layout, visible);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        setViewVisible(R.id.expandphone_progress_layout, visible);
    }


    @Override
    public void setProgressMessage(String message) {

        final View root = getView();
        if(root == null){
            return;
        }

        getActivity().runOnUiThread(() -> {
            TextView text = root.findViewById(R.id.expandphone_progress_txt);
            text.setText(message);
        });
    }

    /**
     * Shared by all visibility setters; hiding uses GONE, so for example setProgressVisible(false)
     * collapses the progress layout and frees its space.
     */
    private void setViewVisible(int viewId, final boolean visible){

        if(getView() == null){
            return;
        }

        final View view = getView().findViewById(viewId);
        if(view == null){
            return;
        }

        getActivity().runOnUiThread(() -> view.setVisibility(visible ? View.VISIBLE : View.GONE));
    }


    @Override
    public void setFreeableSpaceMessage(String freeableSpaceMessage) {
        // Uses the same null guards as setViewVisible, then sets the text on the UI thread.
        if(getView() == null){
            return;
        }
        final TextView text = getView().findViewById(R.id.expandphone_clear_txt);
        if(text == null){
            return;
        }

        getActivity().runOnUiThread(() -> text.setText(freeableSpaceMessage));
    }

    @Override
    public void setCleanupPerformedMessage(String cleanupPerformedMessage) {
       // Follows the same pattern as setFreeableSpaceMessage, applied to the cleanup performed
       // text.
       if(getView() == null){
            return;
        }
        final TextView text = getView().findViewById(R.id.expandphone_cleanup_performed_txt);
        if(text == null){
            return;
        }

        getActivity().runOnUiThread(() -> text.setText(cleanupPerformedMessage));
    }

    @Override
    public void setCleanupFailedVisible(boolean visible) {
        setViewVisible(R.id.expandphone_cleanup_failed_layout, visible);
    }
}
