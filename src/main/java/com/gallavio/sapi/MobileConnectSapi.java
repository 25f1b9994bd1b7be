/*
 * Retrofit interface for mobile-connect login and credential validation, both returning RxJava
 * Singles that send their request only when subscribed.
 */
package com.gallavio.sapi;

import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.LoginResponse;
import com.gallavio.sapi.models.credential.MobileConnectValidateRequest;
import com.gallavio.sapi.models.credential.ValidateTokens;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MobileConnectSapi {

  /**
   * Sent as a form-encoded body, with keyType posted under the field name keytype.
   */
  @FormUrlEncoded
  @POST("/sapi/login/mobileconnect?action=login")
  Single<BaseApiWrapper<LoginResponse>> login(@Field("key") String key,
      @Field("state") String state, @Field("keytype") String keyType);

  /**
   * Validation posts a JSON body wrapped in BaseApiWrapper.
   */
  @POST("/sapi/credential/mobileconnect?action=validate")
  Single<BaseApiWrapper<ValidateTokens>> validate(
      @Body BaseApiWrapper<MobileConnectValidateRequest> requestBaseApiWrapper);
}
