// Stand-in for Account Kit's AccountKitConfiguration (com.facebook.android:account-kit-sdk, not served).
package com.facebook.accountkit.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the sign-in screen signs in: login type, response type and the countries SMS may go to.
 */
public class AccountKitConfiguration implements Parcelable {
    private final LoginType loginType;
    private final AccountKitActivity.ResponseType responseType;
    private final String[] smsWhitelist;

    private AccountKitConfiguration(LoginType loginType, AccountKitActivity.ResponseType responseType, String[] smsWhitelist) {
        this.loginType = loginType;
        this.responseType = responseType;
        this.smsWhitelist = smsWhitelist;
    }

    public static class AccountKitConfigurationBuilder {
        private final LoginType loginType;
        private final AccountKitActivity.ResponseType responseType;
        private String[] smsWhitelist;

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
            this.loginType = loginType;
            this.responseType = responseType;
        }

        /**
         * The only builder option in this stub; Account Kit's builder also sets other things, such
         * as a default country code.
         */
        public AccountKitConfigurationBuilder setSMSWhitelist(String[] countryCodes) {
            this.smsWhitelist = countryCodes;
            return this;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(loginType, responseType, smsWhitelist);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginType.name());
        dest.writeString(responseType.name());
        dest.writeStringArray(smsWhitelist);
    }

    public static final Creator<AccountKitConfiguration> CREATOR = new Creator<AccountKitConfiguration>() {
        @Override
        public AccountKitConfiguration createFromParcel(Parcel in) {
            return new AccountKitConfiguration(LoginType.valueOf(in.readString()),
                    AccountKitActivity.ResponseType.valueOf(in.readString()), in.createStringArray());
        }

        @Override
        public AccountKitConfiguration[] newArray(int size) {
            return new AccountKitConfiguration[size];
        }
    };
}
