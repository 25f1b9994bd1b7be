/*
 * Welcome-screen handler that signs the user in through a Firebase wrapper. Pressing login either
 * uses an existing Firebase session or starts the wrapper's sign-in activity and waits for its
 * result under a fixed request code. Both paths end by fetching an ID token, storing it as
 * Firebase credentials in the configuration's credentials provider and starting a login with this
 * handler as listener. On success the handler opens the next startup screen and closes the
 * activity.
 */
package com.gallavio.android.activities.welcomescreen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import be.basecompany.basecloud.R;

import com.gallavio.android.AndroidCustomization;
import com.gallavio.auth.FirebaseCredentials;
import com.gallavio.client.auth.firebase.FirebaseSDKWrapperFactory;
import com.gallavio.client.auth.firebase.FirebaseSDKWrapperI;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.LoginSuccessfulListener;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;

public class FirebaseWelcomeScreenHandler extends WelcomeScreenHandler implements LoginSuccessfulListener {

    private static final String TAG_LOG = "FirebaseWelcomeScreenHandler";
    private final FirebaseSDKWrapperI firebase;
    /**
     * Request code used to match the sign-in activity's result in handleActivityResult; it must
     * not clash with other request codes this activity uses.
     */
    private final int AUTH_REQUEST_CODE = 21476;

    public FirebaseWelcomeScreenHandler(Activity activity) {
        super(R.layout.lay_firebase_welcome_overlay, activity);
        this.firebase = FirebaseSDKWrapperFactory.create(new AndroidCustomization(activity.getApplicationContext()));
    }

    @Override
    public void handleView(View viewContainer) {
        Button login = (Button) viewContainer.findViewById(R.id.welcomescreen_firebase_login_button);
        login.setOnClickListener(view -> handleLogin(view));
    }

    private void handleLogin(View v) {
        if(firebase.isUserLoggedIn()) {
            Log.info(TAG_LOG, () -> "User is already logged in");
            retrieveIdTokenAndLogin();
        } else {
            Log.info(TAG_LOG, () -> "User not logged in");
            android.content.Intent authIntent = firebase.createAuthIntent(getActivity());
            getActivity().startActivityForResult(authIntent, AUTH_REQUEST_CODE);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AUTH_REQUEST_CODE) {
            // Any other result code is ignored and the user stays on this screen.
            if(resultCode == firebase.getSuccessResultCode()) {
                retrieveIdTokenAndLogin();
            }
        }
    }

    private void retrieveIdTokenAndLogin() {
        // Token errors go to RXUtils.LOG_ERROR instead of handleTokenInfo, so no login starts on
        // failure.
        firebase.getTokenForCurrentUser(false)
                .subscribe(tokenInfo -> handleTokenInfo(tokenInfo), RXUtils.LOG_ERROR);
    }

    private void handleTokenInfo(FirebaseSDKWrapperI.TokenInfo tokenInfo) {
        Log.info(TAG_LOG, () -> "Received new token info, going on with login");
        Configuration configuration = Controller.getInstance().getConfiguration();
        FirebaseCredentials credentials = FirebaseCredentials.from(tokenInfo.idToken, tokenInfo.authorizationField);
        configuration.getCredentialsProvider().updateFirebaseCredentials(credentials);
        CompositionRoot.getAuthenticationController(getScreen(), this).login();
    }

    @Override
    public void onLoginSuccessful() {
        Intent nextScreenIntent =
                CompositionRoot.getStartupFlowIntentSupplier(true, getActivity().getApplicationContext())
                        .getIntentForNextScreen(getScreen().getScreenId(), getActivity());
        CompositionRoot.getNavigationManager().startActivity(getActivity(), nextScreenIntent);
        // Finishing after starting the next screen removes the welcome screen from the back stack.
        getActivity().finish();
    }
}
