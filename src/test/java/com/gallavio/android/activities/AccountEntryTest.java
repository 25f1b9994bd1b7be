/*
 * Walks a chain of account screens under Robolectric against a LocalSapiServer that the whole
 * class shares. Each test picks up the state the previous one left, so the name-ordered methods
 * must run in turn from a to f. Screens are driven by clicking views and following started
 * activities with CloudSession.follow, while waitFor polls until a condition holds or a value
 * appears. Server-side state is checked through profile, which queries the signed-in account's
 * generic profile. The server's captcha answers, activation codes and email tokens stand in for
 * what a user would receive.
 */
package com.gallavio.android.activities;

import static com.gallavio.android.CloudSession.follow;
import static com.gallavio.android.CloudSession.find;
import static com.gallavio.android.CloudSession.sapi;
import static com.gallavio.android.CloudSession.texts;
import static com.gallavio.android.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.android.CloudSession;
import com.gallavio.android.SignInModeApplication;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.firebase.ui.auth.KickoffActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.gallavio.android.activities.welcomescreen.AndroidWelcomeScreen;
import com.gallavio.client.ui.SignupScreen;
import com.gallavio.auth.CredentialsProvider;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.sapisync.sapi.SapiStore;
import com.gallavio.ui.CompositionRoot;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import localserver.LocalSapiServer;

/**
 * Getting in, past the login itself, against the local server: signing out from the account
 * settings menu; another account signing in and accepting the terms of service;
 * that account giving, confirming and then changing its email address; a new phone number
 * signing up from the welcome screen; the other sign-in modes reaching their stand-ins,
 * OAuth2's sign-up opening the portal's page in the browser; a Firebase sign-in
 * that the server refuses told to the user. The tests run in
 * this order and go on from each other's state.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountEntryTest {

    /**
     * Kept so tests can read the captchas, activation codes and email tokens that the server hands
     * out.
     */
    private static LocalSapiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CloudSession.startServer();
        // A second account with a known password, which the terms test signs in with.
        server.addUser("terms-user", "pw-7");
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    // The sign-out runs first: the screen it restarts from is started from the application context
    // the app's display manager keeps, which is the first test's application.
    @Test
    public void a_signOutFromTheMenuEndsTheSession() {
        CloudSession.signInToMainScreen();
        Configuration configuration = CompositionRoot.getConfiguration();
        // Once signed in, no credentials check is pending; signing out must set one again.
        assertFalse(configuration.isCredentialsCheckPending());
        AndroidAccountSettingsScreen screen = openPersonalInfo();
        // waitFor repeats the menu click until a dialog comes back, then that dialog's positive
        // button confirms the sign-out.
        waitFor(() -> {
            CloudSession.clickBarMenuItem(screen, R.id.menu_account_profile_logout);
            return ShadowAlertDialog.getLatestAlertDialog();
        })
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // with the app's own sign-up on, the app restarts from the welcome screen
        assertEquals(AndroidWelcomeScreen.class, follow().getClass());
        assertTrue(configuration.isCredentialsCheckPending());
        // The validation key's removal is polled, because it may not have happened yet when the
        // welcome screen is followed.
        waitFor(() -> SapiStore.getInstance().getValidationKey() == null);
    }

    @Test
    public void b_acceptedTermsAreStoredOnTheServer() throws Exception {
        // another account signs in on the login screen: the startup flow asks it for the terms
        Activity login = launchToLoginScreen();
        // The last two edit texts are taken as username and password, so any fields above them are
        // ignored.
        List<EditText> fields = find(login.getWindow().getDecorView(), EditText.class);
        fields.get(fields.size() - 2).setText("terms-user");
        fields.get(fields.size() - 1).setText("pw-7");
        find(login.getWindow().getDecorView(), Button.class).get(0).performClick();
        Activity terms = follow();
        assertEquals(AndroidTermsOfServiceScreen.class, terms.getClass());
        Configuration configuration = CompositionRoot.getConfiguration();
        // The server's flag is false before accepting and must be true afterwards.
        assertFalse(profile(configuration).getBoolean("acceptedtermsandconditions"));

        terms.findViewById(R.id.terms_btnaccept).performClick();
        // the home screen is asked for (built once per run: the cast router it starts keeps static state)
        Intent home = waitFor(CloudSession::nextStarted);
        assertEquals(AndroidMainScreen.class.getName(), home.getComponent().getClassName());
        assertTrue(profile(configuration).getBoolean("acceptedtermsandconditions"));
        // the previous account's data were reset, the new account's credentials kept
        assertEquals("terms-user", configuration.getCredentialsProvider().getBasicCredentials().getUsername());
    }

    @Test
    public void c_emailIsSavedAndAValidationMailSent() throws Exception {
        // the account signed in by the test before
        Configuration configuration = CompositionRoot.getConfiguration();
        AndroidAccountSettingsScreen screen = openPersonalInfo();
        Button change = waitFor(() -> screen.findViewById(R.id.btn_change_email_address));

        // a mistyped address is refused before anything is sent
        typeEmail(change, "terms-user.example.com");
        // The toast is matched against the string resource, and the profile must still hold no
        // email.
        String invalid = screen.getString(R.string.common_invalid_email_address);
        waitFor(() -> invalid.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile(configuration).has("email"));

        typeEmail(change, "terms-user@example.com");
        // The profile's email object then holds the address with the status "not yet validated".
        waitFor(() -> profile(configuration).has("email"));
        assertEquals("terms-user@example.com", email(configuration, "address"));
        assertEquals("not yet validated", email(configuration, "status"));

        // The send button only shows once the address awaits validation; clicking it moves the
        // status to "validating".
        Button send = screen.findViewById(R.id.email_validation_send_email_button);
        waitFor(() -> send.isShown());
        send.performClick();
        waitFor(() -> "validating".equals(email(configuration, "status")));
        // the mail's link confirms it (the home screen hands the link's token on this way)
        CompositionRoot.getUserEmailValidationConfirm(screen).invoke(server.emailToken("terms-user"));
        waitFor(() -> "valid".equals(email(configuration, "status")));

        // a second address waits beside the confirmed one until it is confirmed in turn
        typeEmail(change, "terms-user@example.org");
        // The emails array holds both addresses, while email stays on the confirmed one until the
        // second address is confirmed.
        waitFor(() -> profile(configuration).optJSONArray("emails").length() == 2);
        waitFor(() -> send.isShown());
        waitFor(() -> texts(screen.findViewById(R.id.view_pager)).contains("terms-user@example.org is not verified yet"));
        assertEquals("terms-user@example.com", email(configuration, "address"));
        send.performClick();
        // The second address's token is awaited from the server before it is confirmed.
        waitFor(() -> server.emailToken("terms-user") != null);
        CompositionRoot.getUserEmailValidationConfirm(screen).invoke(server.emailToken("terms-user"));
        waitFor(() -> "terms-user@example.org".equals(email(configuration, "address")));
        assertEquals("valid", email(configuration, "status"));
        waitFor(() -> texts(screen.findViewById(R.id.view_pager)).contains("terms-user@example.org is verified"));
        // Only prints the tab's texts; it asserts nothing.
        System.out.println("== personal info: " + texts(screen.findViewById(R.id.view_pager)));
    }

    @Test
    public void d_aNewPhoneNumberSignsUpActivatesAndSignsIn() throws Exception {
        // the welcome screen's sign-up button leads through the terms to the sign-up screen
        Activity welcome = Robolectric.buildActivity(AndroidWelcomeScreen.class).setup().get();
        welcome.findViewById(R.id.welcomescreen_btnsignup).performClick();
        Activity terms = follow();
        terms.findViewById(R.id.terms_btnaccept).performClick();
        Activity signup = follow();
        assertEquals(AndroidSignupScreen.class, signup.getClass());
        // The same activity seen as a SignupScreen, which exposes the current captcha token.
        SignupScreen screen = (SignupScreen) signup;

        // the server asks for a captcha; a wrong answer is refused and another captcha shown
        ((EditText) signup.findViewById(R.id.signup_phone_number)).setText("+32 471 23 45 67");
        ((EditText) signup.findViewById(R.id.signup_password)).setText("pw-6");
        signup.findViewById(R.id.signup_btnsignup).performClick();
        waitFor(() -> signup.findViewById(R.id.signup_captcha_layout).isShown());
        // Prefixing "x" makes the answer wrong. The server refuses it with SIGNUP_1003, and a new
        // token must replace the first one.
        String firstCaptcha = screen.getCaptchaToken();
        ((EditText) signup.findViewById(R.id.signup_captcha)).setText("x" + server.captchaAnswer(firstCaptcha));
        signup.findViewById(R.id.signup_btnsignup).performClick();
        waitForMessage(signup.getString(R.string.user_message_for_error__SIGNUP_1003__signup));
        waitFor(() -> !firstCaptcha.equals(screen.getCaptchaToken()));
        assertNotNull(((ImageView) signup.findViewById(R.id.signup_captcha_image)).getDrawable());
        ((EditText) signup.findViewById(R.id.signup_captcha)).setText(server.captchaAnswer(screen.getCaptchaToken()));
        signup.findViewById(R.id.signup_btnsignup).performClick();

        // the account waits for the code of its SMS; a wrong code is refused
        waitFor(() -> signup.findViewById(R.id.signup_sms_wait_layout).isShown());
        // The server keys the activation code by the number without spaces: "+32 471 23 45 67" is
        // looked up as "+32471234567".
        String code = server.activationCode("+32471234567");
        EditText codeField = signup.findViewById(R.id.signup_activation_code);
        // An appended digit makes the code wrong, which is answered with PRO_1109.
        codeField.setText(code + "1");
        signup.findViewById(R.id.signup_btnactivate).performClick();
        waitForMessage(signup.getString(R.string.user_message_for_error__PRO_1109__signup));
        codeField.setText(code);
        signup.findViewById(R.id.signup_btnactivate).performClick();

        // signed in, the startup flow goes on to the home screen
        Activity next = follow();
        // The terms may be asked for again after sign-up; they are accepted only if they are
        // shown.
        if (next.getClass() == AndroidTermsOfServiceScreen.class) {
            next.findViewById(R.id.terms_btnaccept).performClick();
        }
        Intent home = waitFor(CloudSession::nextStarted);
        assertEquals(AndroidMainScreen.class.getName(), home.getComponent().getClassName());
        Configuration configuration = CompositionRoot.getConfiguration();
        assertEquals("+32471234567", profile(configuration).getString("userid"));
        // and the account signs in again with its password
        SapiStore.getInstance().reset();
        new SapiSyncHandler(configuration).login();
        assertEquals("+32471234567", profile(configuration).getString("userid"));
    }

    @Test
    @Config(application = SignInModeApplication.class)
    public void e_eachSignInModeReachesItsStandIn() {
        // SSO: the overlay's button opens the SSO login screen, whose button starts the operator's app
        Activity welcome = welcomeScreen(1, "SSO");
        welcome.findViewById(R.id.welcomescreen_sso_login_button).performClick();
        Activity sso = follow();
        assertEquals(AndroidSSOLoginScreen.class, sso.getClass());
        sso.findViewById(R.id.btnSSOLogin).performClick();
        // answer runs the activity that was started for a result and returns its class name; the
        // SSO screen must stay open afterwards.
        assertEquals("operator.sso.SSOLoginActivity", answer(sso));
        assertFalse(sso.isFinishing());

        // Facebook and Account Kit: both sign-ins are on the welcome screen; Account Kit's answers cancelled
        // (the Facebook SDK starts from its content provider, as the app's start does)
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class, "be.basecompany.basecloud.FacebookInitProvider");
        Activity native_ = welcomeScreen(1, "NATIVE");
        assertNotNull(native_.findViewById(R.id.facebook_login_button));
        native_.findViewById(R.id.btnAccountkit).performClick();
        assertEquals(AccountKitActivity.class.getName(), answer(native_));
        waitFor(() -> native_.getString(R.string.social_credential_login_cancelled).equals(ShadowToast.getTextOfLatestToast()));

        // MobileConnect: the operator's page opens in the screen; the code it hands back is refused by the server
        Activity mobileConnectWelcome = welcomeScreen(1, "MOBILECONNECT");
        mobileConnectWelcome.findViewById(R.id.welcomescreen_mobileconnect_login_button).performClick();
        Activity mobileConnect = follow();
        assertEquals(AndroidMobileConnectLoginScreen.class, mobileConnect.getClass());
        android.webkit.WebView page = mobileConnect.findViewById(R.id.mobileconnect_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/mobileconnect/login"));
        // Simulates the page moving to the done URL with a code. The server refuses code c-1, so
        // the screen shows its error text.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://127.0.0.1:8088/mobileconnect/done?code=c-1&state=s-1", null);
        TextView said = mobileConnect.findViewById(R.id.mobileconnect_message);
        waitFor(() -> "Could not sign in with your mobile operator.".equals(said.getText().toString()));

        // Firebase: FirebaseUI's sign-in answers cancelled, the welcome screen stays
        Activity firebase = welcomeScreen(2, "");
        firebase.findViewById(R.id.welcomescreen_firebase_login_button).performClick();
        assertEquals(KickoffActivity.class.getName(), answer(firebase));
        assertFalse(firebase.isFinishing());

        // OAuth2: "Sign up" opens the portal's sign-up page in the browser
        Activity oauth2 = welcomeScreen(1, "WEBVIEW");
        oauth2.findViewById(R.id.welcomescreen_oauth2_signup_button).performClick();
        // This is not a started-for-result activity, so the browser intent is read directly from
        // the next started activity.
        Intent signup = shadowOf(oauth2).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, signup.getAction());
        assertEquals("http://127.0.0.1:8088/signup", signup.getDataString());
    }

    @Test
    @Config(application = SignInModeApplication.class)
    public void f_aFirebaseSignInTheServerRefusesIsShown() {
        // the app's configuration (made by the first test) signs in as a Firebase build does; a
        // Firebase user is signed in (the stand-in's own call) whose token the server doesn't know
        Configuration configuration = CompositionRoot.getConfiguration();
        // The previous type is saved and restored in finally, so later tests see the original mode
        // even if this one fails.
        int authType = configuration.getAuthType();
        configuration.setAuthType(CredentialsProvider.CRED_TYPE_FIREBASE);
        FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser("unknown-token"));
        try {
            Activity welcome = welcomeScreen(2, "");
            welcome.findViewById(R.id.welcomescreen_firebase_login_button).performClick();
            // The refusal shows up as a dialog carrying the invalid-credentials message.
            waitForMessage(welcome.getString(R.string.status_invalid_credentials));
            assertFalse(welcome.isFinishing());
        } finally {
            FirebaseAuth.getInstance().setCurrentUser(null);
            configuration.setAuthType(authType);
        }
    }

    /**
     * The fields are set before the build because the new activity reads them from resources while
     * it is created.
     */
    private static Activity welcomeScreen(int authType, String oauthLoginScreenType) {
        SignInModeApplication.authType = authType;
        SignInModeApplication.oauthLoginScreenType = oauthLoginScreenType;
        return Robolectric.buildActivity(AndroidWelcomeScreen.class).setup().get();
    }

    /** Runs the activity the screen started for a result, hands its answer back; returns its class. */
    private static String answer(Activity from) {
        // Idles the main looper on every poll, so the start-for-result request gets posted.
        ShadowActivity.IntentForResult started = waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(from).getNextStartedActivityForResult();
        });
        // Implicit intents have no component, so the package manager's resolution supplies the
        // class; target is used only then.
        ResolveInfo target = from.getPackageManager().resolveActivity(started.intent, 0);
        String name = started.intent.getComponent() != null ? started.intent.getComponent().getClassName()
                : target.activityInfo.name;
        try {
            Activity standIn = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                    new Intent(started.intent)).setup().get();
            assertTrue(standIn.isFinishing());
            shadowOf(from).receiveResult(started.intent, shadowOf(standIn).getResultCode(),
                    shadowOf(standIn).getResultIntent());
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return name;
    }

    private static void waitForMessage(String expected) {
        // Polls the latest dialog's standard message view; a missing dialog or view keeps the wait
        // going.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView message = d == null ? null : d.findViewById(android.R.id.message);
            return message != null && expected.equals(message.getText().toString());
        });
    }

    private static Activity launchToLoginScreen() {
        // Launching as the launcher does lets the splash screen route to the welcome screen, whose
        // login button then opens the login screen.
        Robolectric.buildActivity(AndroidSplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Activity welcome = follow();
        welcome.findViewById(R.id.welcomescreen_btnlogin).performClick();
        Activity login = follow();
        assertEquals(AndroidLoginScreen.class, login.getClass());
        return login;
    }

    private static AndroidAccountSettingsScreen openPersonalInfo() {
        // withTab(0) opens the screen on its first tab.
        return Robolectric.buildActivity(AndroidAccountSettingsScreen.class,
                AndroidAccountSettingsScreen.getIntentBuilder().withTab(0).build(RuntimeEnvironment.getApplication()))
                .setup().get();
    }

    private static void typeEmail(Button change, String address) {
        // Clearing the recorded dialogs first makes sure waitFor picks up this prompt and not an
        // earlier one.
        ShadowDialog.reset();
        change.performClick();
        androidx.appcompat.app.AlertDialog prompt = waitFor(() -> (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog());
        ((EditText) prompt.findViewById(R.id.alert_dialog_edit_text)).setText(address);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the OK click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String email(Configuration configuration, String field) {
        // A missing field or a failed query fails the test as an AssertionError.
        try {
            return profile(configuration).getJSONObject("email").getString(field);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The user's generic profile as the server holds it. */
    private static JSONObject profile(Configuration configuration) {
        try {
            // Queries profile get over GET with the configuration's account and descends through
            // data, user and generic. If any level is missing, the call throws and the test fails.
            return sapi(configuration).query("profile", "get", null, null, null, "GET")
                    .getJSONObject("data").getJSONObject("user").getJSONObject("generic");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
