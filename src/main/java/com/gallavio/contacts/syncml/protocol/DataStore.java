/*
 * Collects the settings of one data store, which toXml serialises into the DevInf the client
 * sends. Every field is optional and is left out of the XML when null. When a server DevInf is
 * read, DevInf.fromElement fills only the source ref.
 */
package com.gallavio.contacts.syncml.protocol;

import java.util.Vector;

/**
 * One data store of a SyncML DevInf: its URI, preferred content types, supported sync types and
 * content capabilities.
 */
public class DataStore {

    private SourceRef sourceRef;
    private CTInfo rxPref;
    private CTInfo txPref;
    private SyncCap syncCap;
    private Long maxGUIDSize;
    private Vector ctCaps;

    public void setSourceRef(SourceRef sourceRef) {
        this.sourceRef = sourceRef;
    }

    public SourceRef getSourceRef() {
        return sourceRef;
    }

    public void setRxPref(CTInfo rxPref) {
        this.rxPref = rxPref;
    }

    public void setTxPref(CTInfo txPref) {
        this.txPref = txPref;
    }

    public void setSyncCap(SyncCap syncCap) {
        this.syncCap = syncCap;
    }

    public void setMaxGUIDSize(Long maxGUIDSize) {
        this.maxGUIDSize = maxGUIDSize;
    }

    public void setCTCaps(Vector ctCaps) {
        this.ctCaps = ctCaps;
    }

    void toXml(StringBuilder sb) {
        // Children are written in a fixed order: SourceRef, MaxGUIDSize, Rx-Pref, Tx-Pref, the
        // CTCaps, then SyncCap.
        sb.append("<DataStore>");
        if (sourceRef != null) {
            // A SourceRef with a null value still writes an empty SourceRef element, through
            // escape.
            sb.append("<SourceRef>").append(DevInf.escape(sourceRef.getValue())).append("</SourceRef>");
        }
        if (maxGUIDSize != null) {
            sb.append("<MaxGUIDSize>").append(maxGUIDSize).append("</MaxGUIDSize>");
        }
        if (rxPref != null) {
            sb.append("<Rx-Pref>");
            rxPref.toXml(sb);
            sb.append("</Rx-Pref>");
        }
        if (txPref != null) {
            sb.append("<Tx-Pref>");
            txPref.toXml(sb);
            sb.append("</Tx-Pref>");
        }
        if (ctCaps != null) {
            // Entries must be CTCap objects. Any other element fails with ClassCastException when
            // serialised, not when setCTCaps is called.
            for (Object c : ctCaps) {
                ((CTCap) c).toXml(sb);
            }
        }
        if (syncCap != null) {
            syncCap.toXml(sb);
        }
        sb.append("</DataStore>");
    }
}
