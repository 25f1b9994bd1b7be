package com.gallavio.client.engine;

import com.gallavio.storage.Table;
import com.gallavio.sync.SyncSource;
import com.gallavio.util.WeakHashSet;

/**
 * A task related with a media item
 *
 */
public abstract class ItemTask extends BasicTask
                               implements CancellableTask, ProgressNotifier {

    /**
     * No error has occurred. This is the code used when the task has not failed yet.
     */
    public static final int ERROR_CODE_NONE              = -1;

    /**
     * A generic error. Further information must be looked for from the
     * exception retrieved using getException()
     */
    public static final int ERROR_CODE_GENERIC           = 1000;

    /**
     * A network error caused the task to fail
     */
    public static final int ERROR_CODE_NETWORK           = 1001;

    /**
     * The server was unable to handle the request (i.e. space full)
     */
    public static final int ERROR_CODE_SERVER_FULL       = 1002;

    /**
     * This user is not registered yet (payment required)
     */
    public static final int ERROR_CODE_PAYMENT_REQUIRED  = 1003;

    /**
     * The task has been cancelled
     */
    public static final int ERROR_CODE_CANCELLED         = 1004;

    /**
     * An invalid id was passed to the task
     */
    public static final int ERROR_CODE_INVALID_ID        = 1005;

    /**
     * A target item was not found on the server. For example, when trying
     * to download an item that was removed in the meanwhile.
     */
    public static final int ERROR_CODE_NOT_FOUND         = 1006;

    /**
     * The item is expired and cannot be downloaded
     */
    public static final int ERROR_CODE_EXPIRED           = 1007;

    /**
     * The item could not be downloaded as device storage is full.
     */
    public static final int ERROR_CODE_DEVICE_FULL       = 1008;

    /**
     * A problem with the device storage.
     */
    public static final int ERROR_CODE_DEVICE_STORAGE_ERROR = 1009;

    /**
     * The size of the file to be downloaded is different from the one in metadata
     */
    public static final int ERROR_CODE_SIZE_MISMATCH = 1010;

    /**
     * The size of the file to be downloaded exceeds maximum size accepted from
     * upload service
     */
    public static final int ERROR_CODE_EXCEEDS_MAX_SIZE = 1011;

    protected Long id;

    protected Table metadata;

    /**
     * Volatile so that a cancel set from another thread is seen by the thread running the task.
     */
    protected volatile boolean cancelled = false;

    protected SyncSource syncSource;

    protected final Object lock = new Object();

    protected WeakHashSet progressListeners = new WeakHashSet();

    /**
     * -1 means no progress has been reported yet.
     */
    protected int lastPercentageCompleted = -1;

    /**
     * -1 means the size is unknown. With -1, the computed completed bytes in addProgressListener
     * have no meaning.
     */
    protected long targetSize = -1;

    public ItemTask(Long id, Table metadata) {
        this.id = id;
        this.metadata = metadata;
    }

    /**
     * Return the table to be used to retrieve the item
     */
    public Table getMetadataTable() {
        return metadata;
    }

    /**
     * Specify the sync source to be used to manage with it remote operations.
     * @param syncSource
     */
    public void setSyncSource(SyncSource syncSource) {
        this.syncSource = syncSource;
    }

    /**
     * returns the sync source to be used to manage with it remote operations.
     */
    public SyncSource getSyncSource() {
        return syncSource;
    }

    /**
     * Returns the id of the item that this task handles.
     * @return the id
     */
    public Long getItemId() {
        return id;
    }

    /**
     * Add a listener to be notified of task's progress
     */
    public synchronized void addProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
        // Example: 50 percent of 2000 bytes gives 1000. Progress is built here, but it is not sent
        // to the new listener.
        long completed = ((lastPercentageCompleted * targetSize) / 100);
        Progress progress = new Progress(completed, targetSize);
    }

    public synchronized void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    public void notifyProgress(Progress progress) {
        // This locks on the same monitor as add and remove, so the listener set cannot change
        // during the loop. Listeners are called while the lock is held.
        synchronized (this) {
            for (Object obj : progressListeners) {
                // This skips listeners whose weak references have already been cleared.
                if (obj == null) {
                    continue;
                }
                ((ProgressListener)obj).notifyProgress(progress);
            }
        }
    }

    protected boolean hasListeners() {
        return  progressListeners.size() > 0;
    }

    public abstract boolean isCancelled();

    public abstract boolean isFailed();
}
