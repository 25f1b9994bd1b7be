/*
 * Runs a two-step Facebook sign-in. The login button's callback saves the access token and asks
 * the controller to validate it with no authorization code. The controller, which gets this
 * fragment as both its success listener and its Account Kit trigger, can ask for phone
 * verification. That result comes back through onActivityResult and is validated again with the
 * saved token plus the authorization code. The controller is created in onAttach and the callback
 * manager in onCreateView, and onLoginSuccessful moves on to the next startup screen.
 */
package com.gallavio.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.basecompany.basecloud.R;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.gallavio.android.activities.BasicFragment;
import com.gallavio.android.controller.FacebookLoginController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.LoginSuccessfulListener;
import com.gallavio.client.ui.AKTrigger;
import com.gallavio.client.ui.Screen;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FacebookLoginFragment extends BasicFragment implements LoginSuccessfulListener, AKTrigger {
    private static final String TAG_LOG = "FacebookLoginFragment";

    /**
     * Request code that links the Account Kit activity started in showAccountKitActivity to its
     * result in onActivityResult.
     */
    private static final int FB_ACCOUNTKIT_REQUEST_CODE = 7554;

    /**
     * Token from the latest successful Facebook login, kept because the Account Kit result carries
     * only an authorization code and must be validated together with this token.
     */
    private String lastAccessToken;

    private CallbackManager callbackManager;

    private FacebookLoginController facebookLoginController;

    private FacebookCallback<LoginResult> theFacebookCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.debug(TAG_LOG, () -> "Login succeeded");

            String accessToken = loginResult.getAccessToken().getToken();
            lastAccessToken = accessToken;
            // First validation step: the token alone, with a null authorization code.
            facebookLoginController.validate(accessToken, null);
        }

        @Override
        public void onCancel() {
            Log.debug(TAG_LOG, () -> "User canceled the login");
        }

        @Override
        public void onError(FacebookException exception) {
            Log.error(TAG_LOG, () -> "Error during login");
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded so the Facebook SDK can deliver the login button's outcome to
        // theFacebookCallback; the Account Kit check below runs independently of it.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FB_ACCOUNTKIT_REQUEST_CODE) {
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");

            // An error takes precedence over cancellation, and only a result with neither is sent
            // for validation.
            if (loginResult.getError() != null) {
                onLoginError(loginResult.getError().getErrorType().getMessage());
            } else if (loginResult.wasCancelled()) {
                onLoginCanceled();
            } else {
                // Second validation step pairs the token saved at Facebook login with the
                // phone-verification authorization code.
                facebookLoginController.validate(lastAccessToken, loginResult.getAuthorizationCode());
            }

        }
    }

    private void onLoginError(String error) {
        Controller.getInstance().getDisplayManager().showMessage(error);
    }

    private void onLoginCanceled() {
        String errLabel = Controller.getInstance().getLocalization().getLanguage("social_credential_login_cancelled");
        Controller.getInstance().getDisplayManager().showMessage(errLabel);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Logging out on every pause means each return to this screen starts from a fresh Facebook
        // login.
        closeFacebookSession();
    }

    private void closeFacebookSession() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fra_fblogin, container, false);

        callbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = (LoginButton)rootView.findViewById(R.id.facebook_login_button);
        // Binding the button to the fragment makes the SDK start its login activity from here, so
        // its result arrives in this fragment's onActivityResult.
        loginButton.setFragment(this);
        loginButton.registerCallback(callbackManager, theFacebookCallback);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment is passed as both the login-success listener and the Account Kit trigger;
        // the host activity must implement Screen or this cast throws ClassCastException.
        facebookLoginController = new FacebookLoginController((Screen)activity, this, this);
    }

    @Override
    public void showAccountKitActivity() {
        Intent intent = new Intent(getActivity(), AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(
                        LoginType.PHONE,
                        AccountKitActivity.ResponseType.CODE);

        List<String> whitelistedCountries = getAllowedCountries();

        // An empty list leaves the SMS whitelist unset, so no country restriction is configured.
        if (!whitelistedCountries.isEmpty()) {
            String[] stringArray = new String[whitelistedCountries.size()];
            stringArray = whitelistedCountries.toArray(stringArray);

            configurationBuilder.setSMSWhitelist(stringArray);
        }

        AccountKitConfiguration configuration = configurationBuilder.build();
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configuration);
        // PHONE login with the CODE response type makes Account Kit return an authorization code,
        // which onActivityResult hands to the controller.
        startActivityForResult(intent, FB_ACCOUNTKIT_REQUEST_CODE);
    }

    @NonNull
    protected List<String> getAllowedCountries() {
        // Reads each entry of the country array resource as a string, in resource order; an empty
        // array yields an empty list.
        TypedArray allowedCountries = getResources().obtainTypedArray(R.array.accountkit_allowed_countries);
        List<String> whitelistedCountries = new ArrayList<>();

        for (int c = 0; c < allowedCountries.length(); c++) {
            whitelistedCountries.add(allowedCountries.getString(c));
        }

        return whitelistedCountries;
    }

    @Override
    public void onLoginSuccessful() {
        Screen screen = (Screen)getActivity();
        // The supplier chooses the intent for the screen that follows the current activity's
        // screen id.
        Intent intent = CompositionRoot.getStartupFlowIntentSupplier(true, getActivity().getApplicationContext())
                .getIntentForNextScreen(screen.getScreenId(), getContext());
        CompositionRoot.getNavigationManager().startActivity(getContext(), intent);
    }
}
