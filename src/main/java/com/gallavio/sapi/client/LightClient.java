/*
 * Deprecated blocking client that builds its own SapiService and assembles a User from two calls:
 * the user record, then the device list, whose first phone is attached to it. Credentials and a
 * validation key are set through fluent setters. The CredentialsProvider handed to the service
 * factory at construction is the same object that withCredentials updates and
 * getCredentialsProvider returns. Failures from either call, including IOException, reach the
 * caller as SAPIException.
 */
package com.gallavio.sapi.client;

import com.gallavio.sapi.SAPIException;
import com.gallavio.sapi.SapiRESTServiceFactory;
import com.gallavio.sapi.SapiService;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.ErrorWrapper;
import com.gallavio.sapi.models.profile.Device;
import com.gallavio.sapi.models.profile.User;
import com.gallavio.sapi.models.wrappers.UserDataWrapper;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

@Deprecated
public class LightClient {

    private CredentialsProvider credentialsProvider = new CredentialsProvider();
    private final SapiService sapi;
    /**
     * Passed with the user request in getUser and replaced by withValidationKey.
     */
    private String validationKey;

    public LightClient(String baseUrl) {
        this.sapi = new SapiRESTServiceFactory()
                .withBaseUrl(baseUrl)
                .withCredentialsProvider(credentialsProvider)
                .create();
        this.validationKey = "";
    }

    public User getUser(String userId) throws SAPIException {
        // Null, empty or whitespace-only ids are rejected before any network call.
        if (StringUtils.isBlank(userId)) {
            throw new IllegalArgumentException("userId can not be blank");
        }
        try {
            Response<BaseApiWrapper<UserDataWrapper>> response = sapi.getUser(userId, this.validationKey).execute();
            // A non-2xx or empty reply becomes a SAPIException whose code is built from the
            // status, so 403 gives "HTTP-403", with the reason phrase as message.
            if (!response.isSuccessful() || response.body() == null) {
                throw new SAPIException("HTTP-" + response.code(), response.message());
            }
            BaseApiWrapper<UserDataWrapper> responseEnvelope = response.body();
            // An error envelope inside a 2xx reply is thrown with the server's own ErrorWrapper.
            if (responseEnvelope.isErrorResponse()) {
                throw new SAPIException(responseEnvelope.getError());
            }
            User uinfo = responseEnvelope.getData().getUser().getGenericUserInfo();

            // getting phone info
            Response<BaseApiWrapper<UserDataWrapper>> phonesInfoResponse = sapi.getDeviceList(userId).execute();
            if (!phonesInfoResponse.isSuccessful() || phonesInfoResponse.body() == null) {
                throw new SAPIException("HTTP-" + phonesInfoResponse.code(), phonesInfoResponse.message());
            }
            BaseApiWrapper<UserDataWrapper> phonesInfoEnvelope = phonesInfoResponse.body();
            // A device-list error with code PRO-1104 is swallowed, so the user is returned without
            // a phone; any other error code is thrown.
            if (phonesInfoEnvelope.isErrorResponse()) {
                ErrorWrapper phonesError = phonesInfoEnvelope.getError();
                if ("PRO-1104".equals(phonesError.getCode())) {
                    // PRO-1104 is not reported as an error
                } else {
                    throw new SAPIException(phonesError);
                }
            } else {
                Device[] phones = phonesInfoEnvelope.getData().getUser().getPhones();
                // Only the first device's phone is used; an empty array leaves the user unchanged.
                if (phones.length > 0) {
                    uinfo.withPhone(phones[0].getPhone());
                }
            }
            return uinfo;
        } catch (IOException e) {
            throw new SAPIException("IO_0000", "IO error", e);
        }
    }

    public CredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    public LightClient withValidationKey(String validationKey) {
        this.validationKey = validationKey;
        return this;
    }

    public LightClient withCredentials(String credentials) {
        this.credentialsProvider.set(credentials);
        return this;
    }
}
