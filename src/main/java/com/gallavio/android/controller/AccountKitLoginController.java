/*
 * Exchanges a verification code for access tokens and then logs the user in. validateCodeAndLogin
 * sends the code to the server API off the main thread and shows a logging-in state while the call
 * is in flight. handleResponse then either reports an API error in a dialog, or stores the
 * returned tokens and starts the login through the authentication controller. Transport failures
 * go to onAccountkitFlowError, which shows the same localized dialog.
 */
package com.gallavio.android.controller;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.LoginSuccessfulListener;
import com.gallavio.client.controller.OAuth2ScreenController;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.Screen;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapi.client.SapiClient;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.credential.ValidateTokens;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AccountKitLoginController extends SocialLoginController {

    private static final String TAG_LOG = AccountKitLoginController.class.getSimpleName();
    /**
     * Handed on to the authentication controller in handleResponse, so the caller hears when the
     * login completes.
     */
    private final LoginSuccessfulListener loginSuccessfulListener;

    public AccountKitLoginController(Screen screen, LoginSuccessfulListener loginSuccessfulListener) {
        super(screen);
        this.loginSuccessfulListener = loginSuccessfulListener;
    }

    public void validateCodeAndLogin (String code) {
        AccountKitLoginController self = this;
        // The API base is the address extracted from the configured sync URL followed by "/sapi/".
        // The request also sends the device id and the fixed platform string "android".
        String baseUrl = StringUtil.extractAddressFromUrl(Controller.getInstance().getConfiguration().getSyncUrl());
        // Network work runs on the io scheduler and the callbacks run on the main thread, so the
        // dialogs and the logging-in indicator are touched from the UI thread. doFinally clears
        // the indicator after both success and error.
        new SapiClient(baseUrl + "/sapi/")
                .validateAccountKit(code,
                        Controller.getInstance().getConfiguration().getDeviceId(),
                        "android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> self.showLoggingIn (true))
                .doFinally(() -> self.showLoggingIn (false))
                .subscribe(response -> handleResponse(response),
                        e -> onAccountkitFlowError(e));

    }

    /**
     * Reached when the request itself fails instead of returning an error payload. The user sees
     * the generic social credential error dialog and the throwable is logged.
     */
    private void onAccountkitFlowError(Throwable e) {
        Localization localization = Controller.getInstance().getLocalization();
        String message = localization.getLanguage("social_credential_flow_error_message");
        String title = localization.getLanguage("social_credential_flow_error_title");
        String ok = localization.getLanguage("social_credential_flow_error_ok_button");
        PlatformFactory.getDialogManager().showAlertDialog(screen, title, message, ok);
        Log.error(TAG_LOG, "error in social_credential flow ", e);
    }

    private void handleResponse(BaseApiWrapper<ValidateTokens> response) {
        // An error object in the wrapper means the server rejected the code. Only its code is
        // logged, and no token is saved.
        if (response.getError() != null) {
            Localization localization = Controller.getInstance().getLocalization();
            String message = localization.getLanguage("social_credential_flow_error_message");
            String title = localization.getLanguage("social_credential_flow_error_title");
            String ok = localization.getLanguage("social_credential_flow_error_ok_button");
            PlatformFactory.getDialogManager().showAlertDialog(screen, title, message, ok);
            Log.error(TAG_LOG, "error during social_credential validation " + response.getError().getCode());
            return;
        }
        try {
            // The typed data is serialized with Gson and parsed again so it can be passed to
            // saveAccessToken, which takes a JSONObject. The tokens are saved before login() is
            // started.
            JSONObject jsonResponse = new JSONObject(new Gson().toJson(response.getData()));
            new OAuth2ScreenController(null, Controller.getInstance()).saveAccessToken(jsonResponse);
            CompositionRoot.getAuthenticationController(screen, loginSuccessfulListener).login();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
