/*
 * Binds cursor rows to thumbnail views either directly or through background executors, so that
 * slow database and file access runs off the UI thread. onBindViewHolder either calls
 * bindMetadataAndLocalThumbnail at once, or queues a BindLocalTask on a single-thread executor and
 * a drawable task on a six-thread executor. Both tasks and the returned Disposable are recorded in
 * the MediaThumbnailViewHolder. When a holder is rebound or recycled, that state is used to
 * dispose the previous binding and pull still-queued tasks out of the queues. Subclasses supply
 * the binding itself, the tuple lookup and optional per-row extras.
 */
package com.gallavio.android.activities.adapter;

import android.database.Cursor;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gallavio.android.source.media.MediaBaseThumbnailView;
import com.gallavio.android.source.media.MediaThumbnailView;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.storage.Tuple;
import com.gallavio.util.RXUtils;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Cursor adapter using an asynchronous call to populate items. It's needed since access
 * to database and filesystem may be slow (and block the UI thread).
 */
public abstract class BaseASyncCursorRVAdapter extends CursorRVAdapter<BaseASyncCursorRVAdapter.MediaThumbnailViewHolder> implements SectionItem {

    /**
     * Carries the per-row state needed to cancel work: the pending local and drawable tasks and
     * the Disposable of the current binding. The item view must be a ThumbnailView that is also an
     * Android View, since it is cast both ways.
     */
    public static class MediaThumbnailViewHolder extends RecyclerView.ViewHolder {
        BindLocalTask bindLocalTask;
        MediaThumbnailView.BindDrawableTask bindDrawableTask;
        Disposable disposable;

        public MediaThumbnailViewHolder(ThumbnailView itemView) {
            super((View)itemView);
        }

        public ThumbnailView getThumbnailView() {
            return (ThumbnailView) itemView;
        }

        public BindLocalTask getBindLocalTask() {
            return bindLocalTask;
        }

        public void setBindLocalTask(BindLocalTask bindLocalTask) {
            this.bindLocalTask = bindLocalTask;
        }

        public void setBindDrawableTask(MediaThumbnailView.BindDrawableTask bindDrawableTask) {
            this.bindDrawableTask = bindDrawableTask;
        }

        public MediaThumbnailView.BindDrawableTask getBindDrawableTask() {
            return bindDrawableTask;
        }

        public void setDisposable(Disposable disposable) {
            this.disposable = disposable;
        }

        public Disposable getDisposable() {
            return disposable;
        }
    }

    /**
     * Runs one deferred metadata-and-thumbnail bind on the local executor thread, and stores the
     * resulting Disposable on the holder so a later rebind or recycle can dispose it.
     */
    private class BindLocalTask implements Runnable {

        private final MediaThumbnailViewHolder viewHolder;
        private final ThumbnailView thumbnailView;
        private final Long itemId;
        private final ThumbnailView.BindToken token;
        private final Object extras;

        public BindLocalTask(MediaThumbnailViewHolder viewHolder, ThumbnailView thumbnailView, Long itemId, ThumbnailView.BindToken token, Object extras) {
            this.viewHolder = viewHolder;
            this.thumbnailView = thumbnailView;
            this.itemId = itemId;
            this.token = token;
            this.extras = extras;
        }

        @Override
        public void run() {
            // A null token is treated as always valid; a non-null token that has gone invalid ends
            // the task without binding.
            if(token != null && !token.isValid()) {
                return;
            }

            Disposable disposable = bindMetadataAndLocalThumbnail(thumbnailView, itemId, token, extras);
            viewHolder.setDisposable(disposable);
        }

        // Tasks bound to the same ThumbnailView are equal, so a pending one can be
        // found and removed from the queue.

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof BindLocalTask)) {
                return false;
            }

            BindLocalTask anotherTask = (BindLocalTask) o;
            return anotherTask.thumbnailView == this.thumbnailView;
        }

        @Override
        public int hashCode() {
            // Built from the view's hash only, matching equals, so a new task for the same view
            // finds the pending one in the queue.
            return 65 + (this.thumbnailView != null ? this.thumbnailView.hashCode() : 0);
        }
    }

    abstract Tuple getItemTuple(Long itemId);

    private static final String TAG_LOG = "BaseASyncCursorRVAdapter";

    private final boolean mAsync;

    private final BlockingQueue<Runnable> bindLocalQueue;
    private final Executor bindLocalExecutor;

    private final BlockingQueue<Runnable> bindRemoteQueue;
    private final Executor bindRemoteExecutor;

    private final BlockingQueue<Runnable> bindDrawableQueue;
    private final Executor bindDrawableExecutor;


    public BaseASyncCursorRVAdapter(Cursor cursor, boolean asyncThumbs) {
        super(cursor);
        mAsync = asyncThumbs;

        bindLocalQueue = new LinkedBlockingQueue<Runnable>();
        // One thread only, so local binds run one at a time in queue order. The queue is
        // unbounded, so extra tasks wait rather than being rejected, and allowCoreThreadTimeOut
        // lets the thread end after one idle second.
        bindLocalExecutor = new ThreadPoolExecutor(1, 1,
                1, TimeUnit.SECONDS,
                bindLocalQueue, new PriorityThreadFactory(Thread.NORM_PRIORITY));
        ((ThreadPoolExecutor) bindLocalExecutor).allowCoreThreadTimeOut(true);

        bindRemoteQueue = new LinkedBlockingQueue<Runnable>();
        bindRemoteExecutor = new ThreadPoolExecutor(6, 6,
                1, TimeUnit.SECONDS,
                bindRemoteQueue, new PriorityThreadFactory(Thread.NORM_PRIORITY));
        ((ThreadPoolExecutor) bindRemoteExecutor).allowCoreThreadTimeOut(true);

        bindDrawableQueue = new LinkedBlockingQueue<Runnable>();
        // Drawable tasks get six threads at maximum priority, ahead of the normal-priority local
        // thread.
        bindDrawableExecutor = new ThreadPoolExecutor(6, 6,
                1, TimeUnit.SECONDS,
                bindDrawableQueue, new PriorityThreadFactory(Thread.MAX_PRIORITY));
        ((ThreadPoolExecutor) bindDrawableExecutor).allowCoreThreadTimeOut(true);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Recycled holders drop their work: the current binding is disposed, and any tasks still
        // waiting in the local or drawable queue are removed. A task that has already started is
        // not affected by removal from its queue.
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
                if (holder instanceof MediaThumbnailViewHolder) {
                    MediaThumbnailViewHolder h = (MediaThumbnailViewHolder) holder;

                    BindLocalTask undeliveredBLTask = h.getBindLocalTask();
                    Disposable disposable = h.getDisposable();

                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                    if(undeliveredBLTask != null) {
                        bindLocalQueue.remove(undeliveredBLTask);
                    }

                    MediaThumbnailView.BindDrawableTask undeliveredBDTask = h.getBindDrawableTask();
                    if (undeliveredBDTask != null) {
                        bindDrawableQueue.remove(undeliveredBDTask);
                    }
                }
            }
        });
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Clears the listener set in onAttachedToRecyclerView, so the recycler view no longer
        // calls back into this adapter.
        recyclerView.setRecyclerListener(null);
    }

    protected void settleHolderViewSize(MediaThumbnailViewHolder holder, int position) {}

    /**
     * Per-item hook; returning false for an item forces synchronous binding for it even when async
     * thumbnails are enabled.
     */
    protected boolean getUseAsyncBinderForItem(Long itemId, Object extras) {
        return mAsync;
    }

    /**
     * Binds metadata & thumbs. Metadata could be retrieved from DB or it could be passed through extras.
     * Access to DB/..., if needed, must be performed through this method
     * @param token it should be used to avoid binding view if token is no more valid
     * @param extras object passed by getExtras
     */
    protected abstract Disposable bindMetadataAndLocalThumbnail(ThumbnailView thumbnailView,
                                                          Long itemId,
                                                          ThumbnailView.BindToken token,
                                                          Object extras);

    //must not perform long tasks
    protected Object getExtras(Cursor cursor){
        return null;
    }

    @Override
    public void onBindViewHolder(MediaThumbnailViewHolder viewHolder, int position) {
        ThumbnailView view = viewHolder.getThumbnailView();
        if(view == null) {
            return;
        }
        Long itemId = getItemId(position);
        Object extras = getExtras(mCursor);

        settleHolderViewSize(viewHolder, position);
        // Disposes the previous binding of this holder before starting a new one, so a holder
        // reused for another row stops the work started for its old row.
        RXUtils.dispose(viewHolder.disposable);
        if(!getUseAsyncBinderForItem(itemId, extras)) {
            // Synchronous path: binding runs right here with a null token, so no check is made
            // whether the view was rebound.
            Disposable disposable = bindMetadataAndLocalThumbnail(view, itemId, null, extras);
            viewHolder.setDisposable(disposable);
        }
        else {
            ThumbnailView.BindToken bindToken = view.getBindToken(itemId);
            BindLocalTask bindLocalTask = new BindLocalTask(viewHolder, view, itemId, bindToken, extras);
            // The async path requires the inner thumbnail view to be a MediaBaseThumbnailView;
            // bindDrawableAsync may return null, in which case no drawable task is queued.
            MediaBaseThumbnailView contentView = ((MediaBaseThumbnailView) view.getThumbnailView());
            MediaThumbnailView.BindDrawableTask bindDrawableTask = contentView.bindDrawableAsync(viewHolder);

            // Because BindLocalTask equality is by view, this removes any still-queued task for
            // the same view, so a view scrolled quickly ends with only its latest bind pending.
            if(bindLocalQueue.contains(bindLocalTask)) {
                bindLocalQueue.remove(bindLocalTask);
            }

            if (bindDrawableQueue.contains(bindDrawableTask)) {
                bindDrawableQueue.remove(bindDrawableTask);
            }

            viewHolder.setBindLocalTask(bindLocalTask);
            viewHolder.setBindDrawableTask(bindDrawableTask);

            if (bindDrawableTask != null) {
                bindDrawableExecutor.execute(bindDrawableTask);
            }

            // The drawable task is submitted before the local task, but they run on different
            // executors, so either may finish first.
            bindLocalExecutor.execute(bindLocalTask);
        }
    }

    public String getItemType(int i) {
        // Throws IllegalStateException for a position the cursor cannot reach, such as one past
        // the last row; otherwise the type is read from the row now under mCursor.
        if (!mCursor.moveToPosition(i)) {
            throw new IllegalStateException("couldn't move cursor to position " + i);
        }
        return getItemType(mCursor);
    }

    /**
     * Creates executor threads at a fixed priority: NORM_PRIORITY for the local and remote pools,
     * and MAX_PRIORITY for the drawable pool.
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
    };
}
