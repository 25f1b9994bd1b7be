package com.gallavio.client.transfer;

/**
 * Performs a single low level transfer
 *
 */
public interface SingleTransfer {

    /**
     * Execute the transfer
     *
     * @param <TR> transfer result type
     * @return transfer result
     */
    <TR> TR execute();
}
