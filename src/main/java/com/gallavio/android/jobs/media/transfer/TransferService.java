/*
 * Runs one transfer pass in a foreground service whose concrete subclasses supply the transfer
 * engine, notification, notification id and log tag. onCreate puts the service in the foreground
 * and subscribes to the first trigger; onStartCommand emits that trigger, and the transfer then
 * runs on a private single thread. When the transfer finishes or throws, the helper leaves the
 * foreground state and stops the service. onDestroy disposes the subscription and shuts the thread
 * down.
 */
package com.gallavio.android.jobs.media.transfer;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;

import com.gallavio.android.AppInitializer;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.transfer.TransferEngine;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class TransferService extends Service {

	/**
	 * Start commands feed this subject, so it must be subscribed in onCreate: Android calls
	 * onCreate before the first onStartCommand, and a PublishSubject drops items that arrive with
	 * no subscriber.
	 */
	private final PublishSubject<Boolean> triggers = PublishSubject.create();
	private final CompositeDisposable compositeDisposable = new CompositeDisposable();
	private final ExecutorService singleThread = Executors.newFixedThreadPool(1);

    private ServiceHelper serviceHelper;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeats the foreground call for each start command; the helper's flag makes it a no-op
        // while the service is already in the foreground.
        serviceHelper.startForeground();
        triggers.onNext(true);
        return START_NOT_STICKY;
    }
    
    @Override
    public void onCreate() {
    	super.onCreate();
        Log.debug(logTag(), () -> "Service created");
        serviceHelper = ServiceHelper.createServiceHelper(this, getForegroundNotificationId(), getForegroundNotification());
        serviceHelper.startForeground();

        TransferEngine transferEngine = getTransferEngine();

		// firstElement takes only the first trigger, so later start commands in the same service
		// life start no second transfer, and the service stops after this one pass.
		compositeDisposable.add(triggers
                .firstElement()
                .observeOn(Schedulers.from(singleThread))
                .map(ignored ->  transferEngine.transfer())
                .subscribe(
                        ignored -> serviceHelper.stopService(),
                        this::handleError
                )
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RXUtils.dispose(compositeDisposable);
        singleThread.shutdown();
        serviceHelper = null;
        Log.debug(logTag(), () -> "Service destroyed");
    }
    
    private void handleError(Throwable error) {
        Log.error(logTag(), () -> "An error occurred while transfer, stopping service", error);
        serviceHelper.stopService();
    }
    
    protected Controller controller() {
        return AppInitializer.i().getController();
    }

    protected abstract TransferEngine getTransferEngine();

    protected abstract Notification getForegroundNotification();

    protected abstract int getForegroundNotificationId();

    protected abstract String logTag();

    private static class ServiceHelper {

        /**
         * startForeground runs on the main thread and stopService on the transfer thread, so the
         * lock keeps the started flag consistent with the two calls.
         */
        private final Object lock = new Object();
        private final Service service;
        private final int notificationId;
        private final Notification notification;
        private boolean isServiceStarted = false;

        private ServiceHelper(Service service, int notificationId, Notification notification) {
            this.service = service;
            this.notificationId = notificationId;
            this.notification = notification;
        }

        static ServiceHelper createServiceHelper(Service service, int notificationId, Notification notification) {
            return new ServiceHelper(service, notificationId, notification);
        }

        void startForeground() {
            synchronized (lock) {
                if (!isServiceStarted) {
                    service.startForeground(notificationId, notification);
                    isServiceStarted = true;
                }
            }
        }

        void stopService() {
            synchronized (lock) {
                if (isServiceStarted) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // DETACH, or false on older versions, keeps the notification shown after
                        // the service leaves the foreground state.
                        service.stopForeground(STOP_FOREGROUND_DETACH);
                    } else {
                        service.stopForeground(false);
                    }
                    service.stopSelf();
                    isServiceStarted = false;
                }
            }
        }
    }
}
