package com.gallavio.sapi.client.captcha;

import com.gallavio.sapi.IRestProvider;

/**
 * Picks the captcha client by server version; both share one rest provider and differ only in the
 * endpoint they call.
 */
public class CaptchaUrlClientFactory {

    private final IRestProvider restProvider;

    public CaptchaUrlClientFactory(IRestProvider restProvider) {
        this.restProvider = restProvider;
    }

    /**
     * Returns a client to get captcha URL for servers version < 2.1
     *
     * @param userServerUrl the user server URL
     * @return a client for captcha URL retrieval
     */
    public CaptchaClient getClientForOldCaptcha(String userServerUrl) {
        // The caller decides which version applies; this factory does not check the server.
        return new CaptchaUrlClientPreV21(restProvider, userServerUrl);
    }

    /**
     * Returns a client to get captcha URL for servers version >= 2.1
     * @param userServerUrl the user server URL
     * @return a client for captcha URL retrieval
     */
    public CaptchaClient getClientForNewCaptcha(String userServerUrl) {
        return new CaptchaUrlClientV21(restProvider, userServerUrl);
    }
}
