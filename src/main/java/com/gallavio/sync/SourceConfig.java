/*
 * Holds a sync source's settings and writes them to or reads them from a data stream in a fixed,
 * versioned layout. Encoding defaults to none and the mode to two-way until set. The anchor is
 * written behind a presence flag and is read back into the anchor object already held, so a caller
 * must set an anchor before deserializing a stream that was written with one.
 */
package com.gallavio.sync;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The configuration of a sync source: name, content type, remote URI, encoding, sync mode and
 * anchor. serialize/deserialize store and restore it (the anchor in place: set it before
 * deserializing).
 */
public class SourceConfig {

    /**
     * Written first; deserialize rejects any other value, so changing the layout needs a new
     * number.
     */
    private static final int VERSION = 1;

    private String name;
    private String type;
    private String remoteUri;
    private String encoding = "none";
    private int syncMode = SyncSource.TWO_WAY;
    private SyncAnchor syncAnchor;

    public SourceConfig(String name, String type, String remoteUri) {
        this.name = name;
        this.type = type;
        this.remoteUri = remoteUri;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public int getSyncMode() {
        return syncMode;
    }

    public void setSyncMode(int syncMode) {
        this.syncMode = syncMode;
    }

    public SyncAnchor getSyncAnchor() {
        return syncAnchor;
    }

    public void setSyncAnchor(SyncAnchor syncAnchor) {
        this.syncAnchor = syncAnchor;
    }

    public void serialize(DataOutputStream out) throws IOException {
        // The write order here is the read order in deserialize, so the two must change together;
        // writeUTF throws NullPointerException on a null string, so name, type, remoteUri and
        // encoding must be set.
        out.writeInt(VERSION);
        out.writeUTF(name);
        out.writeUTF(type);
        out.writeUTF(remoteUri);
        out.writeUTF(encoding);
        out.writeInt(syncMode);
        // The presence flag lets a config without an anchor round-trip.
        out.writeBoolean(syncAnchor != null);
        if (syncAnchor != null) {
            syncAnchor.serialize(out);
        }
    }

    public void deserialize(DataInputStream in) throws IOException {
        int version = in.readInt();
        if (version != VERSION) {
            throw new IOException("Unknown source config version " + version);
        }
        name = in.readUTF();
        type = in.readUTF();
        remoteUri = in.readUTF();
        encoding = in.readUTF();
        syncMode = in.readInt();
        if (in.readBoolean()) {
            if (syncAnchor == null) {
                // The stream holds an anchor but there is no object to read it into; the fields
                // read so far stay changed.
                throw new IOException("No anchor to restore for source " + name);
            }
            syncAnchor.deserialize(in);
        }
    }
}
