package com.gallavio.android.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.activities.view.PhoneEditTextFormattingTextWatcher;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.SignupScreenController;
import com.gallavio.client.ui.SignupScreen;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.ui.CompositionRoot;

import java.util.Locale;

/**
 * The signup screen (shown after the terms are accepted with signup_on_accept): phone number and
 * password fields, a captcha when the server asks for one and, while the SMS comes, the field for
 * its activation code. SignupScreenController sends the sign-up and the code, then signs in; after
 * that the startup flow goes on.
 */
public class AndroidSignupScreen extends ScreenBasicFragmentActivity implements SignupScreen {

    private SignupScreenController signupController;

    private String serverUrl;
    private String captchaToken;

    private View credentialsLayout;
    private EditText usernameField;
    private EditText passwordField;
    private CheckBox showPasswordField;
    private View captchaLayout;
    private ImageView captchaImage;
    private EditText captchaField;
    private Button signupButton;
    private View smsWaitLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actsignupscreen);

        Controller controller = AppInitializer.i(this).getController();
        serverUrl = controller.getConfiguration().getSyncUrl();

        credentialsLayout = findViewById(R.id.signup_credentials);
        usernameField = findViewById(R.id.signup_phone_number);
        usernameField.addTextChangedListener(new PhoneEditTextFormattingTextWatcher(controller.getConfiguration(),
                findViewById(R.id.signup_country_code_result)));
        passwordField = findViewById(R.id.signup_password);
        showPasswordField = findViewById(R.id.signup_show_password);
        showPasswordField.setOnCheckedChangeListener((button, checked) -> passwordField.setInputType(
                InputType.TYPE_CLASS_TEXT | (checked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_TEXT_VARIATION_PASSWORD)));
        captchaLayout = findViewById(R.id.signup_captcha_layout);
        captchaImage = findViewById(R.id.signup_captcha_image);
        captchaField = findViewById(R.id.signup_captcha);
        smsWaitLayout = findViewById(R.id.signup_sms_wait_layout);
        EditText activationCodeField = findViewById(R.id.signup_activation_code);

        signupController = new SignupScreenController(controller, this,
                PlatformFactory.createNetworkStatus(), PlatformFactory.getDialogManager(), new ProfileHelper(controller));
        signupButton = findViewById(R.id.signup_btnsignup);
        signupButton.setOnClickListener(v -> signupController.signup(
                captchaLayout.getVisibility() == View.VISIBLE ? captchaField.getText().toString() : null));
        findViewById(R.id.signup_btnactivate).setOnClickListener(
                v -> signupController.activate(activationCodeField.getText().toString().trim()));
        if (savedInstanceState == null) {
            signupController.initScreen();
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
        // the phone number without the formatting the field adds
        return PhoneNumberUtils.normalizeNumber(usernameField.getText().toString());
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
            smsWaitLayout.setVisibility(View.GONE);
        });
    }

    @Override
    public void promptCredentials() {
        runOnUiThread(() -> {
            credentialsLayout.setVisibility(View.VISIBLE);
            signupButton.setVisibility(View.VISIBLE);
            captchaLayout.setVisibility(View.GONE);
            smsWaitLayout.setVisibility(View.GONE);
        });
    }

    @Override
    public void promptSmsWait() {
        runOnUiThread(() -> {
            credentialsLayout.setVisibility(View.GONE);
            signupButton.setVisibility(View.GONE);
            captchaLayout.setVisibility(View.GONE);
            smsWaitLayout.setVisibility(View.VISIBLE);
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
