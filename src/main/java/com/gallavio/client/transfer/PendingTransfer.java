package com.gallavio.client.transfer;

public interface PendingTransfer {
    /**
     * true - the item to upload/download should be transferred regardless
     * of the network speed;
     * false - upload/download only if the connection speed is suitable for
     * this.
     */
    boolean isForced();

    /**
     * Reports whether pausing is forced, which is separate from isForced.
     */
    boolean isPauseForced();

    boolean isStorageFull();

    void setStorageFull(boolean storageFull);

    void setFailed(boolean failed);
}
