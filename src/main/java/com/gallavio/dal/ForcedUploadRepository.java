package com.gallavio.dal;

import com.gallavio.client.controller.Controller;

import io.reactivex.Observable;

/**
 * Records whether all files were uploaded at once when running out of space.
 */
public class ForcedUploadRepository {

    /**
     * Store key for the flag; renaming it loses previously saved values.
     */
    private static final String FORCED_UPLOAD_STORE_KEY = "forced_upload_store_key";
    private static ForcedUploadRepository sInstance;

    /**
     * Lazily created without synchronization.
     */
    public static ForcedUploadRepository getInstance() {
        if (sInstance == null) {
            sInstance = new ForcedUploadRepository();
        }

        return sInstance;
    }

    private ForcedUploadRepository() {}

    /**
     * Saves to the client the state of the synchronization of all the user files when it is running
     * out of space, and the last auto-upload was completely performed.
     *
     * @param wasForced true if all the files were uploaded at the same time
     */
    public void wasForced(boolean wasForced) {
        Controller.getInstance().getStore().put(FORCED_UPLOAD_STORE_KEY, wasForced);
    }

    /**
     * Return the current state, if the client is uploading all files at the same time when it
     * is running out of space.
     *
     * @return true when the client is running out of space and is uploading all files at the same time.
     */
    public Observable<Boolean> wasForced() {
        // Emits false until a value has been stored.
        return Controller.getInstance().getStore().getObservable(FORCED_UPLOAD_STORE_KEY, Boolean.class, false);
    }

    public Boolean getWasForced() {
        // Synchronous read of the same key, false when absent.
        return Controller.getInstance().getStore().get(FORCED_UPLOAD_STORE_KEY, Boolean.class, false);
    }
}
