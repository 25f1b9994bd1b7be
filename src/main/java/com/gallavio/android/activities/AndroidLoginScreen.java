package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.controller.AndroidLoginScreenController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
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
        Localization localization = initializer.getLocalization();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        serverField = new EditText(this);
        serverField.setHint(localization.getLanguage("login_server"));
        serverField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        layout.addView(serverField);

        usernameField = new EditText(this);
        usernameField.setHint(localization.getLanguage("login_username"));
        usernameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(usernameField);

        passwordField = new EditText(this);
        passwordField.setHint(localization.getLanguage("login_password"));
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(passwordField);

        Button loginButton = new Button(this);
        loginButton.setText(localization.getLanguage("login_btnlogin"));
        loginButton.setOnClickListener(v -> loginController.login());
        layout.addView(loginButton);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);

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
