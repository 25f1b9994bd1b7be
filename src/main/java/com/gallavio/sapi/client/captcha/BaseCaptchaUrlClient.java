/*
 * Shared base for the captcha clients: it builds a CaptchaSapi service bound to the given server
 * URL and turns a synchronous Retrofit response into the captcha URL. Each subclass executes one
 * of the two captcha endpoints and hands the response to getCaptchaUrlFromResponse. That method
 * checks the HTTP status, then an error object in the body, then that data is present and the
 * captcha is active, and finally joins the captcha's url and file name.
 */
package com.gallavio.sapi.client.captcha;

import com.gallavio.sapi.IRestProvider;
import com.gallavio.sapi.definition.CaptchaSapi;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.captcha.CaptchaInfo;
import com.gallavio.sapi.models.captcha.CaptchaWrapper;
import com.gallavio.sapi.models.captcha.NotActiveCaptchaException;

import retrofit2.Response;

abstract class BaseCaptchaUrlClient implements CaptchaClient {

    /**
     * Package-visible so that subclasses can pick which endpoint to call.
     */
    CaptchaSapi captchaSapi;

    BaseCaptchaUrlClient(IRestProvider restProvider, String userServerUrl) {
        this.captchaSapi = restProvider.createRestService(CaptchaSapi.class, userServerUrl);
    }

    /**
     * Returns the captcha's url given the server response
     *
     * @param captchaWrapper full server response
     * @return URL containing the captcha
     * @throws Exception in case of error
     */
    protected String getCaptchaUrlFromResponse(Response<BaseApiWrapper<CaptchaWrapper>> captchaWrapper) throws Exception {
        // The HTTP check runs first because the body check below dereferences body() once the
        // response is successful.
        checkForHTTPError(captchaWrapper);
        checkForSAPIErrorInResponse(captchaWrapper);

        if (captchaWrapper.isSuccessful() && captchaWrapper.body() != null && (captchaWrapper.body().getData() != null)) {
            return getCaptchaUrlFromResponse(captchaWrapper.body().getData().getCaptchaInfo());
        }
        // Reached when the response is successful but the body or its data is null.
        throw new Exception("Unknown captcha value");
    }

    private void checkForSAPIErrorInResponse(Response<BaseApiWrapper<CaptchaWrapper>> captchaWrapper) throws Exception {
        // A 2xx response can still carry an error object; its toString text goes into the
        // exception message.
        if (captchaWrapper.isSuccessful() && (captchaWrapper.body().getError() != null)) {
            throw new Exception("Error getting the captcha url: " + captchaWrapper.body().getError().toString());
        }
    }

    private void checkForHTTPError(Response<BaseApiWrapper<CaptchaWrapper>> captchaWrapper) throws Exception {
        if (!captchaWrapper.isSuccessful()) {
            // For example, a 404 "Not Found" response gives "404 Not Found".
            String errorMessage = captchaWrapper.code() + " " + captchaWrapper.message();
            throw new Exception("Error getting the captcha url: " + errorMessage);
        }
    }

    private String getCaptchaUrlFromResponse(CaptchaInfo captchaInfo) throws NotActiveCaptchaException {
        // An inactive captcha raises NotActiveCaptchaException instead of returning a URL.
        if (!captchaInfo.isActive()) {
            throw new NotActiveCaptchaException();
        }
        return String.format("%s%s", captchaInfo.getUrl(), captchaInfo.getFileName());
    }


    /**
     * Returns the captcha URL
     *
     * @return URL containing the captcha
     * @throws Exception in case of error
     */
    @Override
    public abstract String getCaptchaUrl() throws Exception;

}
