/*
 * Mutable package-private fields for one SMS record, with no methods.
 */
package com.gallavio.dal;

public class SMSEntry {
    long   id;
    boolean seen;
    String address;
    String body;
    long   date;
    boolean read;
    String serviceCenter;
    String threadId;
    String subject;
    int type;
    int protocol;
    int status;
    long   dateSent;
}
