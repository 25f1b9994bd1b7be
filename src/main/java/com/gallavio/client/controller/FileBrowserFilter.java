package com.gallavio.client.controller;

import java.io.File;

/**
 * Filters the files a file browser shows.
 */
public interface FileBrowserFilter {

    /** The file to show for the given one, or null to leave it out. */
    File filterFile(File file);
}
