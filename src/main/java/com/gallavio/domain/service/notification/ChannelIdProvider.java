/*
 * Supplies Android notification channel ids, creating each channel the first time it is asked for.
 * Instances come from `from`, which keeps the application context; callers pass a Channel
 * constant, whose fixed id and importance are used to register the channel. The channel's
 * user-visible name is a localized string looked up by that id.
 */
package com.gallavio.domain.service.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallavio.client.localization.Localization;

public class ChannelIdProvider {

    private static final String DEFAULT_NOTIFICATION_CHANNEL_ID = "defaultNotificationChannel";
    private static final String CONTACTS_SYNC_NOTIFICATION_CHANNEL_ID = "contacts_sync_notification";
    private static final String MUSIC_PLAYER_NOTIFICATION_CHANNEL_ID = "music_player_notification";
    private static final String UPLOAD_TRANSFER_NOTIFICATION_CHANNEL_ID = "upload_transfer_notification";
    private static final String DOWNLOAD_TRANSFER_NOTIFICATION_CHANNEL_ID = "download_transfer_notification";
    private static final String FIREBASE_NOTIFICATION_CHANNEL_ID = "remote_notifications";
    private static final String AUTO_IMPORT_TROUBLE_NOTIFICATION_CHANNEL_ID = "auto_import_trouble_notification";
    private static final String ROAMING_SAVER_NOTIFICATION_CHANNEL_ID = "roaming_saver_notification";

    private final Context context;
    private final Localization localization;

    @NonNull
    public static ChannelIdProvider from(Context context, Localization localization) {
        // The application context is kept so the provider never holds on to an Activity or other
        // short-lived context.
        return new ChannelIdProvider(context.getApplicationContext(), localization);
    }

    @Nullable
    public String getNotificationChannelId(Channel channel) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            /*
             * Versions below Oreo don't have notification channels
             * so this parameter is optional
             */
            return null;
        }
        NotificationManager notificationManager = getNotificationManager();
        // A channel is created only when the system has none with this id; once it exists, Android
        // keeps its stored importance, so editing a Channel's importance does not change channels
        // already on a device.
        if (notificationManager.getNotificationChannel(channel.channelId) == null) {
            // This localized text is passed as the channel's name argument of the
            // NotificationChannel constructor, so it is the label users see in system settings.
            String description = localization.getLanguageWithTag(
                    "notification_channel_description",
                    channel.channelId);
            NotificationChannel notificationChannel = new NotificationChannel(
                    channel.channelId,
                    description,
                    channel.importance
            );
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The channel is read back from the system, so the returned id is that of the registered
        // channel, equal to channel.channelId.
        return notificationManager.getNotificationChannel(channel.channelId).getId();
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ChannelIdProvider(Context context, Localization localization) {
        this.context = context;
        this.localization = localization;
    }

    /**
     * Each constant pairs a fixed channel id with an importance level; renaming an id registers a
     * new channel and leaves the old one on existing devices.
     */
    public enum Channel {
        DEFAULT_NOTIFICATION_CHANNEL(DEFAULT_NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT),
        CONTACTS_SYNC_NOTIFICATION_CHANNEL(CONTACTS_SYNC_NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW),
        MUSIC_PLAYER_NOTIFICATION_CHANNEL(MUSIC_PLAYER_NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW),
        UPLOAD_TRANSFER_NOTIFICATION_CHANNEL(UPLOAD_TRANSFER_NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW),
        DOWNLOAD_TRANSFER_NOTIFICATION_CHANNEL(DOWNLOAD_TRANSFER_NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW),
        FIREBASE_NOTIFICATION_CHANNEL(FIREBASE_NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT),
        AUTO_IMPORT_TROUBLE_NOTIFICATION_CHANNEL(AUTO_IMPORT_TROUBLE_NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT),
        ROAMING_SAVER_NOTIFICATION_CHANNEL(ROAMING_SAVER_NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);

        private final String channelId;
        private final int importance;

        Channel(String channelId, int importance) {
            this.channelId = channelId;
            this.importance = importance;
        }
    }
}
