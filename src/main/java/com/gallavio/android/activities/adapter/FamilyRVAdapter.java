package com.gallavio.android.activities.adapter;

import android.database.Cursor;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.gallavio.client.source.family.FamilyItemsMetadata;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.client.ui.view.ThumbnailViewBinder;
import com.gallavio.client.ui.view.ThumbnailViewFactory;
import com.gallavio.client.ui.view.ThumbnailViewFactoryProvider;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter responsible for showing family items.
 *
 * @see CursorRVAdapter
 */
public class FamilyRVAdapter extends BaseASyncCursorRVAdapter {

    private static final String TAG_LOG = FamilyRVAdapter.class.getSimpleName();

    /**
     * The view type numbers here (11 to 14) are kept apart from the other adapters' ranges, likely
     * for when adapters are combined through MultipleRVAdapterWrapper.
     */
    private static final Map<String, Integer> PLUGIN_TO_VIEW_TYPE_MAP = new HashMap<>();

    private final FamilyItemsMetadata familyItemsMetadata = new FamilyItemsMetadata();
    private final ThumbnailViewFactoryProvider thumbnailViewFactoryProvider;
    private final ThumbnailViewBinder thumbnailViewBinder;
    private final MetadataSectionFactory metadataSectionFactory;

    private static final int PICTURE_VIEW_TYPE = 11;
    private static final int VIDEO_VIEW_TYPE = 12;
    private static final int AUDIO_VIEW_TYPE = 13;
    private static final int FILE_VIEW_TYPE = 14;

    /**
     * Initializes the static item type to view type map.
     */
    static {
        PLUGIN_TO_VIEW_TYPE_MAP.put("picture", PICTURE_VIEW_TYPE);
        PLUGIN_TO_VIEW_TYPE_MAP.put("video", VIDEO_VIEW_TYPE);
        PLUGIN_TO_VIEW_TYPE_MAP.put("audio", AUDIO_VIEW_TYPE);
        PLUGIN_TO_VIEW_TYPE_MAP.put("file", FILE_VIEW_TYPE);
    }

    /**
     * Builds and initializes new family adapter for populating family item views.
     *
     * @param thumbnailViewFactoryProvider provides {@link ThumbnailView} creation factories to bind thumbnail images
     * @param thumbnailViewBinder          binds item metadata and local thumbnails to views
     * @param metadataSectionFactory creates sections from item metadata
     * @param isSharingAvailable whether sharing is available
     */
    public FamilyRVAdapter(final ThumbnailViewFactoryProvider thumbnailViewFactoryProvider,
                           final ThumbnailViewBinder thumbnailViewBinder,
                           final MetadataSectionFactory metadataSectionFactory,
                           final boolean isSharingAvailable) {
        // A null cursor is passed to start with, so until a cursor is swapped in the data counts
        // as not valid.
        super(null, isSharingAvailable);
        this.thumbnailViewFactoryProvider = thumbnailViewFactoryProvider;
        this.thumbnailViewBinder = thumbnailViewBinder;
        this.metadataSectionFactory = metadataSectionFactory;
    }

    @Override
    public void onBindViewHolder(MediaThumbnailViewHolder holder, int position) {
        // The cursor is moved here before the super call, so the parent binds against the row for
        // this position.
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        super.onBindViewHolder(holder, position);
    }

    @Override
    protected Object getExtras(Cursor cursor) {
        // The item type string becomes the extra passed to the async-binder check and to metadata
        // binding.
        return getItemType(cursor);
    }

    @Override
    protected boolean getUseAsyncBinderForItem(Long itemId, Object extra) {
        // The non-short-circuit & still calls both checks; async binding needs both to agree.
        return super.getUseAsyncBinderForItem(itemId, extra) & useAsyncBinderForItemType((String)extra);
    }

    private boolean useAsyncBinderForItemType(String itemType){
        //file items are not bound asynchronously
        return !itemType.equals("file");
    }

    @Override
    protected Disposable bindMetadataAndLocalThumbnail(ThumbnailView thumbnailView, Long itemId, ThumbnailView.BindToken bindToken, Object extra) {
        return bindMetadataForType(thumbnailView, (String)extra, itemId, bindToken);
    }

    @Nullable
    private ThumbnailView createViewForType(String mediaType) {
        if (mediaType == null) {
            return null;
        }

        final ThumbnailViewFactory thumbnailViewFactory = thumbnailViewFactoryProvider.getThumbnailViewFactoryForType(mediaType);
        return thumbnailViewFactory.createFamilyThumbnailView();
    }

    private Disposable bindMetadataForType(ThumbnailView thumbnailView, String mediaType, Long itemId, ThumbnailView.BindToken bindToken) {
        try {
            final Tuple tuple = getItemTuple(itemId);
            // Items missing from the family metadata get no binding and no disposable.
            if (tuple != null) {
                return thumbnailViewBinder.bindMetadataAndLocalThumbnail(thumbnailView, tuple, bindToken);
            }
            return null;
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to bind view", e);
            return null;
        }
    }

    /**
     * Retrieves tuple object (containing all data of item obtained from query)
     *
     * @param itemId id of target item
     * @return the item tuple
     */
    @Override
    public Tuple getItemTuple(Long itemId) {
        return familyItemsMetadata.getItem(itemId);
    }

    /**
     * Generates {@link SectionItem.Section} for item at current position
     *
     * @param position item's position in a collection
     * @return new instance of a section at specified position
     */
    @Override
    public SectionItem.Section getItemSection(int position) {
        SectionItem.Section offlineItemSection = null;
        // With no factory, or when the lookup or section creation fails, the item has no section
        // and null is returned.
        if(metadataSectionFactory != null) {
            try {
                final Tuple tuple = getItemTuple(getItemId(position));
                if (tuple != null) {
                    offlineItemSection = metadataSectionFactory.createSectionForItem(tuple);
                }
            } catch (Exception ex) {
                Log.error(TAG_LOG, "Failed to create section for item at position: " + position, ex);
            }
        }
        return offlineItemSection;
    }

    @Override
    public MediaThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is a reverse lookup by value; for example viewType 12 gives "video". Unknown view
        // types return a null holder.
        for (Map.Entry<String, Integer> entry : PLUGIN_TO_VIEW_TYPE_MAP.entrySet()) {
            if(entry.getValue() == viewType) {
                final String type = entry.getKey();
                return new MediaThumbnailViewHolder(createViewForType(type));
            }
        }
        return null;
    }

    @Override
    public final int getItemViewType(int position) {
        try {
            String type = getItemType(position);
            // An unknown type makes get() return null, and unboxing it throws; the catch then
            // returns INVALID_ID.
            return PLUGIN_TO_VIEW_TYPE_MAP.get(type);
        } catch (Exception ex) {
            Log.error(TAG_LOG, () -> "Issue in getItemViewType at position " + position, ex);
            return INVALID_ID;
        }
    }

    @Override
    public MultipleRVAdapterWrapper.ViewTypeMap getViewTypeMap() {
        return new MultipleRVAdapterWrapper.ViewTypeMap(PLUGIN_TO_VIEW_TYPE_MAP);
    }

    @Override
    public int getViewTypeCount() {
        return PLUGIN_TO_VIEW_TYPE_MAP.size();
    }


    /**
     * A factory that can produce media item data wrapped in {@link SectionItem.Section}
     */
    public interface MetadataSectionFactory {

        /**
         * Generate section wrapped over item tuple fields
         *
         * @param itemTuple item whose data is inspected
         * @return a new instance of a section object with generated fields
         */
        SectionItem.Section createSectionForItem(Tuple itemTuple);
    }
}
