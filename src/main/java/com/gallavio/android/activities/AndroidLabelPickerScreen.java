package com.gallavio.android.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.ui.LabelPickerCallback;
import com.gallavio.client.ui.LabelPickerScreen;

/**
 * The label picker (LABEL_PICKER_SCREEN_ID): hosts LabelsFragment in picker mode and returns the
 * chosen label under RESULT_LABEL_SELECTED, with the request extras (plugin id, items to add,
 * bandwidth saver flag) that the caller's onActivityResult reads back.
 */
public class AndroidLabelPickerScreen extends FragmentHostScreen implements LabelPickerScreen, LabelPickerCallback {

    @Override
    protected Fragment createFragment() {
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        args.putBoolean(LabelsFragment.EXTRA_IS_LABEL_PICKER, true);
        args.putStringArray(LabelsFragment.EXTRA_LABELS_VIEW_ORIGINS, new String[]{Labels.Origin.DEFAULT.toString()});
        Fragment fragment = new LabelsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTitleKey() {
        return null;
    }

    @Override
    public void onLabelSelected(Label label) {
        Intent result = new Intent();
        if (getIntent().getExtras() != null) {
            result.putExtras(getIntent().getExtras());
        }
        result.putExtra(RESULT_LABEL_SELECTED, label);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.LABEL_PICKER_SCREEN_ID;
    }
}
