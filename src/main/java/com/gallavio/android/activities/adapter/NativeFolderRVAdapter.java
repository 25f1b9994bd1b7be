/*
 * Lists native folders as media-metadata items, each reporting the "native_folder" media type,
 * which the constructor maps to view type 6 in the inherited type map. Every thumbnail view is a
 * NativeFolderThumbnailView built from the activity and the selective-upload controller, not from
 * the supplied factory.
 */
package com.gallavio.android.activities.adapter;

import android.app.Activity;

import com.gallavio.android.activities.AndroidChronologicalSelectiveUploadViewController;
import com.gallavio.android.mediatype.NativeFolderThumbnailView;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.client.ui.view.ThumbnailViewBinder;
import com.gallavio.client.ui.view.ThumbnailViewFactory;
import com.gallavio.client.ui.view.ThumbnailViewFactoryProvider;

import java.lang.ref.WeakReference;

public class NativeFolderRVAdapter extends MediaMetadataRVAdapter {

    /**
     * Held weakly so the adapter does not keep the activity alive; get() can return null once it
     * is collected, and that value is passed on as is.
     */
    private WeakReference<Activity> mWeakActivity;
    private AndroidChronologicalSelectiveUploadViewController mController;
    private static final String NATIVE_FOLDER_MEDIA_TYPE = "native_folder";
    private static final int NATIVE_FOLDER_VIEW_TYPE = 6;

    public NativeFolderRVAdapter(Activity activity, AndroidChronologicalSelectiveUploadViewController controller, ThumbnailViewFactoryProvider thumbnailViewFactoryProvider,
                                 ThumbnailViewBinder thumbnailViewBinder, MetadataSectionFactory sectionFactory, boolean metadataPagingSupported) {
        super(thumbnailViewFactoryProvider, thumbnailViewBinder, sectionFactory, metadataPagingSupported);
        // Registers the mapping in the map inherited from the superclass, linking view type 6 to
        // this media type.
        PLUGIN_TO_VIEW_TYPE_MAP.put(NATIVE_FOLDER_MEDIA_TYPE, NATIVE_FOLDER_VIEW_TYPE);
        this.mWeakActivity = new WeakReference<>(activity);
        this.mController = controller;
    }

    @Override
    protected ThumbnailView createViewFromFactory(ThumbnailViewFactory thumbnailViewFactory) {
        // The factory argument is ignored; each view gets the current activity, which may be null,
        // and the controller.
        return new NativeFolderThumbnailView(mWeakActivity.get(), mController);
    }

    @Override
    public String getItemType(int position) {
        // Every position reports the same media type, whatever its data.
        return NATIVE_FOLDER_MEDIA_TYPE;
    }

}
