/*
 * Fills in the local thumbnail and preview for one stored metadata row. run() does the thumbnail
 * first and the preview second. In each step the plugin, when it implements ThumbnailsFactory,
 * creates the image starting from the path already in the row. The resulting path is then written
 * into the in-memory tuple and into a new row with the same key, which is saved through
 * MediaMetadataUtils.updateItem. Each step catches and logs its own exceptions, so a thumbnail
 * failure does not stop the preview.
 */
package com.gallavio.client.controller;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.ThumbnailCreationInfo;
import com.gallavio.client.source.ThumbnailsFactory;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

public class CreateDigitalLifeThumbnailsTask {

    private static final String TAG_LOG = CreateDigitalLifeThumbnailsTask.class.getSimpleName();

    private final RefreshablePlugin refreshablePlugin;
    /**
     * Passed unchanged to the factory, and the three-argument constructor sets it to true.
     */
    private boolean isDigitalLife;
    private Tuple item;
    private Table table;

    /**
     * Constructor
     * @param table 'Table' object where the metadata items are stored
     * @param item item for which tuple we need to create the thumbnail
     * @param refreshablePlugin 'RefreshablePlugin' associated to the media item
     */
    public CreateDigitalLifeThumbnailsTask(Table table, Tuple item, RefreshablePlugin refreshablePlugin) {
        this(table, item, refreshablePlugin, true);
    }

    public CreateDigitalLifeThumbnailsTask(Table table, Tuple item, RefreshablePlugin refreshablePlugin, boolean isDigitalLife) {
        this.table = table;
        this.item = item;
        this.refreshablePlugin = refreshablePlugin;
        this.isDigitalLife = isDigitalLife;
    }

    public void run() {
        generateLocalThumbnail();
        generateLocalPreview();
    }

    /**
     * Generate a missing thumbnail
     */
    public void generateLocalThumbnail() {

        try {
            // The current path, or null when the column is undefined, seeds the creation info the
            // factory starts from.
            String thumbnailPath = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("thumbnail_path"));
            ThumbnailCreationInfo initialThumbnailCreationInfo = new ThumbnailCreationInfo(thumbnailPath);

            ThumbnailCreationInfo thumbnailCreationInfo = createThumbnail(item, initialThumbnailCreationInfo);

            // itemToUpdate gets only the fields set below plus the key. item is updated too, so
            // anyone still holding that tuple sees the new path.
            Tuple itemToUpdate = table.createNewRow(item.getKey());
            updateThumbnailPath(item, thumbnailCreationInfo);
            updateThumbnailPath(itemToUpdate, thumbnailCreationInfo);

            MediaMetadataUtils.updateItem(itemToUpdate, table);
        } catch(Exception e) {
            Log.error(TAG_LOG, "Failed to update media metadata", e);
        }
    }

    /**
     * Generate a missing preview
     */
    public void generateLocalPreview() {
        try {
            String previewPath = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("preview_path"));
            ThumbnailCreationInfo initialPreviewCreationInfo = new ThumbnailCreationInfo(previewPath);
            ThumbnailCreationInfo previewCreationInfo = createPreview(item, initialPreviewCreationInfo);

            Tuple itemToUpdate = table.createNewRow(item.getKey());
            updatePreviewPath(item, previewCreationInfo);
            updatePreviewPath(itemToUpdate, previewCreationInfo);

            MediaMetadataUtils.updateItem(itemToUpdate, table);
        } catch(Exception e) {
            Log.error(TAG_LOG, "Failed to update media metadata", e);
        }
    }

    /**
     * Nothing is written when the factory returns a null or empty path, so an existing
     * thumbnail_path stays. The aspect ratio is written only when the tuple has that column.
     */
    private void updateThumbnailPath(Tuple item, ThumbnailCreationInfo thumbnailCreationInfo) {
        if (StringUtil.isNotNullNorEmpty(thumbnailCreationInfo.getFilePath())) {
            item.setField(item.getColIndexOrThrow("thumbnail_path"), thumbnailCreationInfo.getFilePath());
            if (item.containsColumn("thumbnail_aspect_ratio")) {
                item.setField(item.getColIndexOrThrow("thumbnail_aspect_ratio"), thumbnailCreationInfo.getDatabaseAspectRatioInfo());
            }
        }
    }

    /**
     * As with thumbnails, a null or empty path leaves preview_path as it was.
     */
    private void updatePreviewPath(Tuple item, ThumbnailCreationInfo previewCreationInfo) {
        if (StringUtil.isNotNullNorEmpty(previewCreationInfo.getFilePath())) {
            item.setField(item.getColIndexOrThrow("preview_path"), previewCreationInfo.getFilePath());
        }
    }

    /**
     * Returns an identifier for the item
     */
    public String getId() {
        // The identifier is the tuple's toString text, so it is only as distinct as that text.
        return item.toString();
    }

    /**
     * Returns null when the plugin is not a ThumbnailsFactory. Subclasses can override this to
     * build the thumbnail another way.
     */
    protected ThumbnailCreationInfo createThumbnail(Tuple item, ThumbnailCreationInfo initialState) {
        if (refreshablePlugin instanceof ThumbnailsFactory) {
            return ((ThumbnailsFactory)refreshablePlugin).createThumbnail(item, isDigitalLife, initialState);
        }
        return null;
    }

    protected ThumbnailCreationInfo createPreview(Tuple item, ThumbnailCreationInfo initialState) {
        if (refreshablePlugin instanceof ThumbnailsFactory) {
            return ((ThumbnailsFactory)refreshablePlugin).createPreview(item, isDigitalLife, initialState);
        }
        return null;
    }

}
