package com.gallavio.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.LoginSuccessfulListener;
import com.gallavio.client.localization.Localization;
import com.gallavio.domain.mobileconnect.MobileConnectViewIntent;
import com.gallavio.domain.mobileconnect.MobileConnectViewModel;
import com.gallavio.domain.mobileconnect.MobileConnectViewState;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.ui.common.ViewModelFactory;
import com.gallavio.util.Log;
import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The MobileConnect login screen (MOBILECONNECT_LOGIN_SCREEN): renders MobileConnectViewModel. The
 * operator's login page opens in the web view; each page loaded goes to the view model, which
 * validates the code and state the operator hands back (credential/mobileconnect validate); the
 * validated tokens sign in, an error is shown under the page.
 */
public class AndroidMobileConnectLoginScreen extends ScreenBasicFragmentActivity implements LoginSuccessfulListener {

    private static final String TAG_LOG = AndroidMobileConnectLoginScreen.class.getSimpleName();
    private static final String ERROR_CONTEXT = "mobileconnect";

    private final PublishRelay<MobileConnectViewIntent> intents = PublishRelay.create();
    private Disposable states;
    private WebView webView;
    private View progress;
    private TextView message;
    private Localization localization;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actmobileconnectlogin);
        localization = Controller.getInstance().getLocalization();
        webView = findViewById(R.id.mobileconnect_webview);
        progress = findViewById(R.id.mobileconnect_progress);
        message = findViewById(R.id.mobileconnect_message);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                intents.accept(MobileConnectViewIntent.loaded(url));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    intents.accept(MobileConnectViewIntent.loadedWithError(request.getUrl().toString(), error.getErrorCode()));
                }
            }
        });

        MobileConnectViewModel viewModel = ViewModelProviders.of(this, ViewModelFactory.getInstance())
                .get(MobileConnectViewModel.class);
        viewModel.processIntents(intents);
        states = viewModel.states()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::render, e -> Log.error(TAG_LOG, "MobileConnect state error", e));
    }

    private void render(MobileConnectViewState state) {
        progress.setVisibility(state instanceof MobileConnectViewState.Loading ? View.VISIBLE : View.GONE);
        message.setText("");
        if (state instanceof MobileConnectViewState.Open) {
            webView.loadUrl(((MobileConnectViewState.Open) state).url());
        } else if (state instanceof MobileConnectViewState.Validated) {
            CompositionRoot.getAuthenticationController(this, this).login();
        } else if (state instanceof MobileConnectViewState.SapiError) {
            message.setText(localization.getLanguageWithErrorCode(
                    ((MobileConnectViewState.SapiError) state).sapiErrorCode(), ERROR_CONTEXT));
        } else if (state instanceof MobileConnectViewState.NetworkError) {
            message.setText(localization.getLanguage("login_signin_network_error"));
        } else if (state instanceof MobileConnectViewState.Error) {
            message.setText(localization.getLanguageGenericErrorWithContext(ERROR_CONTEXT));
        }
    }

    @Override
    public void onLoginSuccessful() {
        Intent next = CompositionRoot.getStartupFlowIntentSupplier(true, getApplicationContext())
                .getIntentForNextScreen(getScreenId(), this);
        CompositionRoot.getNavigationManager().startActivity(this, next);
        finish();
    }

    @Override
    protected void onDestroy() {
        states.dispose();
        super.onDestroy();
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.MOBILECONNECT_LOGIN_SCREEN;
    }
}
