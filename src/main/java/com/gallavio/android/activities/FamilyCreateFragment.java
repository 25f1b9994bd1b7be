/*
 * Shows the family creation prompt with a create button and a checkbox whose state is kept in the
 * app configuration. Tapping create first checks the connection, passing a localized no connection
 * message for the display manager to use. Only when a connection is available does it run the
 * introduce yourself step, whose callback opens the family invitation intermediate screen for a
 * result.
 */
package com.gallavio.android.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import be.basecompany.basecloud.R;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.ui.Screen;
import com.gallavio.util.IntroduceYourselfUtil;

public class FamilyCreateFragment extends BasicFragment {

    private Configuration mConfiguration;
    private CheckBox mFamilyAlertCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frafamilycreate, container, false);

        mConfiguration = Controller.getInstance().getConfiguration();

        Button createButton = (Button) view.findViewById(R.id.frafamilycreate_button);
        createButton.setOnClickListener(v -> onCreateButtonClick());

        mFamilyAlertCheckBox = view.findViewById(R.id.frafamilycreate_sidemenu_alert_checkbox);
        initAlertCheckbox();

        return view;
    }

    private void initAlertCheckbox() {

        // The checkbox value is set before its listener is attached, so the initial value is not
        // written back to the configuration.
        mFamilyAlertCheckBox.setChecked(mConfiguration.isFamilyCreateSidemenuAlertCheckBoxStatusEnabled());

        mFamilyAlertCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mConfiguration.setFamilyCreateSidemenuAlertCheckBoxStatusEnabled(isChecked);
            // Each toggle saves the configuration at once.
            mConfiguration.save();
        });
    }

    private void onCreateButtonClick() {
        String noConnectionMessage = Controller.getInstance()
                .getLocalization()
                .getLanguage("no_connection_toast");
        // When this check fails, the flow stops here and the introduce yourself step is not shown.
        if (Controller.getInstance().getDisplayManager().isConnectionAvailableOrDisplayMessage((Screen) getContainerUiScreen(), noConnectionMessage)) {

            // showIntermediateScreen is passed as the callback, so the intermediate screen opens
            // only through the introduce yourself step.
            IntroduceYourselfUtil.getNewInstance().showIntroduceYourselfForAction((Screen) getContainerUiScreen(), 131,
                    this::showIntermediateScreen);
        }

    }

    private void showIntermediateScreen() {
        Controller.getInstance().getDisplayManager().showScreenForResult(Controller.ScreenID.FAMILY_INVITATION_INTERMEDIATE_SCREEN, null,
                137, (Screen) getContainerUiScreen());
    }
}
