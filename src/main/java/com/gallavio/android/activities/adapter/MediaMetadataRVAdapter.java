/*
 * Turns a metadata table of media items into RecyclerView rows, with one view type each for
 * pictures, videos, audio and files. Each item's type name is mapped to a view type number. On
 * view creation that number is mapped back to a name that selects a thumbnail view factory, and
 * subclasses pick the view style from that factory. Binding looks up the item's tuple and
 * delegates to the ThumbnailViewBinder; an optional section factory assigns items to sections. The
 * table and the section factory can both be replaced after construction.
 */
package com.gallavio.android.activities.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.client.ui.view.ThumbnailViewBinder;
import com.gallavio.client.ui.view.ThumbnailViewFactory;
import com.gallavio.client.ui.view.ThumbnailViewFactoryProvider;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public abstract class MediaMetadataRVAdapter extends BaseASyncCursorRVAdapter {

    private static final String TAG_LOG = "MediaMetadataRVAdapter";
    private static final int PICTURE_VIEW_TYPE = 1;
    private static final int VIDEO_VIEW_TYPE = 2;
    private static final int AUDIO_VIEW_TYPE = 3;
    private static final int FILE_VIEW_TYPE = 4;
    /**
     * Maps item type names to view types 1 to 4. onCreateViewHolder searches it in reverse, so
     * each value must stay unique.
     */
    protected final static Map<String, Integer> PLUGIN_TO_VIEW_TYPE_MAP = new HashMap<>();

    static {
        PLUGIN_TO_VIEW_TYPE_MAP.put("picture", PICTURE_VIEW_TYPE);
        PLUGIN_TO_VIEW_TYPE_MAP.put("video", VIDEO_VIEW_TYPE);
        PLUGIN_TO_VIEW_TYPE_MAP.put("audio", AUDIO_VIEW_TYPE);
        PLUGIN_TO_VIEW_TYPE_MAP.put("file", FILE_VIEW_TYPE);
    }

    private final ThumbnailViewFactoryProvider thumbnailViewFactoryProvider;
    private final ThumbnailViewBinder thumbnailViewBinder;
    private MetadataSectionFactory mMetadataSectionFactory;
    /**
     * Until a table is set, getItemTuple returns null, so binding and sectioning produce nothing.
     */
    private Table mMetadata = null;


    public MediaMetadataRVAdapter(ThumbnailViewFactoryProvider thumbnailViewFactoryProvider, ThumbnailViewBinder thumbnailViewBinder, MetadataSectionFactory metadataSectionFactory, boolean loadAllAtOnce) {
        super(null, loadAllAtOnce);
        this.thumbnailViewFactoryProvider = thumbnailViewFactoryProvider;
        this.thumbnailViewBinder = thumbnailViewBinder;
        mMetadataSectionFactory = metadataSectionFactory;
    }

    public void setMetadataTable(Table metadata) {
        this.mMetadata = metadata;
    }

    public void setMetadataSectionFactory(MetadataSectionFactory metadataSectionFactory) {
        this.mMetadataSectionFactory = metadataSectionFactory;
    }

    @Override
    protected Disposable bindMetadataAndLocalThumbnail(ThumbnailView thumbnailView, Long position, ThumbnailView.BindToken token, Object item) {
        // Any failure, including the tuple lookup, is logged and gives null, just like a missing
        // tuple, so one bad row does not stop binding.
        try {
            Tuple itemTuple = getItemTuple(position);
            if (itemTuple != null) {
                return thumbnailViewBinder.bindMetadataAndLocalThumbnail(thumbnailView, itemTuple, token);
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to bind metadata", e);
        }
        return null;
    }

    public SectionItem.Section getItemSection(int position) {
        if (mMetadataSectionFactory != null) {
            try {
                // The section is derived from the item whose id sits at this position; the result
                // is null if there is no factory, no tuple or an error.
                Tuple item = getItemTuple(getItemId(position));
                return item != null ? mMetadataSectionFactory.createSectionForItem(item) : null;
            } catch (Exception e) {
                Log.error(TAG_LOG, "Failed to create section for item at position: " + position, e);
            }
        }
        return null;
    }

    public Tuple getItemTuple(Long position) {
        return mMetadata != null ? MediaMetadataUtils.retrieveItemTuple(position, mMetadata) : null;
    }

    @NonNull
    @Override
    public MediaThumbnailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reverse lookup of the type name for this view type, for example 2 gives "video". An
        // unknown value such as INVALID_ID gives null, and the holder is then built with a null
        // view.
        final String pluginName = PLUGIN_TO_VIEW_TYPE_MAP
                .entrySet()
                .stream()
                .filter(entry -> entry.getValue().equals(viewType))
                .map(Map.Entry::getKey)
                .findAny()
                .orElse(null);

        final ThumbnailView thumbnailView = pluginName != null ? createViewFromFactory(thumbnailViewFactoryProvider.getThumbnailViewFactoryForType(pluginName)) : null;

        return new MediaThumbnailViewHolder(thumbnailView);
    }

    @Override
    public MultipleRVAdapterWrapper.ViewTypeMap getViewTypeMap() {
        return new MultipleRVAdapterWrapper.ViewTypeMap(PLUGIN_TO_VIEW_TYPE_MAP);
    }

    @Override
    public int getViewTypeCount() {
        // One view type per map entry, currently four.
        return PLUGIN_TO_VIEW_TYPE_MAP.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // An item type missing from the map makes get return null, and unboxing that to int
        // throws; the catch then returns INVALID_ID, just as for any other failure.
        try {
            final String itemType = getItemType(position);
            return PLUGIN_TO_VIEW_TYPE_MAP.get(itemType);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Issue in getItemViewType at position " + position, e);
        }

        return INVALID_ID;
    }

    /**
     * Lets subclasses choose the view style, such as list or family views, from the factory
     * selected for the item type.
     */
    protected abstract ThumbnailView createViewFromFactory(ThumbnailViewFactory thumbnailViewFactory);

    /**
     * Optional grouping strategy that places an item tuple in a section; getItemSection calls it
     * only when one is set.
     */
    public interface MetadataSectionFactory {
        SectionItem.Section createSectionForItem(Tuple item);
    }
}
