package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.widget.EditText;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.controller.AndroidLoginScreenController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.ui.LoginScreen;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.ui.CompositionRoot;

import java.util.Locale;

/**
 * The login screen: server, username and password fields and a login button, driven by
 * AndroidLoginScreenController. After a successful login the startup flow goes on.
 */
public class AndroidLoginScreen extends ScreenBasicFragmentActivity implements LoginScreen {

    private AndroidLoginScreenController loginController;

    private EditText serverField;
    private EditText usernameField;
    private EditText passwordField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppInitializer initializer = AppInitializer.i(this);
        Controller controller = initializer.getController();

        setContentView(R.layout.actlogin);
        serverField = findViewById(R.id.login_server_field);
        usernameField = findViewById(R.id.login_username_field);
        passwordField = findViewById(R.id.login_password_field);
        findViewById(R.id.login_button).setOnClickListener(v -> loginController.login());

        loginController = new AndroidLoginScreenController(controller, this,
                PlatformFactory.createNetworkStatus(), PlatformFactory.getDialogManager());
        if (savedInstanceState == null) {
            loginController.initScreen();
        }
        if (controller.getConfiguration().isForceLogoutWarning()) {
            loginController.checkForceLogout();
        }
    }

    @Override
    public void onBackPressed() {
        if (!loginController.backPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.LOGIN_SCREEN_ID;
    }

    @Override
    public String getUsername() {
        return usernameField.getText().toString().trim();
    }

    @Override
    public String getServerUrl() {
        return serverField.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordField.getText().toString();
    }

    @Override
    public void setPassword(String password) {
        runOnUiThread(() -> passwordField.setText(password));
    }

    @Override
    public void setUsername(String username) {
        runOnUiThread(() -> usernameField.setText(username));
    }

    @Override
    public void setServerUrl(String serverUrl) {
        runOnUiThread(() -> serverField.setText(serverUrl));
    }

    @Override
    public void goToNextScreen() {
        Intent next = CompositionRoot.getStartupFlowIntentSupplier(false, getApplicationContext())
                .getIntentForNextScreen(getScreenId(), this);
        CompositionRoot.getNavigationManager().startActivity(this, next);
        finish();
    }

    @Override
    public String getCountryCodeISO2() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm != null ? tm.getSimCountryIso() : null;
        if (iso == null || iso.length() == 0) {
            iso = Locale.getDefault().getCountry();
        }
        return iso.toUpperCase(Locale.US);
    }
}
