/*
 * Writes the SyncCap element with one SyncType child per entry. Entries must be SyncType objects,
 * and a null list gives an empty SyncCap.
 */
package com.gallavio.contacts.syncml.protocol;

import java.util.Vector;

/**
 * The sync types (SyncType elements) a data store supports.
 */
public class SyncCap {

    private Vector syncTypes;

    public void setSyncType(Vector syncTypes) {
        this.syncTypes = syncTypes;
    }

    void toXml(StringBuilder sb) {
        sb.append("<SyncCap>");
        if (syncTypes != null) {
            for (Object t : syncTypes) {
                ((SyncType) t).toXml(sb);
            }
        }
        sb.append("</SyncCap>");
    }
}
