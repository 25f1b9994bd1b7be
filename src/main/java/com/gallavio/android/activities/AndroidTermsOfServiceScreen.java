/*
 * Shows the terms-of-service page in a web view with accept and cancel buttons, leaving screen
 * setup, lifecycle hooks and acceptance to a TermsScreenController. onCreate reads an optional
 * plan and a signup flag from the intent extras, builds the controller, loads the terms URL and
 * wires both buttons. The signup flag sends cancel and back to the welcome screen.
 * updateTermsOfUse starts UpdateTermsOfUse, which shows a progress dialog, accepts the terms on a
 * background thread, then either opens the subscription choice carrying the plan or asks the
 * controller for the next screen; pDialogId links showing and hiding that dialog.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.activities.view.TweakedWebViewClient;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.Controller.ScreenID;
import com.gallavio.client.controller.TermsScreenController;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.TermsOfServiceScreen;
import com.gallavio.platform.font.FontUtils;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.Hashtable;

public class AndroidTermsOfServiceScreen extends ScreenBasicFragmentActivity
implements TermsOfServiceScreen {

    private static final String TAG_LOG = "AndroidTermsOfServiceScreen";

    private TermsScreenController termsController;
    private Customization customization;

    private WebView terms_wvterms;
    private Button terms_btnaccept;
    private Button terms_btncancel;
    private boolean showSignupOnAccept;

    private Controller controller;
    private DisplayManager displayManager;

    /**
     * -1 means no progress dialog is showing; hideProgressDialog resets it to -1, so a second
     * dismissal does nothing.
     */
    private int pDialogId = -1;

    /**
     * Plan value that the post-acceptance step treats like an empty plan, so it does not route to
     * the subscription choice.
     */
    private final String NOT_SPECIFIED_PLAN = "notSpecifiedPlan";
    private final String BUNDLE_PLAN = "plan";

    private String plan = "";

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        Bundle extras = getIntent().getExtras();
        if (extras != null)  {
            plan = getIntent().getExtras().getString(BUNDLE_PLAN);
            // Defaults to false when the extra is absent, which selects the non-signup paths for
            // cancel and back.
            showSignupOnAccept = getIntent().getBooleanExtra("signup_on_accept", false);
        }

        AppInitializer initializer = AppInitializer.i(getApplicationContext());
        customization = initializer.getCustomization();
        initializer.getConfiguration();
        controller = initializer.getController();

        controller = initializer.getController();
        displayManager = controller.getDisplayManager();
        Localization localization = controller.getLocalization();

        termsController = new TermsScreenController(controller, CompositionRoot.getTermsAndConditionsRepository(getApplicationContext()));

        setContentView(R.layout.acttermsofservice);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        termsController.initScreen(this, localization.getLanguage("common_lblTermsAndConditions"));

        // -----------------------------------------------------------------
        // Webview setup
        // -----------------------------------------------------------------
        terms_wvterms = findViewById(R.id.terms_wvterms);

        terms_wvterms.loadUrl(customization.getTermsAndConditionsUrl());
        terms_wvterms.setWebViewClient(new TweakedWebViewClient(customization.isSslCertificateSkipped()));

        // Enable javascript
        WebSettings ws = terms_wvterms.getSettings();
        ws.setJavaScriptEnabled(true);

        // -----------------------------------------------------------------
        // Cancel button setup
        // -----------------------------------------------------------------
        terms_btncancel = findViewById(R.id.terms_btncancel);
        terms_btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel has three outcomes: in signup mode go back to welcome; with a null or
                // empty plan exit the app; otherwise, including the unspecified-plan value, return
                // to the subscription choice.
                if (showSignupOnAccept) {
                    hideScreenAndShowWelcomeScreen();
                } else {
                    if (StringUtil.isNullOrEmpty(plan)) {
                        termsController.exitApp();
                    } else {
                        displayManager.hideScreen(AndroidTermsOfServiceScreen.this);
                        displayManager.showScreen(ScreenID.CHOOSE_SUBSCRIPTION_SCREEN_ID);
                    }
                }
            }
        });

        // -----------------------------------------------------------------
        // OK/Accept button setup
        // -----------------------------------------------------------------
        terms_btnaccept = findViewById(R.id.terms_btnaccept);
        terms_btnaccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsController.onAcceptButtonClicked(showSignupOnAccept);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        FontUtils.setToolbarCustomFont(toolbar, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (termsController != null) {
            termsController.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (termsController != null) {
            termsController.onPause();
        }
    }

    private void hideScreenAndShowWelcomeScreen() {
        displayManager.hideScreen(this);
        displayManager.showScreen(ScreenID.WELCOME_SCREEN_ID);
    }

    /**
     * In signup mode back mirrors cancel and returns to the welcome screen instead of the default
     * back behavior.
     */
    @Override
    public void onBackPressed() {
        if (showSignupOnAccept) {
            hideScreenAndShowWelcomeScreen();
        } else {
            super.onBackPressed();
        }
    }

    //------------------------------------------------------------------------
    // Methods from the TermsOfServiceScreen interface
    //------------------------------------------------------------------------
    @Override
    public Controller.ScreenID getScreenId() {
        return ScreenID.TERMS_OF_SERVICE_SCREEN_ID;
    }

    @Override
    public void updateTermsOfUse() {
        // AsyncTask runs doInBackground on a worker thread and onPreExecute/onPostExecute on the
        // UI thread, so the blocking acceptance call never blocks the UI.
        new AndroidTermsOfServiceScreen.UpdateTermsOfUse().execute();
    }

    /**
     * This method reloads the webview that displays the terms of use page.
     */
    @Override
    public void reloadWebview() {
        // WebView methods must run on the UI thread, and this method may be called from another
        // thread, so the reload is posted; the null check covers calls made before onCreate has
        // found the view.
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                if(terms_wvterms != null) {
                    terms_wvterms.reload();
                }
            }
        });
    }

    @Override
    public void goToNextScreen() {
        Context context = getApplicationContext();
        // The supplier builds the startup-flow intent; this screen is then finished so it does not
        // remain in the back stack behind the next activity.
        Intent intent = CompositionRoot.getStartupFlowIntentSupplier(true, context).apply(context);
        CompositionRoot.getNavigationManager().startActivity(this, intent);
        finish();
    }

    @Override
    public Activity getUiScreen() {
        return this;
    }

    private class UpdateTermsOfUse extends AsyncTask {

        @Override
        protected void onPreExecute() {
            // Show waiting dialog
            showProgressDialog(controller.getLocalization().getLanguage("logging_in_message"));
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result) {
            // doInBackground returns the error from accepting the terms, or null on success, so a
            // non-null value here means the acceptance failed.
            Throwable t = (Throwable)result;
            if (t != null) {
                Log.error(TAG_LOG, "Error accepting terms and conditions", t);
                hideProgressDialog();
                // On failure the user stays on this screen with an alert and can press accept
                // again; the navigation below is skipped.
                CompositionRoot.getDialogManager().showAlertDialog(AndroidTermsOfServiceScreen.this, CompositionRoot.getLocalization().getLanguage("terms_and_conditions_error_accepting_terms"));
                return;
            }

            // A specific plan was requested: show the subscription choice, otherwise go to next screen
            if (!StringUtil.isNullOrEmpty(plan) && !plan.equals(NOT_SPECIFIED_PLAN)) {
                Hashtable<String, String> extra = new Hashtable<String, String>();
                extra.put(BUNDLE_PLAN, plan);
                displayManager.hideScreen(AndroidTermsOfServiceScreen.this);
                displayManager.showScreen(ScreenID.CHOOSE_SUBSCRIPTION_SCREEN_ID, extra);
            } else {
                termsController.nextScreen();
            }
            hideProgressDialog();
            super.onPostExecute(result);
        }

        @Override
        protected Throwable doInBackground(Object... args) {
            // Blocks the worker thread until the repository finishes; a fresh repository is
            // fetched from CompositionRoot rather than the one given to the controller.
            return CompositionRoot.getTermsAndConditionsRepository(getApplicationContext())
                    .acceptTermsAndConditions().blockingGet();
        }

        private void showProgressDialog(String message) {
            // The returned id is kept so hideProgressDialog can dismiss exactly this dialog later.
            pDialogId = displayManager.showProgressDialog((Activity) AndroidTermsOfServiceScreen.this, message);
        }

        private void hideProgressDialog() {
            if (pDialogId != -1) {
                displayManager.dismissProgressDialog((Activity) AndroidTermsOfServiceScreen.this, pDialogId);
                pDialogId = -1;
            }
        }
    }
}
