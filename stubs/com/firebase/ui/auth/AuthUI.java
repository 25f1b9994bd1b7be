// Stand-in for FirebaseUI Auth's AuthUI (com.firebaseui:firebase-ui-auth, not served): its sign-in intent signs nobody in.
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the sign-in intent. No activity answers it in this build, so starting it signs nobody in.
 */
public class AuthUI {
    /** Action of the sign-in intent. */
    static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";
    /** Extra holding the providers' names. */
    static final String EXTRA_PROVIDERS = "com.firebase.ui.auth.PROVIDERS";

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /**
     * One sign-in provider.
     */
    public static class IdpConfig {
        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static class PhoneBuilder {
            public IdpConfig build() {
                return new IdpConfig("phone");
            }
        }
    }

    public static class SignInIntentBuilder {
        private final ArrayList<String> providers = new ArrayList<>();

        private SignInIntentBuilder() {
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers.clear();
            // Each provider is kept here even when it is set twice, while FirebaseUI's builder
            // throws IllegalArgumentException for a repeated provider.
            for (IdpConfig config : idpConfigs) {
                providers.add(config.providerId);
            }
            return this;
        }

        public Intent build() {
            return new Intent(ACTION_SIGN_IN).putStringArrayListExtra(EXTRA_PROVIDERS, providers);
        }
    }
}
