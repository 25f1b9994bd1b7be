package com.gallavio.sync;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Where the last sync of a source ended; stored with the source configuration. An empty
 * (reset) anchor makes the next sync a full one.
 */
public interface SyncAnchor {

    void reset();

    boolean isEmpty();

    void serialize(DataOutputStream out) throws IOException;

    void deserialize(DataInputStream in) throws IOException;
}
