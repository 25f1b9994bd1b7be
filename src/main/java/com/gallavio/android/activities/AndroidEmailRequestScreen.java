package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.EmailRequestScreenController;
import com.gallavio.client.ui.EmailRequestScreen;
import com.gallavio.ui.CompositionRoot;

/**
 * The startup step that asks a user without an email address for one; when it is saved the
 * startup flow goes on.
 */
public class AndroidEmailRequestScreen extends ScreenBasicFragmentActivity implements EmailRequestScreen {

    private EmailRequestScreenController emailRequestController;
    private EditText emailField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Controller controller = AppInitializer.i(getApplicationContext()).getController();
        setContentView(R.layout.actemailrequest);
        emailField = findViewById(R.id.email_request_email);
        emailRequestController = new EmailRequestScreenController(this, controller,
                CompositionRoot.getUserEmailRepository(this), CompositionRoot.getProfileHelper(this));
        findViewById(R.id.email_request_continue).setOnClickListener(v -> emailRequestController.continuePressed());
        emailRequestController.initScreen();
    }

    @Override
    public void onBackPressed() {
        if (emailRequestController.backPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public String getEmail() {
        return emailField.getText().toString();
    }

    @Override
    public void setEmail(String email) {
        emailField.setText(email);
    }

    @Override
    public void goToNextScreen() {
        runOnUiThread(() -> {
            Context context = getApplicationContext();
            Intent intent = CompositionRoot.getStartupFlowIntentSupplier(false, context)
                    .getIntentForNextScreen(Controller.ScreenID.EMAIL_REQUEST_SCREEN_ID, context);
            CompositionRoot.getNavigationManager().startActivity(this, intent);
            finish();
        });
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.EMAIL_REQUEST_SCREEN_ID;
    }

    @Override
    public Activity getUiScreen() {
        return this;
    }
}
