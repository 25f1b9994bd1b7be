package com.gallavio.android.activities;

import static com.gallavio.android.CloudSession.follow;
import static com.gallavio.android.CloudSession.sapi;
import static com.gallavio.android.CloudSession.signIn;
import static com.gallavio.android.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

/**
 * The screens of the external services: My connections -> a service's settings -> its import.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {

    private static LocalSapiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = CloudSession.startServer();
    }

    @AfterClass
    public static void stop() {
        CloudSession.stopServer();
    }

    @Test
    public void aServiceTappedInMyConnectionsOpensItsSettingsThatActivateItsImport() throws Exception {
        Configuration configuration = signIn("importer", "pw-8");
        new ProfileHelper(Controller.getInstance()).getUserProfile();
        configuration.setCredentialsCheckPending(false);
        configuration.save();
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

        AndroidMyConnectionsScreen connections = Robolectric.buildActivity(AndroidMyConnectionsScreen.class).setup().get();
        ListView list = connections.findViewById(R.id.my_connections_list);
        int dropbox = -1;
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if ("dropbox".equals(((Service) list.getItemAtPosition(i)).getServiceName())) {
                dropbox = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(dropbox, null, list), dropbox, dropbox);

        Activity settings = follow();
        assertTrue(settings instanceof AndroidServiceSettingsScreen);
        String title = ((TextView) settings.findViewById(R.id.service_settings_title)).getText().toString();
        assertTrue(title, title.contains("Dropbox"));
        Button activate = settings.findViewById(R.id.service_settings_activate_button);
        assertEquals("Connect Dropbox", activate.getText().toString());

        // not yet authorized: the service's own sign-in comes first
        activate.performClick();
        ShadowActivity shadow = shadowOf(settings);
        ShadowActivity.IntentForResult authentication = shadow.getNextStartedActivityForResult();
        assertEquals(AndroidServiceAuthenticatorScreen.class.getName(), authentication.intent.getComponent().getClassName());
        assertEquals("dropbox", authentication.intent.getStringExtra("SERVICE_NAME_PARAM"));

        // signed in there: the import is activated on the server and the screen closes telling so
        shadow.receiveResult(authentication.intent, Activity.RESULT_OK, null);
        waitFor(settings::isFinishing);
        assertTrue(server.importingServices("importer").contains("dropbox"));
        Intent result = shadow.getResultIntent();
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(result.getBooleanExtra("RESULT_IMPORT_ACTIVATED", false));
    }

    @Test
    public void theEmailRequestSavesAValidEmailAndGoesHome() throws Exception {
        Configuration configuration = signIn("asker", "pw-8b");
        AndroidEmailRequestScreen screen = Robolectric.buildActivity(AndroidEmailRequestScreen.class).setup().get();
        EditText email = screen.findViewById(R.id.email_request_email);

        email.setText("asker-at-nowhere");
        screen.findViewById(R.id.email_request_continue).performClick();
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());

        email.setText("asker@example.com");
        screen.findViewById(R.id.email_request_continue).performClick();
        Intent next = waitFor(CloudSession::nextStarted);
        assertEquals(AndroidMainScreen.class.getName(), next.getComponent().getClassName());
        JSONObject profile = sapi(configuration).query("profile", "get", null, null, null, "GET");
        assertTrue(profile.toString(), profile.toString().contains("asker@example.com"));
    }
}
