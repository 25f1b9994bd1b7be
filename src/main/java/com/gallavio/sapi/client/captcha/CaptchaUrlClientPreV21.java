package com.gallavio.sapi.client.captcha;

import com.gallavio.sapi.IRestProvider;

public class CaptchaUrlClientPreV21 extends BaseCaptchaUrlClient {

    public CaptchaUrlClientPreV21(IRestProvider restProvider, String userServerUrl) {
        super(restProvider, userServerUrl);
    }

    /**
     * Returns the captcha URL for servers version < 2.1
     *
     * @return URL containing the captcha
     * @throws Exception in case of error
     */
    @Override
    public String getCaptchaUrl() throws Exception {
        // Runs the request synchronously on the calling thread.
        return getCaptchaUrlFromResponse(captchaSapi.getCaptchaUrlPreV21().execute());
    }
}
