/*
 * Retrofit declaration of the user profile endpoints: accepting the terms, reading the profile,
 * and sending, confirming and saving the account email, each as an RxJava Single.
 */
package com.gallavio.sapi

import com.gallavio.sapi.models.BaseApiWrapper
import com.gallavio.sapi.models.profile.EmailRequestWrapper
import com.gallavio.sapi.models.profile.EmailWrapper
import com.gallavio.sapi.models.profile.UserProfileWrapper
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ProfileSapi {

    @POST("sapi/profile/terms?action=accept")
    fun acceptTermsAndConditions(): Single<ResponseBody>

    @GET("/sapi/profile?action=get")
    fun getUserProfile(): Single<BaseApiWrapper<UserProfileWrapper>>

    @POST("/sapi/profile/email?action=validate")
    fun sendValidationEmail(): Single<BaseApiWrapper<EmailWrapper>>

    /**
     * The token goes as a query parameter with no body, and the reply is the same wrapped
     * EmailWrapper as the other email calls.
     */
    @POST("/sapi/profile/email?action=confirm")
    fun confirmEmail(@Query("token") token: String): Single<BaseApiWrapper<EmailWrapper>>

    @POST("/sapi/profile/email?action=save")
    fun saveEmail(@Body request: BaseApiWrapper<EmailRequestWrapper>): Single<BaseApiWrapper<EmailWrapper>>
}
