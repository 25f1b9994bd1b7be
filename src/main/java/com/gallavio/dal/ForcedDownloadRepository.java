package com.gallavio.dal;

import com.gallavio.client.controller.Controller;

import io.reactivex.Observable;

/**
 * Handles if the client will download all the files of an user at the same time when it detects that
 * it is running out of space.
 */
public class ForcedDownloadRepository {

    /**
     * Store key for the flag; renaming it loses the value saved by earlier runs.
     */
    private static final String FORCED_DOWNLOAD_STORE_KEY = "forced_download_store_key";
    private static ForcedDownloadRepository sInstance;

    /**
     * Lazily created without synchronization.
     */
    public static ForcedDownloadRepository getInstance() {
        if (sInstance == null) {
            sInstance = new ForcedDownloadRepository();
        }

        return sInstance;
    }

    private ForcedDownloadRepository() {}

    /**
     * Saves to the client the state of the synchronization of all the user files when it is running
     * out of space, and the last auto-download was completely performed.
     * @param wasForced true if all the files were downloaded at the same time
     */
    public void wasForced(boolean wasForced) {
        // Persists in the controller store so the flag survives restarts and reaches observers of
        // the same key.
        Controller.getInstance().getStore().put(FORCED_DOWNLOAD_STORE_KEY, wasForced);
    }

    /**
     * Return the current state, if the client is downloading all files at the same time when it
     * is running out of space.
     *
     * @return true when the client is running out of space and is downloading all files at the same time.
     */
    public Observable<Boolean> wasForced() {
        // Emits false until a value has been stored.
        return Controller.getInstance().getStore().getObservable(FORCED_DOWNLOAD_STORE_KEY, Boolean.class, false);
    }

    /**
     * Synchronous read of the same key, false when absent.
     */
    public Boolean getWasForced() {
        return Controller.getInstance().getStore().get(FORCED_DOWNLOAD_STORE_KEY, Boolean.class, false);
    }
}
