/*
 * Exposes the login and token-validation endpoints as RxJava Singles. The service comes either
 * from a Retrofit instance built here or from an IRestProvider. The self-built path registers
 * MediaItemDeserializer for Item in Gson and adds the RxJava2 call adapter, which is what lets the
 * service methods return Single.
 */
package com.gallavio.sapi.client;

import com.gallavio.sapi.IRestProvider;
import com.gallavio.sapi.MobileConnectSapi;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.LoginResponse;
import com.gallavio.sapi.models.credential.MobileConnectValidateRequest;
import com.gallavio.sapi.models.credential.ValidateTokens;
import com.gallavio.sapi.models.media.Item;
import com.gallavio.sapi.models.media.MediaItemDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Single;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class MobileConnectClient implements IMobileConnectClient {

    private final MobileConnectSapi mobileConnectSapi;

    public MobileConnectClient(OkHttpClient okHttpClient, String baseUrl) {

        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Item.class, new MediaItemDeserializer());
        final Gson gson = gsonBuilder.create();
        // Retrofit rejects a base URL that does not end in a slash, so formatUrl runs first.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(formatUrl(baseUrl))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();

        mobileConnectSapi = retrofit.create(MobileConnectSapi.class);
    }

    public MobileConnectClient(IRestProvider restProvider) {
        this.mobileConnectSapi = restProvider.createRestService(MobileConnectSapi.class);
    }

    /**
     * Appends a trailing slash only when it is missing, so "api/v1" becomes "api/v1/" and
     * "api/v1/" is left as is.
     */
    private String formatUrl(String baseUrl) {
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        return baseUrl;
    }

    @Override
    public Single<BaseApiWrapper<LoginResponse>> login(String code, String redirectUri) {
        // The grant type is fixed to "authorizationcode", so callers supply only the code and the
        // redirect URI.
        return mobileConnectSapi.login(code, redirectUri, "authorizationcode");
    }

    @Override
    public Single<BaseApiWrapper<ValidateTokens>> validate(String accessToken, String idToken) {
        // Both tokens are packed into one request object and sent inside an envelope with a null
        // error.
        final MobileConnectValidateRequest data = MobileConnectValidateRequest.from(accessToken, idToken);
        final BaseApiWrapper apiWrapper = new BaseApiWrapper(data, null);
        return mobileConnectSapi.validate(apiWrapper);
    }
}
