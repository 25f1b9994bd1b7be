/*
 * An Android Service that can be started, stopped or bound to run contacts sync work. On Android O
 * and later it is started with startForegroundService, which obliges the service to call
 * startForeground shortly after starting. The public startForeground method does this with a
 * notification built by the ContactsSync singleton. Binding uses BIND_IMPORTANT, and the binder
 * hands in-process clients this same service instance.
 */
package com.gallavio.contacts.job;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.gallavio.contacts.ContactsSync;

public class ContactsSyncService extends Service {

    private static final int FOREGROUND_NOTIFICATION_ID = 34763487;

    public static void start(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(createIntent(context));
        } else {
            context.startService(createIntent(context));
        }
    }

    public static void stop(Context context) {
        context.stopService(createIntent(context));
    }

    private static Intent createIntent(Context context) {
        return new Intent(context, ContactsSyncService.class);
    }

    public static void bind(Context context, ServiceConnection connection) {
        context.bindService(createIntent(context), connection, Context.BIND_IMPORTANT);
    }

    public class ContactsSyncBinder extends Binder {
        ContactsSyncService getService() {
            return ContactsSyncService.this;
        }
    }

    /**
     * The binder is created once per service instance, so every bind returns the same object.
     */
    private final ContactsSyncBinder binder = new ContactsSyncBinder();

    public void startForeground() {
        Notification notification = ContactsSync.getInstance().foregroundNotification()
                .build(getApplicationContext());
        startForeground(FOREGROUND_NOTIFICATION_ID, notification);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
