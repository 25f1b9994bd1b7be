/*
 * Reports a source's scan progress to bus listeners. The code tells which event happened and the
 * plugin tells which source it happened in. Both are fixed when the message is built and cannot
 * change.
 */
package com.gallavio.client.source.scanner;

import com.gallavio.client.source.SourcePlugin;
import com.gallavio.util.bus.BusMessage;

/**
 * Sent on the bus by the media scanners. Codes: 0 the scan started, 1 the scan completed, 2 new
 * items were found.
 */
public class ScanMessage extends BusMessage {

    private final int code;
    private final SourcePlugin sourcePlugin;

    public ScanMessage(int code, SourcePlugin sourcePlugin) {
        this.code = code;
        this.sourcePlugin = sourcePlugin;
    }

    public int getCode() {
        return code;
    }

    public SourcePlugin getSourcePlugin() {
        return sourcePlugin;
    }
}
