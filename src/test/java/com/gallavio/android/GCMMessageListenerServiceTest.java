package com.gallavio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.gallavio.android.activities.AndroidHomeScreen;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 38 (push notifications): the app's FCM service receives a message. A message with a
 * notification body is shown and opens the home screen with its data; one with neither a body nor
 * a push type is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class GCMMessageListenerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void notificationPushIsShownAndOpensHome() {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Family");
        message.putString("gcm.n.body", "Bob joined your family");
        message.putString("type", "familystatus");
        receive(message);

        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Family", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Bob joined your family", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AndroidHomeScreen.class.getName(), opened.getComponent().getClassName());
        assertEquals("familystatus", opened.getStringExtra("type"));
    }

    @Test
    public void pushWithoutBodyOrTypeIsDropped() {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Family");
        receive(message);

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    private static void receive(Bundle message) {
        GCMMessageListenerService service = Robolectric.setupService(GCMMessageListenerService.class);
        service.onMessageReceived(new RemoteMessage(message));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
