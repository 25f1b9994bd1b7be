// Stand-in for Account Kit's AccountKitError (com.facebook.android:account-kit-sdk, not served).
package com.facebook.accountkit;

/**
 * Why a sign-in failed.
 */
public class AccountKitError {

    public enum Type {
        /**
         * The only type in this stub; Account Kit's Type has more.
         */
        INTERNAL_ERROR("An internal error occurred");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type errorType;

    public AccountKitError(Type errorType) {
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }
}
