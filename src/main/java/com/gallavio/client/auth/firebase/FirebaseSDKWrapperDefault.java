package com.gallavio.client.auth.firebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import io.reactivex.Single;

import java.util.Arrays;
import java.util.List;

/**
 * Our default implementation of the {@link FirebaseSDKWrapperI} interface. It is a bridge between our code and the
 * Firebase SDK. This is the default implementation, which is configured by default in our app base.
 * However, each vertical app can replace it with their own implementation, even replacing the Firebase SDK
 * with another authentication provider, as long as both providers provide the functionality required by this interface.
 */
public class FirebaseSDKWrapperDefault implements FirebaseSDKWrapperI {

    /**
     * Nothing to prepare here; the Firebase SDK is used through its own singletons.
     */
    @Override
    public void init(Application appContext) {
        // No initialization performed
    }

    /**
     * Builds the sign-in intent offering phone authentication as the only provider; the context
     * argument is not used.
     */
    @Override
    public Intent createAuthIntent(Context context) {

        // Configure our auth UI. In this app base we only support phone authentication.
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.PhoneBuilder().build()
        );

        return AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .build();
    }

    @Override
    public boolean isUserLoggedIn() {
        return getCurrentUser() != null;
    }

    @Override
    public Single<TokenInfo> getTokenForCurrentUser(boolean forceRefresh) {

        // The Single emits an error if nobody is signed in, and otherwise forwards the
        // asynchronous outcome of the SDK token request.
        return Single.create(emitter -> {

            FirebaseUser currentUser = getCurrentUser();
            // Checked inside the emitter so the signed-in state is read when subscribing, not when
            // the Single is built.
            if (currentUser == null) {
                emitter.onError(new UserNotLoggedInException());
                return;
            }

            currentUser.getIdToken(forceRefresh).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    String idToken = task.getResult().getToken();

                    // This implementation always leaves authorizationField null and only fills
                    // idToken.
                    emitter.onSuccess(new TokenInfo(idToken, null));
                } else {
                    emitter.onError(task.getException());
                }
            });
        });
    }

    @Override
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private FirebaseUser getCurrentUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    @Override
    public int getSuccessResultCode() {
        // The auth UI reports success with the standard Activity.RESULT_OK code.
        return Activity.RESULT_OK;
    }
}
