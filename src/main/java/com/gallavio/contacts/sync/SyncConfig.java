/*
 * Plain mutable holder read by SyncManager. syncUrl is the first post address and the header
 * Target, and userName and password fill the header LocName and the basic credentials of every
 * message.
 */
package com.gallavio.contacts.sync;

/**
 * Where and as whom the SyncML client syncs: the sync URL and the account's credentials.
 * clientNonce is the nonce of the last authentication, kept by the configuration across syncs.
 */
public class SyncConfig {

    public String syncUrl;
    public String userName;
    public String password;
    public String clientNonce;

    public SyncConfig(String syncUrl, String userName, String password, String clientNonce) {
        this.syncUrl = syncUrl;
        this.userName = userName;
        this.password = password;
        this.clientNonce = clientNonce;
    }
}
