/*
 * Runs a phone-number login through Account Kit and moves on to the next startup screen when it
 * succeeds. A button starts the Account Kit activity with a phone login that returns an
 * authorization code. If a country list is configured in resources, it is passed as an SMS
 * whitelist. The result comes back in onActivityResult, which shows an error or a cancel message,
 * or hands the code to the login controller. That controller was built in onAttach with this
 * fragment as its listener, and it calls onLoginSuccessful, which starts the next screen and
 * finishes the current activity.
 */
package com.gallavio.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.basecompany.basecloud.R;

import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.gallavio.android.activities.BasicFragment;
import com.gallavio.android.controller.AccountKitLoginController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.LoginSuccessfulListener;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.Screen;
import com.gallavio.ui.CompositionRoot;

import java.util.ArrayList;
import java.util.List;

public class AccountkitLoginFragment extends BasicFragment implements LoginSuccessfulListener {

    private static final String TAG_LOG = "AccountkitLoginFragment"; 
    /**
     * Marks the Account Kit request, so onActivityResult can tell its result apart from others
     * that reach this fragment.
     */
    private static final int ACCOUNTKIT_REQUEST_CODE = 1254;
    private AccountKitLoginController akLoginController;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fra_aklogin, container, false);
        Button loginButton = rootView.findViewById(R.id.btnAccountkit);
        loginButton.setOnClickListener(view -> showAccountKitActivity());
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires the host activity to implement Screen, because the cast fails otherwise. This
        // fragment registers itself as the listener that receives the successful-login callback.
        akLoginController = new AccountKitLoginController((Screen) activity, this);
    }

    public void showAccountKitActivity() {
        Intent intent = new Intent(getContainerActivity(), AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder = 
                new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.CODE);

        List<String> allowedCountries = getAllowedCountries();
        // With an empty resource array, no whitelist is set and the configuration keeps its
        // default.
        if(!allowedCountries.isEmpty()) {
            configurationBuilder.setSMSWhitelist(allowedCountries.toArray(new String[0]));
        }
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build()); // this will set configuration on the Account Kit Activity
        startActivityForResult(intent, ACCOUNTKIT_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACCOUNTKIT_REQUEST_CODE) {

            // The Account Kit login result is read from this extra of the returned intent.
            final AccountKitLoginResult result = data.getParcelableExtra("account_kit_log_in_result");

            // An error is checked before cancellation, so a result that has both is reported as an
            // error.
            if (result.getError() != null) {
                onLoginError(result.getError().getErrorType().getMessage());
            } else if (result.wasCancelled()) {
                onLoginCanceled();
            }  else { 
                String authorizationCode = result.getAuthorizationCode();
                // The controller validates the code. Success comes back through onLoginSuccessful,
                // not through a return value.
                akLoginController.validateCodeAndLogin(authorizationCode);
            }

        }
    }
    
    private void onLoginError(String errorMsg) {
        Controller.getInstance().getDisplayManager().showMessage(errorMsg);
    }

    private void onLoginCanceled() {
        Localization localization = Controller.getInstance().getLocalization();
        // Looks up the localized cancel text by key and shows it through the display manager.
        String loginCancelledMsg = localization.getLanguage("social_credential_login_cancelled");
        Controller.getInstance().getDisplayManager().showMessage(loginCancelledMsg);
    }
    
    @NonNull
    protected List<String> getAllowedCountries() {
        // Each entry of the resource array is read as a string, in array order, to build the
        // whitelist.
        TypedArray countries = getResources().obtainTypedArray(R.array.accountkit_allowed_countries);
        
        List<String> countryList = new ArrayList<>();
        for(int i=0; i<countries.length(); i++) {
            countryList.add(countries.getString(i));
        }
        return countryList;
    }

    @Override
    public void onLoginSuccessful() {
        // The startup flow supplier picks the next screen's intent from the current screen id. The
        // false flag is passed as it stands.
        Intent intentForNextScreen = CompositionRoot.getStartupFlowIntentSupplier(
                false,
                getActivity().getApplicationContext()).getIntentForNextScreen(((Screen) getActivity()).getScreenId(), getContext());
        CompositionRoot.getNavigationManager().startActivity(getContext(), intentForNextScreen);
        // Finishing the activity removes the login screen, so back navigation does not return to
        // it.
        getActivity().finish();
    }
}
