/*
 * Retrofit login endpoint that posts no body or parameters and returns the wrapped login response.
 */
package com.gallavio.sapi;

import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.LoginResponse;

import retrofit2.Call;
import retrofit2.http.POST;

public interface LoginSapi {

  @POST("/sapi/login?action=login")
  Call<BaseApiWrapper<LoginResponse>> login();
}
