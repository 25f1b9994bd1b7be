/*
 * Outcome of one transfer; TransferEngine deletes, marks or stops based on it.
 */
package com.gallavio.client.transfer;

public enum TransferResult {
    SUCCESS,
    NOT_REQUIRED,
    INTERRUPTED,
    STORAGE_FULL,
    EXCEEDS_MAX_SIZE,
    FAILED
}
