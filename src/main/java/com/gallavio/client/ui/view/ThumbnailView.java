package com.gallavio.client.ui.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallavio.client.collection.MetadataItem;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.sapi.models.label.Point;
import com.gallavio.storage.Tuple;

/**
 * A interface handling a view for an thumbnail in a grid of thumbnails.
 */
public interface ThumbnailView {

    /**
     * Interface for providing missing thumbnail handler.
     */
    public interface MissingThumbnailHandler {
        /**
         * Called with the item tuple whose thumbnail is not stored locally.
         */
        void handleMissingThumbnailForItem(Tuple tuple);
    }

    /**
     * Possible status of removal marks for scheduled items.
     */
    public enum DownloadMarkStatus {
        /**
         * The item has no download mark.
         */
        NONE,
        /**
         * The item is queued for download but not started.
         */
        SCHEDULED_FOR_DOWNLOAD,
        /**
         * The item is being downloaded.
         */
        DOWNLOADING,
    }

    /**
     *
     * An insecure way to perform the job. It will be replaced later.
     * @param item the data tuple representing the metadata for the current thumbnail.
     * @param plugin the plugin to which the item when clicked refers.
     */
    @Deprecated
    public void setItemMetadata(Tuple item, RefreshablePlugin plugin);

    /**
     *
     * <p>
     * Slightly better way to deal with the various threads on the Android side. What was good enough in abstract form
     * is not good enough here. Optional because we should attach a LifecycleOwner but to do this we must know the
     * future use case scenario and come up with the most convenient solution.
     * </p>
     *
     * <p>
     * For MVI a better solution would be to have an observable which notifies the thumbnail-view. But for outside
     * Android implementation is harder to do.
     * </p>
     *
     * @param bindToken
     */
    void setItemMetadata(MetadataItem metadataItem, BindToken bindToken);

    /**
     * Set as the on click listener for the thumbnail.
     * @param listener the listener to be called when the thumbnail
     *        is clicked
     */
    public void setOnClickListener(OnClickListener listener);

    /**
     * Set as the long click listener for the thumbnail.
     * @param listener the long click listener to be called to perform
     *        specific actions when the user executes a long click on
     *        the thumbnail.
     */
    public void setOnLongClickListener(OnLongClickListener listener);

    /**
     * Returns if the thumbnail is currently selected.
     * @return true if the thumbnail is selected, false if not.
     */
    public boolean isItemSelected();

    /**
     * Return a new {@link BindToken} for associating the view to a specific tuple.
     * @param tuple
     * @return
     */
    BindToken getBindToken(Long tuple);

    /**
     * Sets the current item as selected (or unselected depending on the
     * parameter).
     * @param selected flag specifying if the item thumbnail must be selected or unselected.
     */
    public void setItemSelected(boolean selected);

    /**
     * Sets the path where to find the thumbnail image.
     * @param thumbnailPath the path where the thumbnail image is located.
     *                      If null, a standard image will be used.
     */
    void setThumbnailPath(@Nullable String thumbnailPath, BindToken bindToken);

    /**
     * Returns the thumbnail view.
     * @return the thumbnail view.
     */
    public Object getThumbnailView();

    /**
     * Sets the padding from the internal border of the thumbnail view
     * to the thumbnail image.
     * @param left left padding
     * @param top top padding
     * @param right right padding
     * @param bottom bottom padding
     */
    public void setPadding(int left, int top, int right, int bottom);

    /**
     * Returns the data tuple for the current item represented with this
     * thumbnail view.
     * @return the current item data tuple
     */
    public Tuple getItem();

    /**
     * Returns the item id of the content this views is displaying.
     * @return
     */
    Long getItemId();

    /**
     * TODO: Make sure to convert every usage of the refresh plugin to ask through this interface
     */
     int getThumbWidth();

    /**
     *
     * TODO: Make sure to convert every usage of the refresh plugin to ask through this interface
     * @return
     */
     int getThumbHeight();

    /**
     * Thumbnail view might change sizes in different contexts (e.g. square vs rectangle) thus the size depends
     * on the currently inflated xml layout
     *
     * @param thumbnailPath
     * @return true if is big enough or the size of the widget not yet computed
     */
    boolean isThumbnailBigEnough(String thumbnailPath);

    /**
     * Reset the current internal state. This is usually used to stop any asynchronous behaviour. Every view should
     * be resetted before being added back into the recycler-view.
     */
    void reset();

    /**
     * Notifies the view that it is now or is not highlighted
     * @param highlighted true if the view is highlighted, false otherwise
     */
    void setHighlighted(boolean highlighted);

    /**
     * Uses the provided handler when the thumbnail for an item cannot be found locally.
     * @param handler the handler to use or {@code null} if the view wants to handle the case by itself.
     */
    void setMissingThumbnailHandler(MissingThumbnailHandler handler);

    /**
     * Update this view to reflect the provided status.
     * @param status Provides the status of an item which is scheduled for removal.
     */
    void updateDownloadMarkStatus(DownloadMarkStatus status);

    /**
     * Enables or disables download and upload marks
     * @param enabled true if enabled, false otherwise
     */
    void setMarksEnabled(boolean enabled);

     /**
     * Sets the top-left and bottom-right point indicating the boundaries of the cropping area from which the
     * thumbnail-view image will be picked. Every value is relative to the width and and height being respectively one
     * and comes from server
     * @param topLeft
     * @param bottomRight
     * @throws IllegalArgumentException if the width or height are greater than one or less than 0
     * @throws IllegalArgumentException if the top left point is after compared to the bottom right one
     */
    void setCenterBoundary(@NonNull Point topLeft, @NonNull Point bottomRight);

    /**
     * Ties asynchronous thumbnail work to one item; once the view is reused, work holding an
     * invalidated token is discarded.
     */
    public static class BindToken {

        /**
         * May be null, since the constructor accepts any Long.
         */
        private Long itemId;

        /**
         * Boolean will work for MVI. MVVM requires something else (e.g. AtomicInteger, TODO: discover edge cases)
         */
        private volatile boolean valid;

        /**
         * TODO: Must have for tuple types
         * @param itemId
         */
        public BindToken(Long itemId) {
            // A new token starts valid.
            this.itemId = itemId;
            valid = true;
        }

        /**
         * valid is volatile, so a worker thread reading isValid sees this change without extra
         * locking.
         */
        public void invalidate() {
            valid = false;
        }

        /**
         * Callers check this before applying results to the view.
         */
        public boolean isValid() {
            return valid;
        }

        public Long getItemId() {
            return itemId;
        }
    }
}
