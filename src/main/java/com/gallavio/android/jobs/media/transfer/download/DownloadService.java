/*
 * Foreground transfer service for downloads that supplies TransferService with a download-specific
 * log tag, notification and engine. getTransferEngine wires the shared controller, this service
 * and DownloadRetryJob's retrier into the engine, so failed downloads come back through a
 * scheduled job. getScheduler returns a scheduler bound to this class, and the local binder lets
 * in-process clients reach the running instance.
 */
package com.gallavio.android.jobs.media.transfer.download;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.gallavio.android.jobs.media.transfer.TransferService;
import com.gallavio.android.jobs.media.transfer.TransferServiceScheduler;
import com.gallavio.android.widget.transfer.notification.DownloadTransferNotification;
import com.gallavio.client.transfer.TransferCompositionRoot;
import com.gallavio.client.transfer.TransferEngine;
import com.gallavio.client.transfer.TransferServiceSchedulerI;

public class DownloadService extends TransferService {

    public static TransferServiceSchedulerI getScheduler(Context context) {
        return TransferServiceScheduler.from(context, DownloadService.class);
    }

    private final LocalBinder binder = new LocalBinder();

    @Override
    protected String logTag() {
        return DownloadService.class.getSimpleName();
    }

    @Override
    protected int getForegroundNotificationId() {
        return 4587775;
    }

    @Override
    protected Notification getForegroundNotification() {
        // The foreground notification is the preparing-downloads one from the shared
        // DownloadTransferNotification instance, shown before any transfer progress exists.
        return DownloadTransferNotification.getInstance(this).getPreparingDownloadsNotification().get();
    }

    @Override
    protected TransferEngine getTransferEngine() {
        return TransferCompositionRoot.createDownloadEngine(controller(), this, DownloadRetryJob.getRetrier());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    class LocalBinder extends Binder {
        /**
         * Clients that bind in the same process get this service object itself, not a remote
         * proxy.
         */
        DownloadService getService() {
            return DownloadService.this;
        }
    }
}
