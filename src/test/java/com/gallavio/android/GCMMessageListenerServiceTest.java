/*
 * Drives the app's Firebase messaging service with hand-built message bundles under Robolectric,
 * then checks the notification manager's shadow and the stored configuration. receive builds the
 * service, hands it the bundle as a RemoteMessage and idles the main looper, so whatever the
 * service posted is done before the assertions run. The local server is started once for the class
 * and stopped after it. Only the notification test signs in, because its tap has to reach the main
 * screen.
 */
package com.gallavio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.gallavio.android.activities.AndroidHomeScreen;
import com.gallavio.android.activities.AndroidMainScreen;
import com.gallavio.client.configuration.Configuration;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Push notifications: the app's FCM service receives a message. A message with a
 * notification body is shown and its tap lands the user on the home screen; one with neither a body
 * nor a push type is dropped. A token refresh without the network (no Firebase server here) keeps
 * no token.
 */
@RunWith(RobolectricTestRunner.class)
public class GCMMessageListenerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @BeforeClass
    public static void startServer() throws Exception {
        CloudSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Test
    public void notificationPushIsShownAndOpensHome() {
        CloudSession.signInToMainScreen();
        Bundle message = new Bundle();
        // The gcm.n. keys are read by RemoteMessage as the notification part; the type key stays a
        // plain data field, which the test expects to find again on the tap's intent.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Family");
        message.putString("gcm.n.body", "Bob joined your family");
        message.putString("type", "familystatus");
        receive(message);

        // get(0) relies on the notification having been posted during receive's looper idle.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Family", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Bob joined your family", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The pending intent's saved intent is what a tap would start.
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AndroidHomeScreen.class.getName(), opened.getComponent().getClassName());
        assertEquals("familystatus", opened.getStringExtra("type"));

        // the tap: the push is handled and the user lands on the home screen
        Robolectric.buildActivity(AndroidHomeScreen.class, opened).setup();
        // follow returns the next started activity. The app may pass through a few screens first,
        // so at most five follows are allowed before the main screen must have been reached.
        Activity landed = CloudSession.follow();
        for (int step = 0; step < 4 && landed.getClass() != AndroidMainScreen.class; step++) {
            landed = CloudSession.follow();
        }
        assertEquals(AndroidMainScreen.class, landed.getClass());
    }

    @Test
    public void pushWithoutBodyOrTypeIsDropped() {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Family");
        // Only a title: with no body and no type key, nothing may be posted.
        receive(message);

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void tokenRefreshWithoutNetworkKeepsNoToken() {
        Configuration configuration = AppInitializer.i(app).getController().getConfiguration();
        // The token is set first, so a null afterwards shows that the refresh cleared it rather
        // than that it was never set.
        configuration.setGoogleCloudMessagingToken("old-token");
        Robolectric.setupService(GCMInstanceIdListenerService.class).onTokenRefresh();
        assertNull(configuration.getGoogleCloudMessagingToken());
    }

    private static void receive(Bundle message) {
        GCMMessageListenerService service = Robolectric.setupService(GCMMessageListenerService.class);
        service.onMessageReceived(new RemoteMessage(message));
        // Runs what the service posted to the main thread, such as showing the notification.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
