/*
 * Every status the transfer state can hold, from Idle through the running, paused and blocked
 * cases.
 */
package com.gallavio.client.ui.transfer;

public enum TransferStatus {
    Idle,
    Pending,
    Running,
    Paused,
    Failed,
    NoConnection,
    Roaming,
    NeedWifi,
    NeedStorage,
    NeedStorageNoUpgrade,
    AutoPaused
}
