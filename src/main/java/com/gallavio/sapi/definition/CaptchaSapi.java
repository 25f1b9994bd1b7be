/*
 * Retrofit declarations of two GET captcha calls on one path that differ only in the action query
 * value. Both calls send mobile=true.
 */
package com.gallavio.sapi.definition;

import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.captcha.CaptchaWrapper;

import retrofit2.Call;
import retrofit2.http.GET;

public interface CaptchaSapi {

    @GET("/sapi/system/captcha?action=get-url&mobile=true")
    Call<BaseApiWrapper<CaptchaWrapper>> getCaptchaUrlPreV21();

    @GET("/sapi/system/captcha?action=get&mobile=true")
    Call<BaseApiWrapper<CaptchaWrapper>> getCaptchaUrl();
}
