package com.gallavio.client.source.scanner;

/**
 * Scans the local media of a source and brings the new, changed and removed files into it.
 */
public interface MediaSourcePluginScanner {

    /**
     * Starts a scan with the given options.
     *
     * @return false when no scan was started (e.g. one is already running)
     */
    boolean scan(MediaScannerOptions options);
}
