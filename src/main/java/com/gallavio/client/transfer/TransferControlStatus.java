/*
 * Paused blocks new sessions and interrupts transfers unless pause-forced.
 */
package com.gallavio.client.transfer;

public enum TransferControlStatus {
    Playing,
    Paused
}
