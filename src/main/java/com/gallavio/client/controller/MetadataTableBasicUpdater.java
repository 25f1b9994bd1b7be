package com.gallavio.client.controller;

import com.gallavio.util.Log;

/**
 * Updater to be used to inform  the updating of the the view.
 *
 */
public class MetadataTableBasicUpdater implements MetadataChangeListener {

    private static final String TAG_LOG = "MetadataTableBasicUpdater";

    /**
     * The thread that checks for changes in the metadata.
     */
    protected ChangesDaemonThread changesDaemonThread;

    /**
     * Blocks until the daemon thread has entered its loop, polling every 10 ms, so a
     * metadataChanged call made right after construction is not lost before the thread first
     * waits.
     */
    public MetadataTableBasicUpdater(Runnable notification) {
        changesDaemonThread = new ChangesDaemonThread(notification);
        changesDaemonThread.start();
        while (!changesDaemonThread.isStarted()) {
            try {
                Thread.yield();
                Thread.sleep(10);
            } catch (Exception e) {
            }
        }
    }

    /**
     * On destroy, all resources must be released.
     */
    public void onDestroy() {
        // Cancel alone would leave the thread blocked in wait or sleep; the interrupt wakes it so
        // it sees the flag and exits. Later calls do nothing because the field is null.
        if (changesDaemonThread != null) {
            changesDaemonThread.cancel();
            changesDaemonThread.interrupt();
            changesDaemonThread = null;
        }
    }

    /**
     * Returns the notification delay.
     *
     * @return the notification delay.
     */
    public long getNotificationDelay() {
        // Throws NullPointerException after onDestroy, since the thread field is cleared.
        return changesDaemonThread.getNotificationDelay();
    }

    /**
     * Sets the notification delay.
     * The notification delay is used to delay (at most) the notification done
     * when a local change occurs. Infact when the user perform local changes,
     * it should not continuosly checked that changes occured. Instead, what the
     * notification delay implies is that the changesDaemonThread rechecks for local changes after
     * some delay.This avoid continuous refreshes and thus to be more stable
     * regarding ui refreshing.
     *
     * @param delay the notification delay
     */
    public void setNotificationDelay(long delay) {
        changesDaemonThread.setNotificationDelay(delay);
    }

    /**
     * This method is invoked when a local change occurs.
     */
    @Override
    public void metadataChanged() {
        if (changesDaemonThread != null) {
            changesDaemonThread.notifyLocalChange();
        }
    }

    /**
     * This thread untils it is cancelled waits for some time.
     * This is used to wait a bit from the local changes before proceed to notify.
     * A tipical sequence is to wait for a local change, then run the notification
     * and wait for the notification delay before a new change is handled again;
     * this keeps the ui responsive when many changes occur in a short time.
     *
     */
    private static class ChangesDaemonThread extends Thread {

        // The notification delay when not specified.
        private static final long NOTIFICATION_DELAY_DEFAULT = 1000;
        // The notification delay in ms used to avoid continuously refresh
        private long notificationDelay = NOTIFICATION_DELAY_DEFAULT;
        // true if the thread was cancelled
        private volatile boolean cancelled = false;
        // true if the thread was started
        private volatile boolean started = false;
        /**
         * Guards both the wait and notify so a notify cannot slip in between the check and the
         * wait.
         */
        private final Object LOCK = new Object();
        private Runnable notification;

        public ChangesDaemonThread(Runnable notification) {
            setDaemon(true);
            this.notification = notification;
        }

        /**
         * Returns the notification delay.
         *
         * @return the notification delay.
         */
        public long getNotificationDelay() {
            return notificationDelay;
        }

        /**
         * Sets the notification delay.
         *
         * @param notificationDelay the notification delay
         */
        public void setNotificationDelay(long notificationDelay) {
            this.notificationDelay = notificationDelay;
        }

        /**
         * On the first pass it only waits. After each wake-up it sleeps for the notification
         * delay, then runs the notification once. Changes that arrive during the sleep find no
         * waiter, so a burst within the delay leads to a single refresh. An interrupt just
         * restarts the loop, which ends once cancelled is set.
         */
        public void run() {
            boolean firstRun = true;
            while (!cancelled) {
                try {
                    synchronized (LOCK) {
                        if (!started) {
                            started = true;
                        }
                        if (!firstRun) {
                            this.notification.run();
                        }
                        LOCK.wait();
                        firstRun = false;
                    }
                    // This sleep spaces out refreshes; with the default of 1000 ms there is at
                    // most about one notification per second.
                    Thread.sleep(notificationDelay);
                    firstRun = false;
                } catch (InterruptedException ie) {
                    //ignored exception
                } catch (Throwable ex) {
                    Log.error(TAG_LOG, "Exception, while handling pending changes", ex);
                }
            }
        }

        /**
         * It is invoked when a local change occured. The locali change in this
         * context means that most likely an update is needed.
         */
        public void notifyLocalChange() {
            synchronized (LOCK) {
                LOCK.notify();
            }
        }

        /**
         * Cancel this thread.
         */
        public void cancel() {
            cancelled = true;
        }

        /**
         * Returns true if the thread was started.
         */
        public boolean isStarted() {
            return started;
        }
    }
}
