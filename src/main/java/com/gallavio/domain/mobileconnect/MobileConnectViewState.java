/*
 * Set of screen states for the mobile-connect login: open with a URL, loading during validation,
 * validated with tokens, server error with a code, network error with a URL, and a generic error.
 * Each factory returns its specific subtype, so callers can use that subtype's accessors without
 * casting.
 */
package com.gallavio.domain.mobileconnect;

import com.gallavio.org.json.me.JSONObject;

public abstract class MobileConnectViewState {

    public static Open open(String url){
        return new AutoValue_MobileConnectViewState_Open(url);
    }

    public static Validated validated(JSONObject tokens){
        return new AutoValue_MobileConnectViewState_Validated(tokens);
    }

    public static Loading loading(){
        return new AutoValue_MobileConnectViewState_Loading();
    }

    /**
     * Carries no data; the view model emits it when the validate request or the handling of its
     * response throws.
     */
    public static Error error(){
        return new AutoValue_MobileConnectViewState_Error();
    }

    public static SapiError sapiError(String sapiErrorCode){
        return new AutoValue_MobileConnectViewState_SapiError(sapiErrorCode);
    }

    /**
     * Holds the URL of the page that failed to load, taken from the intent.
     */
    public static NetworkError networkError(String url){
        return new AutoValue_MobileConnectViewState_NetworkError(url);
    }

    public abstract static class Open extends MobileConnectViewState {
        public abstract String url();
    }

    public abstract static class Loading extends MobileConnectViewState {
    }

    public abstract static class Validated extends MobileConnectViewState {
        public abstract JSONObject tokens();
    }

    public abstract static class SapiError extends MobileConnectViewState {
        public abstract String sapiErrorCode();
    }

    public abstract static class NetworkError extends MobileConnectViewState {
        public abstract String url();
    }

    public abstract static class Error extends MobileConnectViewState {
    }
}
