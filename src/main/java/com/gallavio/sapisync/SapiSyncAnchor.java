/*
 * Holds one long, with 0 meaning empty, and stores it as exactly eight bytes; serialize and
 * deserialize must stay symmetric or stored anchors will be misread.
 */
package com.gallavio.sapisync;

import com.gallavio.sync.SyncAnchor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Anchor of a source synchronized through SAPI: the server time (ms, "responsetime") of the last
 * download of remote changes; 0 when nothing was downloaded yet.
 */
public class SapiSyncAnchor implements SyncAnchor {

    private long downloadAnchor;

    public long getDownloadAnchor() {
        return downloadAnchor;
    }

    public void setDownloadAnchor(long downloadAnchor) {
        this.downloadAnchor = downloadAnchor;
    }

    /**
     * After reset, isEmpty returns true.
     */
    public void reset() {
        downloadAnchor = 0;
    }

    public boolean isEmpty() {
        return downloadAnchor == 0;
    }

    public void serialize(DataOutputStream out) throws IOException {
        out.writeLong(downloadAnchor);
    }

    public void deserialize(DataInputStream in) throws IOException {
        // Reads the same eight bytes that serialize wrote; a truncated stream makes readLong throw
        // EOFException.
        downloadAnchor = in.readLong();
    }
}
