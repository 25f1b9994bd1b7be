// Stand-in for Account Kit's AccountKitLoginResult (com.facebook.android:account-kit-sdk, not served).
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome of a sign-in: an error, a cancellation, or an authorization code.
 */
public class AccountKitLoginResult implements Parcelable {
    /**
     * Holds only a code, an error and a cancel flag; Account Kit's result also gives an access
     * token.
     */
    private final String authorizationCode;
    private final AccountKitError error;
    private final boolean cancelled;

    public AccountKitLoginResult(String authorizationCode, AccountKitError error, boolean cancelled) {
        this.authorizationCode = authorizationCode;
        this.error = error;
        this.cancelled = cancelled;
    }

    public AccountKitError getError() {
        return error;
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authorizationCode);
        dest.writeString(error == null ? null : error.getErrorType().name());
        dest.writeInt(cancelled ? 1 : 0);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            String code = in.readString();
            String errorType = in.readString();
            boolean cancelled = in.readInt() != 0;
            AccountKitError error = errorType == null ? null : new AccountKitError(AccountKitError.Type.valueOf(errorType));
            return new AccountKitLoginResult(code, error, cancelled);
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
