/*
 * Starts the transfer service; TransferTrigger calls it whenever its condition emits true.
 */
package com.gallavio.client.transfer;

public interface TransferServiceSchedulerI {
    void start();
}
