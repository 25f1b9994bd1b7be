package com.gallavio.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.ui.LabelPickerCallback;
import com.gallavio.client.ui.LabelPickerScreen;

/**
 * The label picker (LABEL_PICKER_SCREEN_ID): hosts LabelsFragment in picker mode and returns the
 * chosen label under RESULT_LABEL_SELECTED, or the name of a new label under
 * RESULT_CREATE_NEW_LABEL, with the request extras (plugin id, items to add, bandwidth saver flag)
 * that the caller's onActivityResult reads back.
 */
public class AndroidLabelPickerScreen extends FragmentHostScreen implements LabelPickerScreen, LabelPickerCallback {

    @Override
    protected Fragment createFragment() {
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        args.putBoolean(LabelsFragment.EXTRA_IS_LABEL_PICKER, true);
        args.putStringArray(LabelsFragment.EXTRA_LABELS_VIEW_ORIGINS, new String[]{Labels.Origin.DEFAULT.toString()});
        Fragment fragment = new PickerLabelsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTitleKey() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The picker's own entry for a new label: the hosted list then leaves out its labels menu
        menu.add(Menu.NONE, R.id.menuid_addlabel, Menu.NONE,
                Controller.getInstance().getLocalization().getLanguage("labels_view_menu_create"));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuid_addlabel) {
            // The list's name prompt checks the name, starting from the caller's default name
            String defaultName = getIntent().getStringExtra(PARAM_DEFAULT_ALBUM_NAME);
            ((LabelsFragment) getHostedFragment()).promptLabelName(new Label(-1L, defaultName != null ? defaultName : ""));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLabelSelected(Label label) {
        Intent result = resultWithRequestExtras();
        result.putExtra(RESULT_LABEL_SELECTED, label);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The caller creates the label of that name, with the items it gave the picker.
     */
    private void onNewLabelNamed(String name) {
        Intent result = resultWithRequestExtras();
        result.putExtra(RESULT_CREATE_NEW_LABEL, name);
        setResult(RESULT_OK, result);
        finish();
    }

    private Intent resultWithRequestExtras() {
        Intent result = new Intent();
        if (getIntent().getExtras() != null) {
            result.putExtras(getIntent().getExtras());
        }
        return result;
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.LABEL_PICKER_SCREEN_ID;
    }

    /**
     * The picker's labels list: a new label named in its prompt answers the picker's caller
     * instead of picking the new label's items.
     */
    public static class PickerLabelsFragment extends LabelsFragment {

        @Override
        public void launchPickItemActivity(Label label, LaunchPickItemOptions action) {
            if (LaunchPickItemOptions.CREATE.equals(action)) {
                ((AndroidLabelPickerScreen) getActivity()).onNewLabelNamed(label.getName());
                return;
            }
            super.launchPickItemActivity(label, action);
        }
    }
}
