package com.gallavio.client.controller;

import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.platform.MimeTypeMap;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

/**
 * This class represents the location of a file on the local phone storage or on
 * the online server. It can represent the original remote file, the original
 * local file, a transcoded version of the file or other versions not meant to
 * be played. Accessor methods allow clients to read both the local file path,
 * the remote file URL or to obtain an url for play back, which will points to
 * the transcoded file, if available and ready, or to the source otherwise.
 *
 */
public class FileLocation {
    /**
     * Tag used for every log line written by this class.
     */
    private static final String TAG_LOG = FileLocation.class.getSimpleName();

    private String localPath = null;

    /**
     * This field is protected so that transcoded versions can be accessed by
     * utility methods, and not for other purposes
     */
    protected String remoteUrl = null;
    private RefreshablePlugin refreshablePlugin = null;
    protected String mimeType = null;
    /**
     * Defaults to N_A instead of null, so xcoded can be dereferenced without a null check in
     * getPlayablePath, toString and elsewhere.
     */
    protected TranscodedVersion xcoded = TranscodedVersion.N_A;
    private final long itemId;

    /**
     * Instantiate a FileLocation object, specifying the local path and remote
     * url. If any of them is an empty string, it will be set to null.
     *
     * @param localPath the local path
     * @param remoteUrl the remote url
     */
    protected FileLocation(String localPath, String remoteUrl, long itemId) {
        if (StringUtil.isNotNullNorEmpty(localPath)) {
            if (localPath.startsWith("file://") && localPath.length() > 7) {
                //
                // We assume "file://"
                //
                this.localPath = localPath.substring(7);
            }
            else if (localPath.startsWith("/")) {
                //
                // We assume a local path
                //
                this.localPath = localPath;
            }
        }
        else {
            // Null and empty input both end up as null, so isLocal() only has to test for null.
            this.localPath = null;
        }
        if (StringUtil.isNotNullNorEmpty(remoteUrl)) {
            this.remoteUrl = remoteUrl;
        }
        else {
            // An empty URL is stored as null, so isRemote() is false for both null and "".
            this.remoteUrl = null;
        }
        this.itemId = itemId;
    }

    /**
     * True if there is at least a local path or remote URL set for this location
     *
     * @return
     */
    public boolean exists() {
        return isLocal() || isRemote();
    }

    /**
     * Get the local path
     *
     * @return the local path or null if not set
     */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * Checks whether a local path was set
     *
     * @return
     */
    public boolean isLocal() {
        return localPath != null;
    }

    /**
     * Checks if an item has a local path only (remote url not provided)
     *
     * @return
     */
    public boolean isLocalOnly() {
        return isLocal() && !isRemote();
    }

    /**
     * Get the remote url
     *
     * @return the remote url or null if not set
     */
    public String getRemoteUrl() {
        return remoteUrl;
    }

    /**
     * Checks whether a remote URL was set
     *
     * @return
     */
    public boolean isRemote() {
        return remoteUrl != null;
    }

    /**
     * Checks if an item has a remote url only (local path not provided)
     *
     * @return
     */
    public boolean isRemoteOnly() {
        return isRemote() && !isLocal();
    }

    /**
     * Sets the plugin to which the item represented by location belongs, if
     * known.
     *
     * @param refreshablePlugin the plugin
     *
     * @return this (for chaining)
     */
    public FileLocation withSourcePlugin(RefreshablePlugin refreshablePlugin) {
        this.refreshablePlugin = refreshablePlugin;
        return this;
    }

    /**
     * Sets the mime type of the represented item, if known
     *
     * @param mimeType
     * @return
     */
    public FileLocation withMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    /**
     * Attaches info about an eventual transcoded version of this file, if any.
     *
     * @param xcoded the version
     * @return this (for chaining)
     */
    public FileLocation withTranscodedVersion(TranscodedVersion xcoded) {
        // A null argument keeps the current version (N_A by default), so xcoded never becomes
        // null.
        if (xcoded != null) {
            this.xcoded = xcoded;
        }

        return this;
    }

    /**
     * Returns a playable path for the source item, meaning either a local file://
     * path (if available) or a http URL, pointing to a transcoded version, if
     * its available, or to the source file otherwise.
     * Returns null if the source file has no associated local path nor url.
     *
     * @return the item path
     */
    public String getPlayablePath() {
        String aLocalPath = null;

        if(this.isLocal()){
            // play back using local path (file://...)
            aLocalPath = "file://" + this.getLocalPath();
        } else if (this.isRemote()) {
            Log.debug(TAG_LOG, "No local path available");
            // The transcoded URL is used only for remote-only items, and only while the version
            // reports itself as available.
            if (xcoded.isAvailable()) {
                Log.debug(TAG_LOG,
                        "Using URL of transcoded version: " + xcoded.getPlaybackUrl());
                // play back using the dedicated transcoded url
                aLocalPath = xcoded.getPlaybackUrl();
            } else {
                // play back using the original url:
                aLocalPath = this.getRemoteUrl();
            }
        } else {
            //neither local nor remote url for this item
            Log.error(TAG_LOG, "No local or remote address available");
        }

        // Null only when neither a local path nor a remote URL is set.
        return aLocalPath;
    }

    /**
     * Returns true if this file is available in transcoded version and that
     * version is not yet ready to be played back.
     */
    public boolean isTranscodingInProgress(){
        // A local file plays from disk, so pending remote transcoding never counts as in progress.
        if (isLocal()) {
            return false;
        }

        return xcoded.isInProgress();
    }

    /**
     * Returns the MIME type of whatever getPlayablePath points to. Inference is used when no type
     * is known, and the result may still be null.
     */
    public String getOrInferMimeType() {
        String aMimeType = null;

        // For remote-only items an available transcoded version overrides the stored MIME type,
        // because that version is what getPlayablePath returns for them.
        if (isRemoteOnly() && xcoded.isAvailable()) {
            if (xcoded.isMimeTypeKnown()) {
                Log.debug(TAG_LOG, "Using MIME type of transcoded version" + xcoded.getMimeType());
                aMimeType = xcoded.getMimeType();
            } else {
                Log.debug(TAG_LOG, "MIME type of transcoded version is unknown");
                aMimeType = inferMimeType();
            }
        } else if(StringUtil.isNullOrEmpty(mimeType)){
            aMimeType = inferMimeType();
        } else {
            Log.debug(TAG_LOG, "Using stored MIME type: " + mimeType);
            aMimeType = mimeType;
        }

        return aMimeType;
    }

    /**
     * The extension is taken from the playable path, which may be a local file or a transcoded
     * URL. If the extension gives no type, falls back to the default type of the item's media
     * type, which needs a plugin and a metadata row for itemId.
     */
    private String inferMimeType() {
        MimeTypeMap map = PlatformFactory.createMimeTypeMap();
        String extension = map.getFileExtensionFromUrl(getPlayablePath());
        String mime = map.getMimeTypeFromExtension(extension);
        // If the mime is not found from the extension, try to get the default
        // mime type from the media type
        if (mime != null) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "MIME type inferred as " + mime);
            }
        } else if (getRefreshablePlugin() != null) {
            Table table = getRefreshablePlugin().getMetadataTable();
            Tuple tuple = MediaMetadataUtils.retrieveItemTuple(itemId, table);
            if (tuple != null) {
                // Throws if the tuple has no "media_type" column.
                String mediaType = tuple.getStringField(tuple.getColIndexOrThrow("media_type"));
                mime = MediaTypePluginManager.getMediaTypePlugin(mediaType).getDefaultMimeType();
            }
        }
        return mime;
    }

    /**
     * Gets the associated plugin (might be null)
     *
     * @return
     */
    public RefreshablePlugin getRefreshablePlugin() {
        return refreshablePlugin;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Never throws on a missing transcoded version, because xcoded is never null.
        return "local=" + localPath + " remote=" + remoteUrl +
                " xcoded=" + xcoded.getPlaybackUrl();
    }

    /**
     * Builds a location from a metadata row. The "item_path", "item_remote_url" and "mime" columns
     * must exist, or this throws; undefined values arrive as null.
     */
    public static FileLocation createItemLocationFromTuple(Tuple tuple){
        String localPath = tuple.getStringFieldOrNullIfUndefined(tuple.getColIndexOrThrow("item_path"));
        String remoteUrl = tuple.getStringFieldOrNullIfUndefined(tuple.getColIndexOrThrow("item_remote_url"));
        String aMimeType = tuple.getStringFieldOrNullIfUndefined(tuple.getColIndexOrThrow("mime"));

        // The tuple key must be a Long, or this cast throws.
        long itemId = (Long) tuple.getKey();

        return new FileLocation(localPath, remoteUrl, itemId).
                withMimeType(aMimeType);
    }
}
