/*
 * Binds media metadata to the "files" tag and gives "file" as the default media type.
 */
package com.gallavio.client.source.metadata;

public class FileMetadata extends MediaMetadata {

    public FileMetadata() {
        super("files");
    }

    @Override
    protected String getMediaTypeDefaultValue() {
        return "file";
    }
}
