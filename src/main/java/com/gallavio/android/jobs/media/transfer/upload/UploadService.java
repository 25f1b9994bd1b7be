/*
 * Foreground transfer service for uploads that supplies TransferService with an upload-specific
 * log tag, notification and engine. getTransferEngine passes the shared controller, this service,
 * UploadRetryJob's retrier and a MontageCurator to the composition root, so failed uploads return
 * through a scheduled job. getScheduler returns a scheduler bound to this class, and the local
 * binder gives in-process clients the running instance.
 */
package com.gallavio.android.jobs.media.transfer.upload;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.gallavio.android.jobs.media.transfer.TransferService;
import com.gallavio.android.jobs.media.transfer.TransferServiceScheduler;
import com.gallavio.android.widget.transfer.notification.UploadTransferNotification;
import com.gallavio.client.transfer.TransferCompositionRoot;
import com.gallavio.client.transfer.TransferEngine;
import com.gallavio.client.transfer.TransferServiceSchedulerI;
import com.gallavio.montage.MontageCurator;

public class UploadService extends TransferService {

    public static TransferServiceSchedulerI getScheduler(Context context) {
        return TransferServiceScheduler.from(context, UploadService.class);
    }

    private final LocalBinder binder = new LocalBinder();

    @Override
    protected String logTag() {
        return UploadService.class.getSimpleName();
    }

    @Override
    protected int getForegroundNotificationId() {
        return 987450;
    }

    @Override
    protected Notification getForegroundNotification() {
        // The foreground notification is the preparing-uploads one from the shared
        // UploadTransferNotification instance.
        return UploadTransferNotification.getInstance(this).getPreparingUploadsNotification().get();
    }

    @Override
    protected TransferEngine getTransferEngine() {
        // Every call builds a new MontageCurator on this service, so each engine gets its own
        // curator.
        return TransferCompositionRoot.createUploadEngine(
                controller(), this, UploadRetryJob.getRetrier(), new MontageCurator(this));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    class LocalBinder extends Binder {
        UploadService getService() {
            return UploadService.this;
        }
    }
}
