package com.gallavio.android.activities;

import static com.gallavio.android.CloudSession.follow;
import static com.gallavio.android.CloudSession.find;
import static com.gallavio.android.CloudSession.sapi;
import static com.gallavio.android.CloudSession.texts;
import static com.gallavio.android.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.android.CloudSession;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.org.json.me.JSONObject;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import localserver.LocalSapiServer;

/**
 * Getting in, past the login itself, against the local server: signing out from the account
 * settings menu (job 9); another account signing in and accepting the terms of service (job 7);
 * that account giving and validating an email address (job 8); the sign-up screen reached from the
 * terms (job 6: the app has no sign-up call to the server, so only its start and its empty-field
 * check run). The tests run in this order and go on from each other's state.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountEntryTest {

    private static LocalSapiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CloudSession.startServer();
        server.addUser("terms-user", "pw-7");
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    // The sign-out runs first: the screen it restarts from is started from the application context
    // the app's display manager keeps, which is the first test's application.
    @Test
    public void a_job9_signOutFromTheMenuEndsTheSession() {
        CloudSession.signInToMainScreen();
        Configuration configuration = CompositionRoot.getConfiguration();
        assertFalse(configuration.isCredentialsCheckPending());
        AndroidAccountSettingsScreen screen = openPersonalInfo();
        waitFor(() -> shadowOf(screen).clickMenuItem(R.id.menu_account_profile_logout)
                ? ShadowAlertDialog.getLatestAlertDialog() : null)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(AndroidLoginScreen.class, follow().getClass());
        assertTrue(configuration.isCredentialsCheckPending());
        waitFor(() -> SapiStore.getInstance().getValidationKey() == null);
    }

    @Test
    public void b_job7_acceptedTermsAreStoredOnTheServer() throws Exception {
        // another account signs in on the login screen: the startup flow asks it for the terms
        Activity login = launchToLoginScreen();
        List<EditText> fields = find(login.getWindow().getDecorView(), EditText.class);
        fields.get(fields.size() - 2).setText("terms-user");
        fields.get(fields.size() - 1).setText("pw-7");
        find(login.getWindow().getDecorView(), Button.class).get(0).performClick();
        Activity terms = follow();
        assertEquals(AndroidTermsOfServiceScreen.class, terms.getClass());
        Configuration configuration = CompositionRoot.getConfiguration();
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
    public void c_job8_emailIsSavedAndAValidationMailSent() throws Exception {
        // the account signed in by the test before
        Configuration configuration = CompositionRoot.getConfiguration();
        AndroidAccountSettingsScreen screen = openPersonalInfo();
        Button change = waitFor(() -> screen.findViewById(R.id.btn_change_email_address));

        // a mistyped address is refused before anything is sent
        typeEmail(change, "terms-user.example.com");
        String invalid = screen.getString(R.string.common_invalid_email_address);
        waitFor(() -> invalid.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile(configuration).has("email"));

        typeEmail(change, "terms-user@example.com");
        waitFor(() -> profile(configuration).has("email"));
        assertEquals("terms-user@example.com", email(configuration, "address"));
        assertEquals("not yet validated", email(configuration, "status"));

        Button send = screen.findViewById(R.id.email_validation_send_email_button);
        waitFor(() -> send.isShown());
        send.performClick();
        waitFor(() -> "validating".equals(email(configuration, "status")));
        System.out.println("== personal info: " + texts(screen.findViewById(R.id.view_pager)));
    }

    @Test
    public void d_job6_signupFromTheTermsAsksForEveryField() {
        // the welcome screen's sign-up button opens the terms with signup_on_accept
        Activity terms = Robolectric.buildActivity(AndroidTermsOfServiceScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), AndroidTermsOfServiceScreen.class)
                        .putExtra("signup_on_accept", true)).setup().get();
        terms.findViewById(R.id.terms_btnaccept).performClick();
        Activity signup = follow();
        assertEquals(AndroidSignupScreen.class, signup.getClass());
        assertTrue(terms.isFinishing());

        // a phone number without a password
        find(signup.getWindow().getDecorView(), EditText.class).get(0).setText("3471234567");
        find(signup.getWindow().getDecorView(), Button.class).get(0).performClick();
        String expected = signup.getString(R.string.login_failed_empty_params);
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView message = d == null ? null : d.findViewById(android.R.id.message);
            return message != null && expected.equals(message.getText().toString());
        });
        assertNull(CloudSession.nextStarted());
    }

    private static Activity launchToLoginScreen() {
        Robolectric.buildActivity(AndroidSplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Activity welcome = follow();
        welcome.findViewById(R.id.welcomescreen_btnlogin).performClick();
        Activity login = follow();
        assertEquals(AndroidLoginScreen.class, login.getClass());
        return login;
    }

    private static AndroidAccountSettingsScreen openPersonalInfo() {
        return Robolectric.buildActivity(AndroidAccountSettingsScreen.class,
                AndroidAccountSettingsScreen.getIntentBuilder().withTab(0).build(RuntimeEnvironment.getApplication()))
                .setup().get();
    }

    private static void typeEmail(Button change, String address) {
        ShadowDialog.reset();
        change.performClick();
        androidx.appcompat.app.AlertDialog prompt = waitFor(() -> (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog());
        ((EditText) prompt.findViewById(R.id.alert_dialog_edit_text)).setText(address);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String email(Configuration configuration, String field) {
        try {
            return profile(configuration).getJSONObject("email").getString(field);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The user's generic profile as the server holds it. */
    private static JSONObject profile(Configuration configuration) {
        try {
            return sapi(configuration).query("profile", "get", null, null, null, "GET")
                    .getJSONObject("data").getJSONObject("user").getJSONObject("generic");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
