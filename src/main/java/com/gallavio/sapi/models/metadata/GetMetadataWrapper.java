/*
 * Carries a list of file metadata entries read from a field named media.
 */
package com.gallavio.sapi.models.metadata;

import java.util.List;

public class GetMetadataWrapper {
    public List<FileMetadata> media;

    public List<FileMetadata> getMedia() {
        return media;
    }
}
