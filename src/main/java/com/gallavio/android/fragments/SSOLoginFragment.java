/*
 * Shows a button that launches an SSO login activity and, when that activity returns successfully,
 * writes the JSON credentials it produced into the OAuth2 credentials provider and starts a login
 * with this fragment as the success listener. On success it opens the next startup screen and
 * finishes the hosting activity. Any exception while launching the flow or handling its result is
 * logged and reported with a localized alert dialog. One lazily created SSOManager serves both the
 * launch and the result step.
 */
package com.gallavio.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.BasicFragment;
import com.gallavio.auth.CredentialsProvider;
import com.gallavio.auth.OAuth2Credentials;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.LoginSuccessfulListener;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.sso.SSOManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.Log;

public class SSOLoginFragment extends BasicFragment implements LoginSuccessfulListener {

    private static final String TAG_LOG = SSOLoginFragment.class.getSimpleName();

    /**
     * Request code that links the started SSO activity to its result; onActivityResult ignores
     * results that carry any other code.
     */
    private static final int START_SSO_FLOW = 135;

    private SSOManager ssoManager;

    private Localization localization;


    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fra_ssologin, container, false);
        // Stored here because handleLoginError reads it, and the button that can reach that error
        // path only exists once this view is created.
        localization = Controller.getInstance().getLocalization();

        final SSOLoginFragment that = this;
        ((Button) root.findViewById(R.id.btnSSOLogin)).setOnClickListener((View v) -> {
            that.startSSOFlow();
        });
        return root;
    }

    @Override
    public void onAttach(final Activity context) {
        super.onAttach(context);
    }

    private void startSSOFlow() {
        try {
            // The manager builds the intent from the hosting activity; any exception thrown here
            // or by the launch is turned into the error dialog.
            Intent intent = getSSOManager().getIntentForLogin(getContainerActivity());
            startActivityForResult(intent, START_SSO_FLOW);
        }catch(Exception error){
            Log.error(TAG_LOG, () -> "Error starting the SSO flow", error);
            handleLoginError();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request continues; a cancelled or failed SSO activity returns
        // quietly, with no dialog.
        if (requestCode == START_SSO_FLOW && resultCode == Activity.RESULT_OK) {
            handleLoginSuccess(data);
        }
    }

    private void handleLoginSuccess(Intent data) {
        try {
            String json = getSSOManager().getJsonCredentials(data);
            CredentialsProvider credentialsProvider = Controller.getInstance().getConfiguration().getCredentialsProvider();

            // Non-OAuth2 providers are rejected by throwing, so the catch below shows the same
            // error dialog as any other failure.
            if (!credentialsProvider.isOAuth2Credentials()) {
                throw new Exception("SSO is supported only with oAuth2 credentials provider");
            }
            OAuth2Credentials oAuth2Credentials = credentialsProvider.getOAuth2Credentials();
            // The SSO JSON is set on the provider's current OAuth2 credentials, and the object is
            // handed back to the provider before login runs.
            oAuth2Credentials.setJSON(json);
            credentialsProvider.updatOAuth2Credentials(oAuth2Credentials);

            // Passing this fragment as the listener makes onLoginSuccessful the continuation after
            // the login succeeds.
            CompositionRoot.getAuthenticationController((Screen) getContainerUiScreen(), this).login();
        } catch (Exception error) {
            Log.error(TAG_LOG, () -> "Error handling login success", error);
            handleLoginError();
        }
    }

    /**
     * Shared failure path for both launching and result handling; title, message and button text
     * come from localization keys.
     */
    private void handleLoginError() {
        String message = localization.getLanguage("credential_sso_login_error_message");
        String title = localization.getLanguage("credential_sso_login_error_title");
        String button_message = localization.getLanguage("credential_sso_login_error_title_button");
        PlatformFactory.getDialogManager().showAlertDialog((Screen) getContainerUiScreen(), title, message, button_message);
    }

    /**
     * Created on first use and then reused by this fragment instance.
     */
    private SSOManager getSSOManager() {
        if (ssoManager == null) {
            ssoManager = SSOManager.getNewInstance();
        }
        return ssoManager;
    }

    @Override
    public void onLoginSuccessful() {
        Screen currentScreen = (Screen) getContainerUiScreen();

        // The startup flow supplier picks the next screen's intent from the current screen's id.
        Intent intentForNextScreen = CompositionRoot.getStartupFlowIntentSupplier(true, getActivity().getApplicationContext())
                .getIntentForNextScreen(currentScreen.getScreenId(), getContext());

        // The next activity is started before finish, so the user moves straight from login to
        // that screen.
        CompositionRoot.getNavigationManager().startActivity(getContext(), intentForNextScreen);
        // Close the login activity
        getActivity().finish();
    }
}
