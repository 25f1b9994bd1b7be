package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallavio.android.AppInitializer;
import com.gallavio.client.controller.AccountScreenController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.SignupScreen;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.ui.CompositionRoot;

import java.util.Locale;

/**
 * The signup screen (shown after the terms are accepted with signup_on_accept): phone number and
 * password fields, a captcha when asked for one and a wait message while the SMS comes. It hosts
 * the account screen controller, which saves the credentials and logs in; after that the startup
 * flow goes on.
 */
public class AndroidSignupScreen extends ScreenBasicFragmentActivity implements SignupScreen {

    private AccountScreenController accountController;
    private Localization localization;

    private String serverUrl;
    private String captchaToken;

    private LinearLayout credentialsLayout;
    private EditText usernameField;
    private EditText passwordField;
    private CheckBox showPasswordField;
    private LinearLayout captchaLayout;
    private ImageView captchaImage;
    private EditText captchaField;
    private TextView smsWaitText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppInitializer initializer = AppInitializer.i(this);
        Controller controller = initializer.getController();
        localization = initializer.getLocalization();
        serverUrl = controller.getConfiguration().getSyncUrl();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        credentialsLayout = new LinearLayout(this);
        credentialsLayout.setOrientation(LinearLayout.VERTICAL);
        usernameField = new EditText(this);
        usernameField.setHint(localization.getLanguage("signup_phone_number"));
        usernameField.setInputType(InputType.TYPE_CLASS_PHONE);
        credentialsLayout.addView(usernameField);
        passwordField = new EditText(this);
        passwordField.setHint(localization.getLanguage("login_password"));
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        credentialsLayout.addView(passwordField);
        showPasswordField = new CheckBox(this);
        showPasswordField.setText(localization.getLanguage("signup_show_password"));
        showPasswordField.setVisibility(View.GONE);
        showPasswordField.setOnCheckedChangeListener((button, checked) -> passwordField.setInputType(
                InputType.TYPE_CLASS_TEXT | (checked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_TEXT_VARIATION_PASSWORD)));
        credentialsLayout.addView(showPasswordField);
        layout.addView(credentialsLayout);

        captchaLayout = new LinearLayout(this);
        captchaLayout.setOrientation(LinearLayout.VERTICAL);
        captchaLayout.setVisibility(View.GONE);
        captchaImage = new ImageView(this);
        captchaLayout.addView(captchaImage);
        captchaField = new EditText(this);
        captchaField.setHint(localization.getLanguage("signup_captcha"));
        captchaLayout.addView(captchaField);
        layout.addView(captchaLayout);

        smsWaitText = new TextView(this);
        smsWaitText.setText(localization.getLanguage("signup_sms_wait"));
        smsWaitText.setVisibility(View.GONE);
        layout.addView(smsWaitText);

        Button signupButton = new Button(this);
        signupButton.setText(localization.getLanguage("signup_btnsignup"));
        signupButton.setOnClickListener(v -> accountController.login());
        layout.addView(signupButton);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);

        accountController = new AccountScreenController(controller, this,
                PlatformFactory.createNetworkStatus(), PlatformFactory.getDialogManager()) {
        };
        if (savedInstanceState == null) {
            accountController.initScreen();
        }
        addShowPasswordField(controller.getCustomization().getAddShowPasswordField());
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
        return Controller.ScreenID.SIGNUP_SCREEN_ID;
    }

    // ------------------------------------------------------------ AccountScreen

    @Override
    public String getUsername() {
        return usernameField.getText().toString().trim();
    }

    @Override
    public String getServerUrl() {
        return serverUrl;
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
        this.serverUrl = serverUrl;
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

    // ------------------------------------------------------------ SignupScreen

    @Override
    public void setCaptchaToken(String token) {
        this.captchaToken = token;
    }

    @Override
    public void setCaptchaImage(byte[] image) {
        runOnUiThread(() -> captchaImage.setImageBitmap(image == null ? null
                : BitmapFactory.decodeByteArray(image, 0, image.length)));
    }

    @Override
    public void promptCaptcha() {
        runOnUiThread(() -> {
            captchaField.setText("");
            captchaLayout.setVisibility(View.VISIBLE);
            smsWaitText.setVisibility(View.GONE);
        });
    }

    @Override
    public void promptCredentials() {
        runOnUiThread(() -> {
            credentialsLayout.setVisibility(View.VISIBLE);
            captchaLayout.setVisibility(View.GONE);
            smsWaitText.setVisibility(View.GONE);
        });
    }

    @Override
    public void promptSmsWait() {
        runOnUiThread(() -> {
            credentialsLayout.setVisibility(View.GONE);
            captchaLayout.setVisibility(View.GONE);
            smsWaitText.setVisibility(View.VISIBLE);
        });
    }

    /**
     * The token of the captcha being shown; the typed answer is what the user entered for it.
     */
    @Override
    public String getCaptchaToken() {
        return captchaToken;
    }

    @Override
    public void addShowPasswordField(boolean enabled) {
        runOnUiThread(() -> showPasswordField.setVisibility(enabled ? View.VISIBLE : View.GONE));
    }
}
