/*
 * Reactive contract for exchanging an authorization code and redirect URI for a login, and for
 * validating an access and ID token pair, each as an RxJava Single.
 */
package com.gallavio.sapi.client;

import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.LoginResponse;
import com.gallavio.sapi.models.credential.ValidateTokens;

import io.reactivex.Single;

public interface IMobileConnectClient {

    Single<BaseApiWrapper<LoginResponse>> login(String code, String redirectUri);
    Single<BaseApiWrapper<ValidateTokens>> validate(String accessToken, String idToken);

}
