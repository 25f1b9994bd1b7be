/*
 * Wraps a numeric sync type and writes it as a SyncType element. The shared constants cover the
 * named types, and any other number can be passed to the constructor.
 */
package com.gallavio.contacts.syncml.protocol;

/**
 * A sync type a data store supports, as listed in the SyncCap of a SyncML DevInf.
 */
public class SyncType {

    public static final SyncType TWO_WAY = new SyncType(1);
    public static final SyncType SLOW = new SyncType(2);
    public static final SyncType SERVER_ALERTED = new SyncType(7);

    private final int type;

    public SyncType(int type) {
        this.type = type;
    }

    void toXml(StringBuilder sb) {
        sb.append("<SyncType>").append(type).append("</SyncType>");
    }
}
