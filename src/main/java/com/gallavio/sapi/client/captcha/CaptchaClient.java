package com.gallavio.sapi.client.captcha;

/**
 * Any failure, including an inactive captcha, surfaces as an exception rather than a null URL.
 */
public interface CaptchaClient {
    /**
     * Returns the captcha URL
     *
     * @return URL containing the captcha
     * @throws Exception in case of error
     */
    String getCaptchaUrl() throws Exception;
}
