/*
 * Wraps a NotificationCompat.Builder in a fluent API named after transfer concepts such as title,
 * details, progress, icons and intents. Each setter writes straight into the wrapped builder and
 * returns this, and build() returns whatever that builder produces. The builder is held by
 * reference, so every setter also changes the builder the caller passed to from().
 */
package com.gallavio.android.widget.transfer.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.gallavio.client.engine.Progress;

public class TransferNotificationBuilder {

    private final NotificationCompat.Builder builder;

    public static TransferNotificationBuilder from(
            NotificationCompat.Builder builder) {
        return new TransferNotificationBuilder(builder);
    }

    private TransferNotificationBuilder(
            NotificationCompat.Builder builder) {
        this.builder = builder;
    }

    public TransferNotificationBuilder setTitle(String title) {
        builder.setContentTitle(title);
        return this;
    }

    public TransferNotificationBuilder setSubtitle(String subtitle) {
        builder.setContentText(subtitle);
        return this;
    }

    /**
     * Maps to the notification's sub-text, a field separate from the content title and the content
     * text.
     */
    public TransferNotificationBuilder setDetails(String details) {
        builder.setSubText(details);
        return this;
    }

    public TransferNotificationBuilder setProgressIndeterminate() {
        // Max 100 and current 0 are ignored because the indeterminate flag is true, so the bar
        // only animates.
        builder.setProgress(100, 0, true);
        return this;
    }

    public TransferNotificationBuilder setProgress(Progress progress) {
        // Shows a determinate bar on a 0–100 scale: a percentage of 42 fills 42 of 100. A null
        // progress falls back to the same indeterminate bar as setProgressIndeterminate().
        if (progress != null) {
            builder.setProgress(100, progress.getPercentage(), false);
        } else {
            builder.setProgress(100, 0, true);
        }
        return this;
    }

    public TransferNotificationBuilder setLargeIcon(String thumbnailPath) {
        if (thumbnailPath != null) {
            // Decodes the file synchronously on the calling thread. BitmapFactory returns null for
            // a file it cannot decode, which leaves no large icon, just as a null path does.
            Bitmap largeIcon = BitmapFactory.decodeFile(thumbnailPath);
            builder.setLargeIcon(largeIcon);
        } else {
            builder.setLargeIcon(null);
        }
        return this;
    }

    public TransferNotificationBuilder setSmallIcon(int drawableResId) {
        builder.setSmallIcon(drawableResId);
        return this;
    }

    public TransferNotificationBuilder setActionIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    public TransferNotificationBuilder setDeleteIntent(PendingIntent intent) {
        builder.setDeleteIntent(intent);
        return this;
    }

    public TransferNotificationBuilder setOngoing(boolean ongoing) {
        builder.setOngoing(ongoing);
        return this;
    }

    public TransferNotificationBuilder addAction(NotificationCompat.Action action) {
        builder.addAction(action);
        return this;
    }

    public Notification build() {
        return builder.build();
    }
}
