/*
 * Shows the items of a Collection as thumbnails in a RecyclerView, loading the collection off the
 * main thread once the adapter is attached and filling each thumbnail in the background. When
 * attached, loadCollection runs rawCollection.load() in an AsyncTask and only afterwards publishes
 * it as the collection field, so the item count stays zero until the load ends. onBindViewHolder
 * sets click handling, selection state and cell size right away, then queues a BindTask on a
 * six-thread, lowest-priority pool that binds metadata and thumbnail bitmaps. Each holder keeps
 * its pending BindTask so the recycler listener can drop it from the queue, and a per-bind token
 * lets late downloads be matched against the current binding.
 */
package com.gallavio.android.activities.adapter;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.gallavio.android.activities.view.AndroidThumbnailView;
import com.gallavio.android.activities.view.AndroidThumbnailViewRemoteBinder;
import com.gallavio.client.collection.Collection;
import com.gallavio.client.collection.CollectionItemsSelectionHandler;
import com.gallavio.client.collection.CollectionLoadObserver;
import com.gallavio.client.collection.LoadCollectionResult;
import com.gallavio.client.collection.MetadataId;
import com.gallavio.client.collection.ViewTypes;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.client.ui.view.ThumbnailViewFactory;
import com.gallavio.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * RecyclerView adapter showing the items of a {@link Collection} as thumbnails.
 */
public class CollectionRVAdapter extends RecyclerView.Adapter<CollectionRVAdapter.CollectionViewHolder> {

    private static final String TAG_LOG = CollectionRVAdapter.class.getSimpleName();

    /**
     * Used in onCreateViewHolder to build the thumbnail view factory provider.
     */
    private final Screen screen;
    private final ThumbnailsGridView.LayoutType layoutType;
    /**
     * Kept as a field, not only inside the executor, so the recycler listener can remove tasks of
     * recycled holders before they run.
     */
    private final BlockingQueue<Runnable> bindQueue;
    private final Executor bindExecutor;
    /**
     * Stays null until the first load completes, which keeps getItemCount at zero and makes
     * getItemId and getItemViewType use the superclass values.
     */
    private Collection collection;
    /**
     * The collection handed in; loadCollection and reloadCollection call load() on it and then
     * publish it as collection.
     */
    private Collection rawCollection;
    private CollectionItemsSelectionHandler collectionItemsSelectionHandler;
    private CollectionLoadObserver collectionLoadObserver;
    /**
     * Number of columns that the RecyclerView width is split into for mosaic cells.
     */
    private int mSpanCount;

    /**
     * Set in onAttachedToRecyclerView; fixViewLayoutParams reads its measured width, so mosaic
     * binding requires the adapter to be attached.
     */
    private RecyclerView mAssignedRecyclerView;


    public CollectionRVAdapter(Screen screen, final ThumbnailsGridView.LayoutType layoutType, Collection rawCollection, int spanCount) {
        this.screen = screen;
        this.rawCollection = rawCollection;
        this.layoutType = layoutType;
        bindQueue = new LinkedBlockingQueue<>();
        // Six core and six maximum threads over an unbounded queue: at most six bind tasks run at
        // once and the rest wait; with core timeout allowed, idle threads end after one second.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(6, 6, 1L, TimeUnit.SECONDS,
                bindQueue,
                new PriorityThreadFactory(Thread.MIN_PRIORITY));
        executor.allowCoreThreadTimeOut(true);
        bindExecutor = executor;
        mSpanCount = spanCount;
        // Stable ids come from getItemId, which returns the item's collection id.
        setHasStableIds(true);
    }

    /**
     * Must be set before the adapter is attached, since onLoadStarted is only sent from
     * onPreExecute of the first load.
     */
    public CollectionRVAdapter withCollectionLoadObserver(CollectionLoadObserver collectionLoadObserver) {
        this.collectionLoadObserver = collectionLoadObserver;
        return this;
    }

    public CollectionRVAdapter withCollectionItemsSelectionHandler(CollectionItemsSelectionHandler collectionItemsSelectionHandler) {
        this.collectionItemsSelectionHandler = collectionItemsSelectionHandler;
        return this;
    }

    /**
     * Does not rebind anything; the new value applies to mosaic cells sized at later binds.
     */
    public void setSpanCount(int spanCount) {
        mSpanCount = spanCount;
    }

    /**
     * Creates bind threads with one fixed priority; the adapter passes Thread.MIN_PRIORITY.
     */
    private static class PriorityThreadFactory implements ThreadFactory {

        private final int mPriority;

        public PriorityThreadFactory(int priority) {
            mPriority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setPriority(mPriority);
            return thread;
        }
    }

    /**
     * Background work that fills one thumbnail view for one position, reading from the collection
     * captured when the task was created.
     */
    private static class BindTask implements Runnable {

        final Collection collection;
        final AndroidThumbnailView thumbnailView;
        final CollectionDownloadMarkUpdater downloadMarkUpdater;
        final ThumbnailView.BindToken bindToken;
        final int viewType;
        /**
         * Also compared in onBindViewHolder to skip queuing a second task for a holder bound to
         * the same position.
         */
        final int position;


        public BindTask(Collection collection, ThumbnailView.BindToken bindToken, AndroidThumbnailView view, CollectionDownloadMarkUpdater downloadMarkUpdater, int viewType, int position) {
            this.collection = collection;
            this.thumbnailView = view;
            this.downloadMarkUpdater = downloadMarkUpdater;
            this.bindToken = bindToken;
            this.viewType = viewType;
            this.position = position;
        }

        @Override
        public void run() {
            // Only FILE and AUDIO view types get metadata bound, followed by a refresh of the
            // download mark.
            if (thumbnailViewNeedsMetadata(viewType)) {
                AndroidThumbnailViewRemoteBinder.bindMetadataItem(thumbnailView, bindToken, collection.getMetadataItem(position));
                downloadMarkUpdater.update();
            }
            // Bitmaps are fetched only when the media type's plugin supports thumbnails; both the
            // small and big thumbnail URLs are passed.
            if (thumbnailViewNeedsBitmap(viewType)) {
                AndroidThumbnailViewRemoteBinder.bindBitmaps(thumbnailView,
                        bindToken,
                        collection.getSmallThumbnailUrl(position),
                        collection.getBigThumbnailUrl(position));
            }
        }

        private boolean thumbnailViewNeedsMetadata(int v) {
            // View types are ViewTypes.ViewType ordinals, as produced by getItemViewType.
            return ViewTypes.ViewType.FILE.ordinal() == v
                    || ViewTypes.ViewType.AUDIO.ordinal() == v;
        }

        private boolean thumbnailViewNeedsBitmap(int v) {
            // Maps the view type back to its media type and asks that type's plugin.
            return MediaTypePluginManager.getMediaTypePlugin(ViewTypes.getMediaType(v)).supportsThumbnailAndPreview();
        }
    }


    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mAssignedRecyclerView = recyclerView;
        // Loading starts here, so each attachment to a RecyclerView loads the collection again.
        loadCollection(rawCollection);

        // On recycle, a task still waiting in the queue is removed and the holder's reference
        // cleared, so the next bind queues a fresh task; a task already running is not in the
        // queue and finishes.
        recyclerView.setRecyclerListener((holder) -> {
            if (holder instanceof CollectionViewHolder) {
                BindTask bindTask = ((CollectionViewHolder) holder).getBindTask();
                if (bindTask != null) {
                    bindQueue.remove(bindTask);
                    ((CollectionViewHolder) holder).setBindTask(null);
                }
            }
        });
    }

    /**
     * Any exception from load() is logged and turned into an Error result with
     * "collection_load_error", so onPostExecute runs on success and failure alike.
     */
    private void loadCollection(final Collection rawCollection) {
        new AsyncTask<Object, Object, LoadCollectionResult>() {
            @Override
            protected void onPreExecute() {
                if (collectionLoadObserver != null) {
                    collectionLoadObserver.onLoadStarted();
                }
            }

            @Override
            protected LoadCollectionResult doInBackground(Object... params) {
                LoadCollectionResult result;

                try {
                    result = rawCollection.load();
                } catch (Exception e) {
                    if (Log.isLoggable(Log.ERROR)) {
                        Log.error(TAG_LOG, "Cannot load the collection", e);
                    }
                    result = new LoadCollectionResult(LoadCollectionResult.Status.Error,
                            "collection_load_error");
                }

                return result;
            }

            @Override
            protected void onPostExecute(final LoadCollectionResult result) {
                // Published on the main thread even when the result is an error, then the observer
                // is told and the whole list refreshed.
                collection = rawCollection;
                if (collectionLoadObserver != null) {
                    collectionLoadObserver.onLoadCompleted(result);
                }
                notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Same load and publish as loadCollection but with an empty onPreExecute, so the observer
     * receives onLoadCompleted without a preceding onLoadStarted.
     */
    public void reloadCollection() {
        new AsyncTask<Object, Object, LoadCollectionResult>() {
            @Override
            protected LoadCollectionResult doInBackground(Object... params) {
                LoadCollectionResult result;

                try {
                    result = rawCollection.load();
                } catch (Exception e) {
                    if (Log.isLoggable(Log.ERROR)) {
                        Log.error(TAG_LOG, () -> "Cannot load the collection", e);
                    }
                    result = new LoadCollectionResult(LoadCollectionResult.Status.Error,
                            "collection_load_error");
                }

                return result;
            }

            @Override
            protected void onPostExecute(final LoadCollectionResult result) {
                collection = rawCollection;
                if (collectionLoadObserver != null) {
                    collectionLoadObserver.onLoadCompleted(result);
                }
                notifyDataSetChanged();
            }

            @Override
            protected void onPreExecute() {
            }
        }.execute();
    }

    /**
     * The view type is decoded to a media type whose plugin supplies the factory; each holder gets
     * one download mark updater that it reuses across binds.
     */
    @Override
    public CollectionViewHolder onCreateViewHolder(final ViewGroup parent,
                                                   int viewType) {

        final ThumbnailViewFactory thumbnailViewFactory =
                MediaTypePluginManager.createThumbnailViewFactoryProvider(screen)
                        .getThumbnailViewFactoryForType(ViewTypes.getMediaType(viewType));

        final AndroidThumbnailView thumbnailView = createThumbnailView(thumbnailViewFactory);

        final CollectionViewHolder collectionViewHolder = new CollectionViewHolder(thumbnailView);
        final CollectionDownloadMarkUpdater collectionDownloadMarkUpdater =
                new CollectionDownloadMarkUpdater(collectionViewHolder);
        collectionViewHolder.setCollectionDownloadMarkUpdater(
                collectionDownloadMarkUpdater);

        return collectionViewHolder;
    }

    /**
     * List and Mosaic use their own factory methods; any other layout type gets the grid view, and
     * each result is cast to AndroidThumbnailView.
     */
    private AndroidThumbnailView createThumbnailView(final ThumbnailViewFactory thumbnailViewFactory) {
        final AndroidThumbnailView thumbnailView;
        switch (layoutType) {
            case List:
                thumbnailView = (AndroidThumbnailView)thumbnailViewFactory.createListThumbnailView();
                break;
            case Mosaic:
                thumbnailView = (AndroidThumbnailView)thumbnailViewFactory.createMosaicThumbnailView();
                break;
            default:
                thumbnailView = (AndroidThumbnailView)thumbnailViewFactory.createGridThumbnailView();
                break;
        }
        return thumbnailView;
    }

    @Override
    public void onBindViewHolder(final CollectionViewHolder holder,
                                 final int position) {

        final AndroidThumbnailView thumbnailView = holder.getThumbnailView();

        if (thumbnailView == null) {
            return;
        }

        // Sizes the cell before content arrives so mosaic rows take their final height at bind
        // time.
        fixViewLayoutParams(holder, position);

        // The listeners capture this bind's position and read the handler at click time, so a
        // handler set after binding still receives clicks.
        thumbnailView.setOnClickListener(() -> {
            if (collectionItemsSelectionHandler != null) {
                collectionItemsSelectionHandler.onItemClick(position, thumbnailView);
            }
        });

        thumbnailView.setOnLongClickListener(() -> {
            if (collectionItemsSelectionHandler != null) {
                collectionItemsSelectionHandler.onItemLongClick(position, thumbnailView);
            }
        });

        thumbnailView.setItemSelected(collectionItemsSelectionHandler.isItemSelected(position));


        holder.setMetadataId(collection.getMetadataId(position));

        // Refreshed on every bind, including binds that skip queuing a task below.
        holder.getCollectionDownloadMarkUpdater().update();

        // The task stays on the holder until the recycler listener clears it, so rebinding the
        // same position without a recycle, for instance after notifyDataSetChanged, queues no new
        // metadata or bitmap work.
        if (holder.getBindTask() != null && holder.getBindTask().position == position) {
            // The view is already bound
            return;
        }

        // A new bindToken is generated for every binding so that when the images are actually
        // downloaded, it is possible to check whether the bindToken they are bound to is the
        // same one as the current binding. If not, it will mean that the eventual downloaded
        // images are old while we need new ones.
        final ThumbnailView.BindToken bindToken = thumbnailView.getBindToken(getItemId(position));

        // Submit the list item to be bound for later processing
        final BindTask bindTask = new BindTask(collection,
                bindToken,
                thumbnailView,
                holder.getCollectionDownloadMarkUpdater(),
                holder.getItemViewType(),
                position);
        // Stored before execute so the recycler listener can find and dequeue it.
        holder.setBindTask(bindTask);
        bindExecutor.execute(bindTask);
    }

    /**
     * Mosaic only: width is measured width divided by span count, height is width over aspect
     * ratio. Example: width 1080 with 3 spans gives a 360 cell; ratio 1.5 gives 360x240, while a
     * ratio of 0 or below, including -1, gives a 360x360 square.
     */
    private void fixViewLayoutParams(final CollectionViewHolder holder, final int position) {
        if(layoutType.equals(ThumbnailsGridView.LayoutType.Mosaic)) {
            final double aspectRatio = getAspectRatio(position);
            final int parentWidth = mAssignedRecyclerView.getMeasuredWidth();
            final int cellSize = parentWidth / mSpanCount;

            int imageWidth;
            int imageHeight;
            if (aspectRatio > 0) {
                imageWidth = cellSize;
                imageHeight = (int)((double)cellSize / aspectRatio);
            } else {
                imageWidth = cellSize;
                imageHeight = cellSize;

            }

            holder.itemView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(imageWidth, imageHeight));
        }
    }

    /**
     * Returns -1 before the collection is loaded, which fixViewLayoutParams turns into a square
     * cell.
     */
    private double getAspectRatio(int position) {
        if(collection == null) {
            return -1;
        }
        return collection.getItemAspectRatio(position);
    }

    @Override
    public int getItemCount() {
        return collection != null ? collection.getItemsCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Before loading, falls back to the superclass value, RecyclerView.NO_ID.
        return collection != null ? collection.getMetadataId(position).getCollectionId() : super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (collection != null) {
            // The ordinal is decoded again by onCreateViewHolder and BindTask through
            // ViewTypes.getMediaType.
            return collection.getItemViewType(position).ordinal();
        } else{
            return super.getItemViewType(position);
        }

    }

    /**
     * The thumbnail view is the item view; the other fields carry per-bind state set by the
     * adapter.
     */
    public static class CollectionViewHolder extends RecyclerView.ViewHolder {

        final AndroidThumbnailView thumbnailView;
        /**
         * Last task queued for this holder; null after recycle.
         */
        BindTask bindTask;
        CollectionDownloadMarkUpdater collectionDownloadMarkUpdater;
        MetadataId metadataId;


        public CollectionViewHolder(AndroidThumbnailView view) {
            super((View) view);
            thumbnailView = view;
        }

        public BindTask getBindTask() {
            return bindTask;
        }

        public void setBindTask(BindTask bindTask) {
            this.bindTask = bindTask;
        }

        public AndroidThumbnailView getThumbnailView() {
            return thumbnailView;
        }

        public MetadataId getMetadataId() {
            return metadataId;
        }

        public void setMetadataId(MetadataId metadataId) {
            this.metadataId = metadataId;
        }

        public CollectionDownloadMarkUpdater getCollectionDownloadMarkUpdater() {
            return collectionDownloadMarkUpdater;
        }

        public void setCollectionDownloadMarkUpdater(CollectionDownloadMarkUpdater collectionDownloadMarkUpdater) {
            this.collectionDownloadMarkUpdater = collectionDownloadMarkUpdater;
        }
    }
}
