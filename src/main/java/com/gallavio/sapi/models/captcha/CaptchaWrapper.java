package com.gallavio.sapi.models.captcha;

import com.google.gson.annotations.SerializedName;

/**
 * This class models an object returned by a Captcha Service Call
 */
public class CaptchaWrapper {
    /**
     * The JSON key "captchaurl" holds the whole info object, not just a url.
     */
    @SerializedName("captchaurl")
    private CaptchaInfo captchaInfo;

    /**
     * Returns the object that includes all the information relative to the current captcha data
     *
     */
    public CaptchaInfo getCaptchaInfo(){
        return this.captchaInfo;
    }
}
