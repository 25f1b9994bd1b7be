package com.gallavio.sapi.models.metadata;

/**
 * Metadata of a media item returned by POST /sapi/media?action=get.
 */
public class FileMetadata extends BaseMetadata {
}
