/*
 * Drives the external-service screens against a local server, from the My connections list through
 * a service's settings and sign-in to its import switch and disconnection. Each test signs in a
 * different user, so one test's connected services and imports do not leak into another.
 * Activities started for a result are not run by Robolectric. The helpers build each one from the
 * recorded intent, and the tests hand results back with receiveResult. The tests then wait for the
 * asynchronous server calls. Checks read both the server's record (importingServices) and the
 * service as the app has stored it.
 */
package com.gallavio.android.activities;

import static com.gallavio.android.CloudSession.follow;
import static com.gallavio.android.CloudSession.sapi;
import static com.gallavio.android.CloudSession.signIn;
import static com.gallavio.android.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.android.CloudSession;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.services.ExternalServices;
import com.gallavio.client.services.Service;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.org.json.me.JSONObject;
import localserver.LocalSapiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens of the external services: My connections -> a service's settings -> its import.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {

    /**
     * Kept so tests can ask the local server which services it imports for a user.
     */
    private static LocalSapiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = CloudSession.startServer();
    }

    @AfterClass
    public static void stop() {
        CloudSession.stopServer();
    }

    /**
     * Signs the user in and fetches the profile, stores the credential check as not pending, then
     * refreshes every external service and blocks until the refresh reports success.
     */
    private static void signInAndRefreshServices(String user) throws Exception {
        Configuration configuration = signIn(user, "pw-8");
        new ProfileHelper(Controller.getInstance()).getUserProfile();
        configuration.setCredentialsCheckPending(false);
        configuration.save();
        // A one-element array lets the anonymous listener set a flag the waiting lambda can read;
        // a refresh that completes with false keeps the wait going.
        boolean[] refreshed = new boolean[1];
        Controller.getInstance().getExternalServices().refreshAllServices(new ExternalServices.RefreshListener() {
            @Override
            public void onRefreshStarted() {
            }

            @Override
            public void onRefreshCompleted(boolean success) {
                refreshed[0] = success;
            }
        });
        waitFor(() -> refreshed[0]);
    }

    /** Opens My connections and taps the service's row; returns the screen that opens. */
    private static Activity tapInMyConnections(String serviceName) {
        // A fresh My connections screen on each call, so its rows reflect the current state of the
        // services.
        AndroidMyConnectionsScreen connections = Robolectric.buildActivity(AndroidMyConnectionsScreen.class).setup().get();
        ListView list = connections.findViewById(R.id.my_connections_list);
        int row = -1;
        // Starts after the header rows, which are not services; when several rows match, the last
        // one wins.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (serviceName.equals(((Service) list.getItemAtPosition(i)).getServiceName())) {
                row = i;
            }
        }
        // performItemClick needs a row view, so one is made from the adapter; an unknown name
        // leaves row at -1 and fails here.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Activity next = follow();
        // Removes the for-result record of the same start from the shadow's queue.
        shadowOf(connections).getNextStartedActivityForResult();
        return next;
    }

    /** The import sources of the service as the app has stored it. */
    private static java.util.Vector<String> importedSources(String serviceName) {
        // Reads the app's stored copy of the service, not the server's record.
        return Controller.getInstance().getExternalServices().getService(serviceName).getImportedSources();
    }

    /** Taps the settings screen's connect button and opens the authenticator it asks for. */
    private static Activity connect(Activity settings) {
        settings.findViewById(R.id.service_settings_activate_button).performClick();
        ShadowActivity.IntentForResult authentication = shadowOf(settings).getNextStartedActivityForResult();
        // The authenticator is built from the exact intent the settings screen asked for, so its
        // extras, such as the service name, reach it.
        return Robolectric.buildActivity(AndroidServiceAuthenticatorScreen.class, authentication.intent).setup().get();
    }

    @Test
    public void aServiceTappedInMyConnectionsOpensItsSettingsThatActivateItsImport() throws Exception {
        signInAndRefreshServices("importer");

        Activity settings = tapInMyConnections("dropbox");
        assertTrue(settings instanceof AndroidServiceSettingsScreen);
        String title = ((TextView) settings.findViewById(R.id.service_settings_title)).getText().toString();
        // The title is passed as the assertion message, so a failure shows what the screen said.
        assertTrue(title, title.contains("Dropbox"));
        Button activate = settings.findViewById(R.id.service_settings_activate_button);
        assertEquals("Connect Dropbox", activate.getText().toString());

        // not yet authorized: the service's own sign-in comes first
        activate.performClick();
        ShadowActivity shadow = shadowOf(settings);
        // The settings screen starts the authenticator for a result; the shadow returns that
        // recorded request.
        ShadowActivity.IntentForResult authentication = shadow.getNextStartedActivityForResult();
        assertEquals(AndroidServiceAuthenticatorScreen.class.getName(), authentication.intent.getComponent().getClassName());
        assertEquals("dropbox", authentication.intent.getStringExtra("SERVICE_NAME_PARAM"));

        // signed in there: the import is activated on the server and the screen closes telling so
        shadow.receiveResult(authentication.intent, Activity.RESULT_OK, null);
        // Activation goes through the server asynchronously, and the screen finishes only
        // afterwards, so the test waits before checking the server.
        waitFor(settings::isFinishing);
        assertTrue(server.importingServices("importer").contains("dropbox"));
        Intent result = shadow.getResultIntent();
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(result.getBooleanExtra("RESULT_IMPORT_ACTIVATED", false));
    }

    @Test
    public void aServiceConnectedThroughTheWebFlowSwitchesItsImportOffAndOnAndDisconnects() throws Exception {
        signInAndRefreshServices("connector");
        Activity settings = tapInMyConnections("instagram");
        Activity authenticator = connect(settings);
        // the service's sign-in is outside: its pages end on the server's landing page
        WebView web = authenticator.findViewById(R.id.serviceauthenticator_weburl);
        // Returns the first URL the WebView loaded, so the page flow has begun before the landing
        // page is faked.
        waitFor(() -> shadowOf(web).getLastLoadedUrl());
        // Simulates the WebView reaching the server's success landing page; the authenticator is
        // expected to finish on it.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1:8088/externalservice/instagram/landing_success", null);
        waitFor(authenticator::isFinishing);
        // Passes the authenticator's own result code back to the settings screen, as the platform
        // would on return.
        shadowOf(settings).receiveResult(authenticator.getIntent(), shadowOf(authenticator).getResultCode(), null);
        waitFor(settings::isFinishing);
        assertTrue(server.importingServices("connector").contains("instagram"));

        // connected and importing: the row now opens the connection's screen
        Activity info = tapInMyConnections("instagram");
        assertTrue(info instanceof AndroidServiceInfoScreen);
        Switch importSwitch = info.findViewById(R.id.service_info_import_switch);
        assertTrue(importSwitch.isChecked());
        // each switch ends by storing the service as the server then has it: wait for that too
        importSwitch.performClick();
        // Waits for both effects: the server no longer imports, and the stored copy has been
        // refreshed with no import sources.
        waitFor(() -> !server.importingServices("connector").contains("instagram") && importedSources("instagram").isEmpty());
        importSwitch.performClick();
        waitFor(() -> server.importingServices("connector").contains("instagram") && !importedSources("instagram").isEmpty());

        info.findViewById(R.id.service_info_disconnect_button).performClick();
        // Confirms the disconnect in the alert dialog the button opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(info::isFinishing);
        assertFalse(server.importingServices("connector").contains("instagram"));
        assertTrue(shadowOf(info).getResultIntent().getBooleanExtra("RESULT_ACCOUNT_DISCONNECTED", false));
        // After disconnecting, the app's stored service is no longer authorized.
        assertFalse(Controller.getInstance().getExternalServices().getService("instagram").getIsAuthorized());
    }

    @Test
    public void theOutsideSignInsOfFacebookGmailAndDropboxAnswerAndTheScreenSaysSo() throws Exception {
        signInAndRefreshServices("outsider");
        // the host starts the manifest's content providers, the Facebook SDK's among them
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class, "be.basecompany.basecloud.FacebookInitProvider");
        // Facebook: its SDK's login activity, cancelled by the user
        Activity facebook = connect(tapInMyConnections("facebook"));
        ShadowActivity.IntentForResult login = shadowOf(facebook).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());
        // A cancelled SDK login finishes the authenticator with a failure toast.
        shadowOf(facebook).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        waitFor(facebook::isFinishing);
        assertEquals("Could not connect to Facebook.", ShadowToast.getTextOfLatestToast());

        // Gmail: the app's dialog, then Google's sign-in, which answers no account
        Activity gmail = connect(tapInMyConnections("gmail"));
        // the sign-in button hands its inner button's click on
        ((android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(R.id.service_authenticatorGmail_button)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult google = shadowOf(gmail).getNextStartedActivityForResult();
        // An OK result whose intent carries no account data still counts as a failed sign-in.
        shadowOf(gmail).receiveResult(google.intent, Activity.RESULT_OK, new Intent());
        waitFor(gmail::isFinishing);
        assertEquals("Could not connect to Gmail.", ShadowToast.getTextOfLatestToast());

        // Dropbox without an app key: the web flow, whose landing page says it failed
        Activity dropbox = connect(tapInMyConnections("dropbox"));
        // Without an app key this service takes the web flow, so the authenticator stays open on
        // its WebView.
        assertFalse(dropbox.isFinishing());
        WebView web = dropbox.findViewById(R.id.serviceauthenticator_weburl);
        waitFor(() -> shadowOf(web).getLastLoadedUrl());
        // The error landing page ends the flow with a failure toast.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1:8088/externalservice/dropbox/landing_error", null);
        waitFor(dropbox::isFinishing);
        assertEquals("Could not connect to Dropbox.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEmailRequestSavesAValidEmailAndGoesHome() throws Exception {
        Configuration configuration = signIn("asker", "pw-8b");
        AndroidEmailRequestScreen screen = Robolectric.buildActivity(AndroidEmailRequestScreen.class).setup().get();
        EditText email = screen.findViewById(R.id.email_request_email);

        // A text without "@" is rejected with a toast, and nothing is started.
        email.setText("asker-at-nowhere");
        screen.findViewById(R.id.email_request_continue).performClick();
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());

        email.setText("asker@example.com");
        screen.findViewById(R.id.email_request_continue).performClick();
        // A valid address leads to the main screen once the save completes, so the test waits for
        // the started intent.
        Intent next = waitFor(CloudSession::nextStarted);
        assertEquals(AndroidMainScreen.class.getName(), next.getComponent().getClassName());
        // Queries the server's profile to check that the address was actually saved there, not
        // only on the device.
        JSONObject profile = sapi(configuration).query("profile", "get", null, null, null, "GET");
        assertTrue(profile.toString(), profile.toString().contains("asker@example.com"));
    }
}
