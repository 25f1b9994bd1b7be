package com.gallavio.sapi.models.captcha;

import com.google.gson.annotations.SerializedName;

/**
 * This class models an object returned by a Captcha Service call
 */
public class CaptchaInfo {
    @SerializedName("portalurl")
    private String url;
    /**
     * A primitive, so a missing "active" key reads as false.
     */
    @SerializedName("active")
    private boolean isActive;
    /**
     * Only the file name; the full location comes from combining it with the portal url.
     */
    @SerializedName("imagepath")
    private  String fileName;

    /**
     * Gets the url used on the app to download the actual captcha
     *
     */
    public String getUrl(){
        return this.url;
    }

    /**
     * Gets the file name of the captcha image
     *
     */
    public String getFileName(){
        return this.fileName;
    }


    /**
     * Gets a boolean indicating if the captcha is active
     *
     */
    public boolean isActive(){
        return this.isActive;
    }

}
