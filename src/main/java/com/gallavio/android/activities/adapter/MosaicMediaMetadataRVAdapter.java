/*
 * Sizes media thumbnails for a staggered grid. Each cell's width is the RecyclerView's measured
 * width divided by the span count, and its height follows the item's aspect ratio. The ratio is
 * looked up first in the current cursor row and then in the item's tuple. Failing both, the bounds
 * of the local thumbnail file are used, and if those are unavailable too the cell is square. The
 * RecyclerView is captured in onAttachedToRecyclerView, so settleHolderViewSize relies on
 * attachment having already happened.
 */
package com.gallavio.android.activities.adapter;

import android.graphics.BitmapFactory;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.gallavio.client.source.ThumbnailCreationInfo;
import com.gallavio.client.source.ThumbnailsProvider;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.client.ui.view.ThumbnailViewBinder;
import com.gallavio.client.ui.view.ThumbnailViewFactory;
import com.gallavio.client.ui.view.ThumbnailViewFactoryProvider;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

public class MosaicMediaMetadataRVAdapter extends MediaMetadataRVAdapter {

    private static final String TAG = MosaicMediaMetadataRVAdapter.class.getSimpleName();
    /**
     * Number of grid columns that the measured width is divided by; it must be positive, since
     * integer division by zero throws in settleHolderViewSize.
     */
    private int mSpanCount;
    /**
     * Stays null until onAttachedToRecyclerView runs; settleHolderViewSize reads its measured
     * width.
     */
    private RecyclerView mAssignedRecyclerView;

    public MosaicMediaMetadataRVAdapter(ThumbnailViewFactoryProvider thumbnailViewFactoryprovider,
                                        ThumbnailViewBinder thumbnailViewBinder, MetadataSectionFactory sectionFactory,
                                        boolean metadataPagingSupported, int spanCount) {
        super(thumbnailViewFactoryprovider, thumbnailViewBinder, sectionFactory, metadataPagingSupported);
        this.mSpanCount = spanCount;
    }

    /**
     * Only holders sized after this call use the new count, because nothing is re-laid out or
     * notified here.
     */
    public void setSpanCount(int spanCount) {
        this.mSpanCount = spanCount;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so that later sizing can read the width of the list this adapter is shown in.
        this.mAssignedRecyclerView = recyclerView;
    }

    @Override
    protected ThumbnailView createViewFromFactory(ThumbnailViewFactory thumbnailViewFactory) {
        // The factory's mosaic variant is used instead of the default thumbnail view.
        return thumbnailViewFactory.createMosaicThumbnailView();
    }

    /**
     * A subclass returning true skips both the cursor and the tuple lookups, so sizing goes
     * straight to the thumbnail file bounds or a square cell.
     */
    protected boolean skipCheckingThumbnailAspectRatioInDb() {
        return false;
    }

    @Override
    protected void settleHolderViewSize(MediaThumbnailViewHolder mediaThumbnailViewHolder, int position) {
        // The new item width is the previous (global and visible) width divided the number of span, we can
        // compute it a priori
        int itemWidth = mAssignedRecyclerView.getMeasuredWidth() / this.mSpanCount;
        // The id is only needed to fetch the item tuple if the cursor gives no ratio.
        Long itemId = getItemId(position);

        double aspectRatio = 0;
        // Before the first layout pass the measured width is 0, and then the holder's layout
        // params are left untouched.
        if (itemWidth > 0) {
            // Subclasses may skip reading the thumbnail aspect ratio stored in the db
            if (!skipCheckingThumbnailAspectRatioInDb()) {
                try {
                    // Any exception here, such as a missing column, is logged and leaves the ratio
                    // at 0, which sends control to the tuple lookup.
                    long lngDbValue = mCursor.getLong(mCursor.getColumnIndex("thumbnail_aspect_ratio"));
                    aspectRatio = ThumbnailCreationInfo.dbAspectRatioToPlainNormalized(lngDbValue);
                } catch (Exception exception) {
                    Log.error(TAG, "Exception while reading from tuple", exception);
                }
            }
            // The ratio is width over height: a 360-pixel cell with ratio 1.5 gets a height of
            // 240.
            if (Double.compare(aspectRatio, 0) != 0) {
                mediaThumbnailViewHolder.itemView.setLayoutParams(
                        new StaggeredGridLayoutManager.LayoutParams(itemWidth, (int) (itemWidth / aspectRatio)));
            } else {
                // The aspect ratio was not found in the cursor, let's look for it inside the item tuple
                Tuple itemTuple = getItemTuple(itemId);
                if (!skipCheckingThumbnailAspectRatioInDb()) {
                    try {
                        long lngDbValue = itemTuple.getLongField(itemTuple.getColIndexOrThrow("thumbnail_aspect_ratio"));
                        aspectRatio = ThumbnailCreationInfo.dbAspectRatioToPlainNormalized(lngDbValue);
                    } catch (Exception exception) {
                        Log.error(TAG, "Exception while reading from tuple", exception);
                    }
                }
                if (Double.compare(aspectRatio, 0) != 0) {
                    mediaThumbnailViewHolder.itemView.setLayoutParams(
                            new StaggeredGridLayoutManager.LayoutParams(itemWidth, (int) (itemWidth / aspectRatio)));
                } else {
                    // No aspect ratio is available: if the item already has a local thumbnail, its bounds
                    // give the height, otherwise the item is laid out as a square
                    ThumbnailsProvider.ThumbnailInfo localThumbnail = ThumbnailsProvider.getLocalThumbnails(itemTuple);
                    // Setting inJustDecodeBounds reads only the image dimensions into the options
                    // without decoding pixels.
                    BitmapFactory.Options dimensions = new BitmapFactory.Options();
                    dimensions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(localThumbnail.thumbnailPath, dimensions);
                    // If the file cannot be decoded, outWidth is not positive. Otherwise the
                    // height keeps the file's proportions: a 360 cell with a 200x300 thumbnail
                    // gets 360 / 200 * 300 = 540, with the double cast keeping the fraction.
                    if (dimensions.outWidth > 0) {
                        mediaThumbnailViewHolder.itemView.setLayoutParams(
                                new StaggeredGridLayoutManager.LayoutParams(itemWidth,
                                        (int) ((double) itemWidth / dimensions.outWidth * dimensions.outHeight)));
                    } else {
                        // With no usable size from any source, the cell is a square of the item
                        // width.
                        mediaThumbnailViewHolder.itemView.setLayoutParams(
                                new StaggeredGridLayoutManager.LayoutParams(itemWidth, itemWidth));
                    }
                }
            }
        }
    }
}
