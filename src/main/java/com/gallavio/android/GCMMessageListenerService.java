/*
 * Receives Firebase Cloud Messaging messages after making sure AppInitializer is ready. A message
 * whose notification has a body is shown as a local notification that opens the home screen, with
 * the data payload as intent extras. Any other message has its data map passed to GCMController,
 * but only when it contains a non-empty "type" entry.
 */
package com.gallavio.android;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.AndroidHomeScreen;
import com.gallavio.client.controller.GCMController;
import com.gallavio.domain.service.notification.ChannelIdProvider;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class GCMMessageListenerService extends FirebaseMessagingService {
    private static final String TAG_LOG = GCMMessageListenerService.class.getSimpleName();
    private static final String RECIPIENT = "userId";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Make sure that the AppInitializer is initialized
        AppInitializer.i(getApplicationContext());

        Log.debug(TAG_LOG, () -> "FCM Push notification received");
        // The two branches exclude each other: a displayed notification's data goes only into the
        // intent extras and is never handed to GCMController.
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
            Log.info(TAG_LOG, () -> "Received remote notification with body: showing it as native notification");
            sendNotification(remoteMessage);
        } else {
            Bundle bundle = new Bundle();
            Map<String, String> data = remoteMessage.getData();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            handleOMHPush(remoteMessage.getData());
        }
    }

    /**
     * Each data entry becomes a string extra; replaceExtras discards any extras already on the
     * intent. FLAG_ACTIVITY_CLEAR_TOP reuses an existing home screen and clears the activities
     * above it.
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        //Copy the data payload into the extras of the intent opened by the notification
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Bundle bundle = new Bundle();
        Map<String, String> data = remoteMessage.getData();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        Intent intent = new Intent(this, AndroidHomeScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.replaceExtras(bundle);

        // With FLAG_ONE_SHOT, the PendingIntent can be sent only once.
        int requestCode = 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // The channel id is resolved on each message through a fresh AndroidLocalization.
        String channelId = ChannelIdProvider.from(this, new AndroidLocalization(this)).getNotificationChannelId(
                ChannelIdProvider.Channel.FIREBASE_NOTIFICATION_CHANNEL);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getBody())
                        .setSmallIcon(R.drawable.ic_logo_notify)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id of 0 means each new notification from this service replaces the previous one
        // instead of stacking.
        int notificationId = 0;
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Messages whose "type" is missing or empty are dropped without any log.
     */
    private void handleOMHPush(Map<String, String> data) {
        if (data.get("type") == null) {
            return;
        }

        if (StringUtil.isNullOrEmpty(data.get("type"))) {
            return;
        }

        // The controller receives the whole data map, not only the type.
        GCMController.handlePush(data);
    }

}
