/*
 * Supplies the Android pieces of the file media type: the public Downloads folder as local default
 * directory, a preview page chosen by whether the item has a thumbnail or preview, and one
 * thumbnail view per layout. Grid, label and mosaic share the square MediaItemThumbnailView of
 * kind KIND_FILE with marks on. The list uses FileRowThumbnailView, family the square view without
 * marks, and operations FileOperationThumbnailView. Every view factory casts the Screen to
 * Activity, so the screen passed in must be an Activity or a ClassCastException follows.
 */
package com.gallavio.android.mediatype.file;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.gallavio.android.activities.CollectionFileItemPreviewFragment;
import com.gallavio.android.activities.FileSourceHolderFragment;
import com.gallavio.android.activities.FileWithPreviewSourceHolderFragment;
import com.gallavio.android.mediatype.picture.AndroidPictureMediaTypePlugin.MediaItemThumbnailView;
import com.gallavio.client.mediatype.file.FileMediaTypePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.storage.Tuple;

import java.io.File;

/**
 * Android side of the file (document) media type: the download folder, the preview pages and the
 * thumbnail views of the files.
 */
public class AndroidFileMediaTypePlugin extends FileMediaTypePlugin {

    /**
     * The context is not needed by this media type.
     */
    public AndroidFileMediaTypePlugin(Context context) {
    }

    @Override
    public File getLocalDefaultDirectory() {
        // The public Downloads folder of external storage; the call only builds the path, and the
        // folder may not exist yet.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * Files with a thumbnail or a preview get the page that shows it, the others the plain file
     * page.
     */
    @Override
    public Object createItemPreviewFragment(Tuple item) {
        // A null item skips the metadata check and gets the plain file page.
        if (item != null && MediaMetadataUtils.hasThumbnailOrPreview(item)) {
            return new FileWithPreviewSourceHolderFragment();
        }
        return new FileSourceHolderFragment();
    }

    @Override
    public Object createCollectionItemPreviewFragment() {
        return new CollectionFileItemPreviewFragment();
    }

    /**
     * Shared by the layouts whose square file tile keeps its marks.
     */
    private static ThumbnailView create(Screen screen) {
        return new MediaItemThumbnailView((Activity) screen, MediaItemThumbnailView.KIND_FILE);
    }

    @Override
    public ThumbnailView createGridThumbnailViewFromScreen(Screen screen) {
        return create(screen);
    }

    @Override
    public ThumbnailView createListThumbnailViewFromScreen(Screen screen) {
        return new FileRowThumbnailView((Activity) screen);
    }

    @Override
    public ThumbnailView createLabelThumbnailViewFromScreen(Screen screen) {
        return create(screen);
    }

    @Override
    public ThumbnailView createMosaicThumbnailViewFromScreen(Screen screen) {
        return create(screen);
    }

    @Override
    public ThumbnailView createFamilyThumbnailViewFromScreen(Screen screen) {
        return new MediaItemThumbnailView((Activity) screen, MediaItemThumbnailView.KIND_FILE).withMarksDisabled();
    }

    @Override
    public ThumbnailView createCoverThumbnailViewFromScreen(Screen screen) {
        // Files have no cover view, so callers get null here and must handle it.
        return null;
    }

    @Override
    public ThumbnailView createOperationsThumbnailViewFromScreen(Screen screen) {
        return new FileOperationThumbnailView((Activity) screen);
    }
}
