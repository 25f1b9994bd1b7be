package com.gallavio.client.mediatype;

import com.gallavio.client.controller.TranscodedVersion;
import com.gallavio.client.source.ExportsInfoHandler;
import com.gallavio.client.source.Folders;
import com.gallavio.client.source.MediaSyncItem;
import com.gallavio.client.source.TupleFiller;
import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.sapisync.source.MediaJSONObject;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Dimension;
import com.gallavio.util.MediaUtils;
import com.gallavio.util.StringUtil;
import com.gallavio.util.ThumbnailsUtil;

/**
 * This class fills a Tuple with the metadata from a JSON object.
 */
public class BaseTupleFiller implements TupleFiller {

    /**
     * Dimensions are read once at construction, so every thumbnail and preview URL and etag this
     * filler extracts is matched against the same preferred sizes.
     */
    protected final Dimension preferredThumbDimension;
    protected final Dimension preferredPreviewDimension;

    private final Folders folders;

    public BaseTupleFiller(Folders folders, MediaUtils mediaUtils) {
        this.folders = folders;
        this.preferredThumbDimension = mediaUtils.getPreferredThumbnailDimension();
        this.preferredPreviewDimension = mediaUtils.getPreferredPreviewDimension();
    }

    /**
     * Fills the tuple from the server metadata. The order matters: setFlagFields runs before
     * setEtagFields, and setEtagFields blanks the local paths before the URL and data setters run.
     * When existingItem is null the item is treated as new, so its flags and local paths are
     * initialised. Any status outside the known set throws before the status, other and client
     * property fields are written.
     */
    public void populateTupleWithMetadata(Tuple tuple, Tuple existingItem, MediaSyncItem mediaSyncItem) {
        MediaJSONObject mediaJSONObject = mediaSyncItem.getMediaJSONObject();

        //  get all fields
        setMainFields(tuple, mediaJSONObject, mediaSyncItem);

        // set internal fields: they are not returned by the server but are
        // filled when the item is created
        setFlagFields(tuple, existingItem);

        // Etags from the metadata are always copied into the db fields. They also decide the
        // remote dirty flag: when both the new and the old item etag are known they are compared,
        // otherwise for existing items the old size is compared with the new one.
        // Thumbnail and preview paths are reset when their etags change.
        setEtagFields(tuple, existingItem, mediaJSONObject);

        // Get all the urls from the media object.
        setUrlFields(tuple, mediaJSONObject);
        // set all the data fields
        setDataFields(tuple, mediaJSONObject);
        // set status field
        setStatusFields(tuple, mediaJSONObject);
        // some other fields
        setOtherFields(tuple, mediaJSONObject);
        // set client properties
        setClientPropertiesField(tuple, mediaJSONObject);
    }
    
    /**
     * Lighter refresh that touches only the thumbnail and preview paths and the remote content
     * URL. It returns the transcoded version info read from the same metadata.
     */
    public TranscodedVersion populateTupleTemporaryInfoWithMetadata(Tuple tuple, Tuple existingItem, MediaSyncItem syncItem) {
        MediaJSONObject mediaJSONObject = syncItem.getMediaJSONObject();

        TranscodedVersion transcodedVersion = TranscodedVersion.from(mediaJSONObject);
        
        // Get all the urls from the media object.
        String contentUrl = StringUtil.composeUrl(mediaJSONObject.getServerUrl(), mediaJSONObject.getUrl());
        // Index 0 is the small thumbnail URL and index 1 is the preview URL. Either one can be
        // null.
        String[] thumbUrls = getThumbUrls(mediaJSONObject);
        
        // We don't overwrite thumbnails for existing entry that is local
        int colTbPath = tuple.getColIndexOrThrow("thumbnail_path");
        int colPvPath = tuple.getColIndexOrThrow("preview_path");
        String existingTbPath = existingItem != null ? existingItem.getStringFieldOrNullIfUndefined(colTbPath) : null;
        if(!isLocalUrl(existingTbPath)) {
            if (thumbUrls[0] != null) {
                tuple.setField(colTbPath, thumbUrls[0]);
            } else {
                // An empty string, not null, is stored when the server gives no thumbnail URL.
                tuple.setField(colTbPath, "");
            }
        }
        String existingPvPath = existingItem != null ? existingItem.getStringFieldOrNullIfUndefined(colPvPath) : null;
        if(!isLocalUrl(existingPvPath)) {
            if (thumbUrls[1] != null) {
                tuple.setField(colPvPath, thumbUrls[1]);
            } else {
                tuple.setField(colPvPath, "");
            }
        }
        tuple.setField(tuple.getColIndexOrThrow("item_remote_url"), contentUrl);

        return transcodedVersion;
    }
    
    /**
     * Writes name, mime and size from the metadata. The guid comes from the sync item, not from
     * the JSON object.
     */
    private void setMainFields(Tuple tuple, MediaJSONObject mediaJSONObject, MediaSyncItem syncItem) {
        // get the indexes
        int nameIdx = tuple.getColIndexOrThrow("name");
        int guidIdx = tuple.getColIndexOrThrow("guid");
        int mimeIdx = tuple.getColIndexOrThrow("mime");
        int sizeIdx = tuple.getColIndexOrThrow("size");

        // Main data fields
        String fieldName = mediaJSONObject.getName();
        String guid = syncItem.getGuid();
        String mimeType = mediaJSONObject.getMimetype();
        long size = mediaJSONObject.getSize();

        // The minimum set of data fields
        tuple.setField(nameIdx, fieldName);
        // GUID can be null, in that case it is not set
        if (guid != null) {
            tuple.setField(guidIdx, guid);
        }
        tuple.setField(mimeIdx, mimeType);
        tuple.setField(sizeIdx, size);
    }

    /**
     * Flags are set only for new items, as synchronized with nothing deleted or dirty. Existing
     * items keep the flag values already in the tuple.
     */
    private void setFlagFields(Tuple tuple, Tuple existingItem) {
        // internal fields
        if (existingItem == null) {
            int synchronizedIndex = tuple.getColIndexOrThrow("synchronized");
            int deletedIdx = tuple.getColIndexOrThrow("deleted");
            int dirtyContentIndex = tuple.getColIndexOrThrow("dirty_content");
            int dirtyIdx = tuple.getColIndexOrThrow("dirty");

            tuple.setField(synchronizedIndex, 1L);
            tuple.setField(deletedIdx, 0L);
            tuple.setField(dirtyIdx, 0L);
            tuple.setField(dirtyContentIndex, 0L);
        }
    }

    /**
     * Sets the item, thumbnail and preview etags and the item_remote_dirty flag. It blanks local
     * paths that are no longer valid. Example: an old etag "a" and a new etag "b" give remoteDirty
     * 1. A missing old etag with old size 100 and new size 120 also gives 1.
     */
    private void setEtagFields(Tuple tuple, Tuple existingItem, MediaJSONObject mediaJSONObject) {
        // Indexes
        int sizeIdx = tuple.getColIndexOrThrow("size");
        long size = mediaJSONObject.getSize();
        int itemEtagIdx = tuple.getColIndexOrThrow("item_etag");
        int remoteDirtyIdx = tuple.getColIndexOrThrow("item_remote_dirty");
        int thumbEtagIdx = tuple.getColIndexOrThrow("thumbnail_etag");
        int previewEtagIdx = tuple.getColIndexOrThrow("preview_etag");

        // Other indexes to reset path if etag changes
        int itemPathIdx = tuple.getColIndexOrThrow("item_path");
        int thumbPathIdx = tuple.getColIndexOrThrow("thumbnail_path");
        int previewPathIdx = tuple.getColIndexOrThrow("preview_path");

        // First retrieve possible old etags
        String oldItemEtag = null;
        String oldThumbnailEtag = null;
        String oldPreviewEtag = null;
        // Column indexes are taken from the new tuple and used on existingItem, so both tuples are
        // assumed to share one column layout.
        if(existingItem != null) {
            oldItemEtag = existingItem.getStringFieldOrNullIfUndefined(itemEtagIdx);
            oldThumbnailEtag = existingItem.getStringFieldOrNullIfUndefined(thumbEtagIdx);
            oldPreviewEtag = existingItem.getStringFieldOrNullIfUndefined(previewEtagIdx);
        }

        // Retrieve etag from metadata
        String[] thumbnailsEtag = getThumbEtags(mediaJSONObject);
        String itemEtag = mediaJSONObject.getEtag();
        String thumbnailEtag = thumbnailsEtag[0];
        String previewEtag = thumbnailsEtag[1];
        
        // Calculate dirty status
        long remoteDirty = 0L;
        // Etags win over sizes. Sizes are compared only when either etag is missing.
        if(itemEtag != null && oldItemEtag != null) {
            // If etag is available and it's different from the old one the remote content is dirty
            remoteDirty = !itemEtag.equals(oldItemEtag) ? 1L : 0L;
        } else {
            // If etags cannot be compared but it's an existing item, we compare the sizes
            if (existingItem != null) {
                Long oldSize = existingItem.getLongFieldOrNullIfUndefined(sizeIdx);
                if (oldSize != null) {
                    // If there is no old size either, remoteDirty stays 0.
                    remoteDirty = (oldSize.longValue() != size) ? 1L : 0L;
                }
            }
        }

        // Calculate thumbnails dirty
        boolean thumbnailDirty = false;
        // A missing etag on either side counts as unchanged, so the cached thumbnail is kept.
        if (thumbnailEtag != null && oldThumbnailEtag != null) {
            thumbnailDirty = !thumbnailEtag.equals(oldThumbnailEtag);
        }
        boolean previewDirty = false;
        if (previewEtag != null && oldPreviewEtag != null) {
            previewDirty = !previewEtag.equals(oldPreviewEtag);
        }

        // Now set all is needed for etags and remote dirty
        tuple.setField(itemEtagIdx, itemEtag);
        tuple.setField(thumbEtagIdx, thumbnailEtag);
        tuple.setField(previewEtagIdx, previewEtag);
        tuple.setField(remoteDirtyIdx, remoteDirty);

        // item_path is cleared only for new items. A changed remote etag on an existing item does
        // not clear it here.
        if (existingItem == null) {
            // Item, thumbnail and preview paths empty
            tuple.setField(itemPathIdx, "");
            tuple.setField(thumbPathIdx, "");
            tuple.setField(previewPathIdx, "");
        } else {
            // Thumbnail path empty if dirty
            if (thumbnailDirty) {
                tuple.setField(thumbPathIdx, "");
            }
            if (previewDirty) {
                tuple.setField(previewPathIdx, "");
            }
        }
    }

    /**
     * last_modified and remote_last_update receive the same server value.
     */
    private void setDataFields(Tuple tuple, MediaJSONObject mediaJSONObject) {
        // get the indexes
        int creationIdx = tuple.getColIndexOrThrow("creation_date");
        int modificationIdx = tuple.getColIndexOrThrow("modification_date");
        int lastModifiedIdx = tuple.getColIndexOrThrow("last_modified");
        int remoteLastUpdateIdx = tuple.getColIndexOrThrow("remote_last_update");
        int uploadIdx = tuple.getColIndexOrThrow("uploaded");
        
        // Main data fields: the last modified date is also used as remote last update
        long creationDate = mediaJSONObject.getCreationDate();
        long modificationDate = mediaJSONObject.getModificationDate();
        long lastModifiedDate = mediaJSONObject.getLastModifiedDate();
        long uploaded = mediaJSONObject.getUploaded();
        
        tuple.setField(creationIdx, creationDate);
        tuple.setField(modificationIdx, modificationDate);
        tuple.setField(lastModifiedIdx, lastModifiedDate);
        tuple.setField(remoteLastUpdateIdx, lastModifiedDate);
        tuple.setField(uploadIdx, uploaded);
    }

    private void setUrlFields(Tuple tuple, MediaJSONObject mediaJSONObject) {
        // get the indexes
        int urlIdx = tuple.getColIndexOrThrow("item_remote_url");
        int thumbUrlIdx = tuple.getColIndexOrThrow("thumbnail_remote_url");
        int previewUrlIdx = tuple.getColIndexOrThrow("preview_remote_url");

        // fill the thumbnails url fields
        String[] thumbUrls = getThumbUrls(mediaJSONObject);

        // Get all the urls from the media object.
        String contentUrl = StringUtil.composeUrl(mediaJSONObject.getServerUrl(), mediaJSONObject.getUrl());
        String thumbnailUrl = thumbUrls[0];
        String previewUrl = thumbUrls[1];

        tuple.setField(urlIdx, contentUrl);
        tuple.setField(thumbUrlIdx, thumbnailUrl);
        tuple.setField(previewUrlIdx, previewUrl);
    }

    /**
     * Maps the server status letter to a numeric client status. Null, empty and "U" all map to 2.
     */
    private void setStatusFields(Tuple tuple, MediaJSONObject mediaJSONObject) {
        // The status
        int contentStatusIdx = tuple.getColIndexOrThrow("upload_content_status");
        String statusStr = mediaJSONObject.getStatus();
        long status;
        // Map status to client status constants and check for valid values. Fail
        // if invalid value is returned, without populating the status field
        if (StringUtil.isNullOrEmpty(statusStr) || "U".equals(statusStr)) {
            status = MediaMetadata.ITEM_COMPLETELY_UPLOADED;
        } else if ("V".equals(statusStr)) {
            status = MediaMetadata.ITEM_NOT_YET_VALIDATED;
        } else if ("A".equals(statusStr)) {
            status = MediaMetadata.ITEM_ASYNC_UPLOAD_IN_PROGRESS;
        } else if ("C".equals(statusStr)) {
            status = MediaMetadata.ITEM_COPYRIGHTED;
        } else if ("I".equals(statusStr)) {
            status = MediaMetadata.ITEM_ILLICIT;
        } else if ("F".equals(statusStr)) {
            status = MediaMetadata.ITEM_ASYNC_UPLOAD_FAILED;
        } else {
            // Throwing here stops populateTupleWithMetadata, so the other, favorite, owner and
            // client property fields are not written for this item.
            throw new IllegalArgumentException("Unknown status: " + statusStr);
        }
        tuple.setField(contentStatusIdx, status);
    }

    private void setOtherFields(Tuple tuple, MediaJSONObject mediaJSONObject) {
        // Export url
        int exportIdx = tuple.getColIndexOrThrow("exported");
        // Exports and the shared flag are combined into one encoded column.
        tuple.setField(exportIdx, ExportsInfoHandler.encode(mediaJSONObject.getExports(), mediaJSONObject.isShared()));
        // The folder
        String folder = mediaJSONObject.getFolder();

        int parentFolderIdIdx = tuple.getColIndexOrThrow("parent_folder_id");
        // -1 means no parent folder. It is used when the folder guid is empty or no Folders
        // instance was given.
        if (StringUtil.isNotNullNorEmpty(folder) && folders != null) {
            tuple.setField(parentFolderIdIdx, folders.retrieveFolderIdFromGuid(folder));
        } else {
            tuple.setField(parentFolderIdIdx, -1L);
        }

        // The origin
        try {
            int originIdx = tuple.getColIndexOrThrow("origin");
            String origin = mediaJSONObject.getOrigin();
            tuple.setField(originIdx, origin);
        } catch (IllegalArgumentException e) {
            // If not existing we continue anyway
        }

        // The media type
        int mediaTypeIdx = tuple.getColIndexOrThrow("media_type");
        String mediaType = mediaJSONObject.getMediaType();
        tuple.setField(mediaTypeIdx, mediaType);

        // Whether the item is favorite or not
        long favoriteFlag = mediaJSONObject.isFavorite() ? 1L : 0L ;
        try {
            tuple.setField(tuple.getColIndexOrThrow("favorite"), favoriteFlag);
        } catch (IllegalArgumentException e) {
            //not supported
        }

        // Owner (if sharing)
        try {
            int ownerIdx = tuple.getColIndexOrThrow("owner");
            String owner = mediaJSONObject.getOwner();
            tuple.setField(ownerIdx, owner);
        } catch (IllegalArgumentException e) {
            // If not existing we continue anyway
        }
    }

    private void setClientPropertiesField(Tuple tuple, MediaJSONObject mediaJSONObject) {
        // Client properties
        try {
            int propertiesColIndex = tuple.getColIndexOrThrow("client_properties");
            JSONArray properties = mediaJSONObject.getClientProperties();
            // A null property array leaves any existing column value untouched.
            if (properties != null) {
                tuple.setField(propertiesColIndex, properties.toString());
            }
        } catch (IllegalArgumentException e) {
            // Not supported, just continue
        }
    }

    /**
     * Returns an array of Strings containing the etag of thumbnail:
     * - the first string is the etag of the small thumbnail
     * - the second string is the etag of the preview
     */
    private String[] getThumbEtags(MediaJSONObject mediaJSONObject) {
        return ThumbnailsUtil.extractThumbnailsEtag(mediaJSONObject, preferredThumbDimension, preferredPreviewDimension);
    }

    /**
     * Returns an array of Strings containing the urls of thumbnail:
     * - the first string is the url of the small thumbnail
     * - the second string is the url of the preview
     */
    private String[] getThumbUrls(MediaJSONObject mediaJSONObject) {
        return ThumbnailsUtil.extractThumbnailsUrls(mediaJSONObject, preferredThumbDimension, preferredPreviewDimension);
    }
    
    /**
     * Checks if the url points to a location on the local file system
     */
    private boolean isLocalUrl(String url) {
        return url != null
                && (url.startsWith("file://") || url
                        .startsWith("/"));
    }

}
