/*
 * Validates a Facebook access token against the server's sapi endpoint and, on success, stores the
 * returned tokens and starts the normal login. If the server rejects the token with error CRD-1002
 * naming an accountkit parameter, the session id from that error is kept and the account kit
 * activity is launched through the trigger. A second validate call that carries the code from that
 * activity sends the kept session back with it. Calls therefore run validate, handleResponse,
 * possibly startAccountkit, and then validate again with data.
 */
package com.gallavio.android.controller;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.LoginSuccessfulListener;
import com.gallavio.client.controller.OAuth2ScreenController;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.AKTrigger;
import com.gallavio.client.ui.Screen;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapi.client.SapiClient;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.credential.AccountKitValidateRequest;
import com.gallavio.sapi.models.credential.ExtendedInfo;
import com.gallavio.sapi.models.credential.ValidateTokens;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class FacebookLoginController extends SocialLoginController{

    private final AKTrigger trigger;
    private final LoginSuccessfulListener loginSuccessfulListener;
    private String TAG_LOG = FacebookLoginController.class.getSimpleName();
    /**
     * Session id taken from the CRD-1002 error data; it stays null until such an error arrives and
     * is sent back inside the extended info of the next validate call that carries data.
     */
    private String lastSession;


    public FacebookLoginController(Screen screen, AKTrigger trigger, LoginSuccessfulListener loginSuccessfulListener){
        super(screen);
        this.trigger = trigger;
        this.loginSuccessfulListener = loginSuccessfulListener;
    }


    /**
     * When data is null or empty no extended info is sent, which is the first pass; a non-empty
     * data is wrapped as the account kit code together with lastSession.
     */
    public void validate(String accessToken, String data){
        // Only the address part of the configured sync URL is kept, and "/sapi/" is appended to it
        // to form the client base URL.
        String serverUrl = StringUtil.extractAddressFromUrl(Controller.getInstance().getConfiguration().getSyncUrl());
        SapiClient client = new SapiClient(serverUrl + "/sapi/");
        ExtendedInfo extendedInfo = null;
        if( StringUtil.isNotNullNorEmpty(data) ){
            AccountKitValidateRequest akData = new AccountKitValidateRequest();
            akData.setCode(data);
            extendedInfo = new ExtendedInfo();
            extendedInfo.setAccountkit(akData);
            extendedInfo.setSessionid(lastSession);
        }
        FacebookLoginController thisController = this;

        // The request runs on the io scheduler and results arrive on the main thread; the
        // logging-in indicator is shown on subscribe and hidden in doFinally, so it is cleared
        // after both success and error.
        client.validateFacebook(accessToken, Controller.getInstance().getConfiguration().getDeviceId(), "android", extendedInfo )
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .doOnSubscribe(disposable -> thisController.showLoggingIn(true))
                .doFinally( () -> {
                    thisController.showLoggingIn(false);
                } )
                .subscribe(
                        responseWrapper -> {
                            thisController.handleResponse(responseWrapper);
                        },
                        throwable -> {
                            thisController.onFlowError(throwable);
                        });
    }
    /**
     * Handles three outcomes in order: a missing-accountkit error restarts the flow through
     * account kit, any other error shows a localized alert and logs the code, and a response
     * without error completes login.
     */
    protected void handleResponse(BaseApiWrapper<ValidateTokens> result){
        if( isMissingAccountkit(result) ){
            // The error data of a CRD-1002 response holds the session to be echoed back on the
            // next validate call.
            lastSession = result.getError().getData();
            startAccountkit();
            return;
        }else if( result.getError() != null ){

            Localization localization = Controller.getInstance().getLocalization();

            String error_text = localization.getLanguage("social_credential_flow_error_message");
            String error_title= localization.getLanguage("social_credential_flow_error_title");
            String error_button= localization.getLanguage("social_credential_flow_error_ok_button");

            PlatformFactory.getDialogManager().showAlertDialog(screen, error_title, error_text, error_button);
            Log.error(TAG_LOG, "error during social_credential validation " + result.getError().getCode());
            return;
        }

        try {
            // The typed response data is serialized with Gson and re-parsed into the JSONObject
            // type that saveAccessToken takes; if parsing throws, the stack trace is printed and
            // login is not started.
            String accounts = new Gson().toJson(result.getData());
            JSONObject bodyJson = new JSONObject(accounts);
            OAuth2ScreenController oAuth2ScreenController = new OAuth2ScreenController(null, Controller.getInstance());
            oAuth2ScreenController.saveAccessToken(bodyJson);
            CompositionRoot.getAuthenticationController(screen, loginSuccessfulListener).login();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void startAccountkit(){
        trigger.showAccountKitActivity();
    }

    /**
     * Returns true only when there is an error, its code is CRD-1002, and at least one parameter
     * map has a "param" value of "accountkit"; any other error returns false and is treated as a
     * plain failure by handleResponse.
     */
    private boolean isMissingAccountkit(BaseApiWrapper<ValidateTokens> result){
        if( result.getError() == null ){
            return false;
        }
        if( !result.getError().getCode().equals("CRD-1002")){
            return false;
        }
        for( Map data : result.getError().getParameters() ){
            if( data.get("param").toString().equals("accountkit")){
                return true;
            }
        }
        return false;
    }

}
