/*
 * Binds label rows in a RecyclerView and loads each label's cover thumbnail away from the UI
 * thread in two stages. A BindLocalTask runs on a single low-priority thread. It finds the label's
 * cover item in the plugin that owns the label, then sets the metadata, the selection state and
 * any thumbnail already on disk. If the wanted version is not on disk and the network is
 * connected, it queues a remote task on a pool of three high-priority threads. That task downloads
 * a thumbnail or preview for a known cover item, or fetches the cover's metadata from the server.
 * A BehaviorSubject holding montage support controls whether each row shows the montage play menu
 * item.
 */
package com.gallavio.android.activities.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PublicActionMenuPresenter;
import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.view.AndroidThumbnailView;
import com.gallavio.android.activities.view.LabelsMenuProvider;
import com.gallavio.client.collection.JSONMetadataItem;
import com.gallavio.client.collection.MetadataItem;
import com.gallavio.client.collection.MetadataItemFactory;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.LabelsViewController;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.ThumbnailsProvider;
import com.gallavio.client.ui.LabelRemoteBitmapsProvider;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.dal.MontagesFeatureCompat;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapi.models.label.Boundary;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.sapisync.sapi.LabelSapiManager;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;
import com.gallavio.util.Size;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Abstract base for label adapters: subclasses provide the view holders and the cursor handling,
 * and reuse the executors, the montage flag and the cover-binding tasks declared here.
 */
public abstract class LabelsRVAdapter<VH extends RecyclerView.ViewHolder> extends CursorRVAdapter<VH> {

    private final static String TAG_LOG = "LabelsRVAdapter";

    protected SourcePlugin sourcePlugin;
    protected Screen containerScreen;
    protected LabelsViewController labelsViewController;
    /**
     * Kept as a field so abortExistingAndExecuteThisTask can pull a pending task out of the local
     * executor's queue before it runs.
     */
    protected final BlockingQueue<Runnable> bindLocalQueue;
    protected final Executor bindLocalExecutor;
    /**
     * Unbounded work queue for the remote pool, so tasks beyond the three running fetches wait
     * here and are never rejected for lack of room.
     */
    protected final BlockingQueue<Runnable> bindRemoteQueue;
    protected final Executor bindRemoteExecutor;
    /**
     * Holds the montage-visibility subscriptions made for row menus; they are cleared when the
     * adapter is detached from its RecyclerView.
     */
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Starts as false, so a montage menu item stays hidden until the feature check reports
     * support.
     */
    protected final BehaviorSubject<Boolean> montageEnabled = BehaviorSubject.createDefault(false);


    public LabelsRVAdapter(SourcePlugin plugin, final Screen containerScreen,
                           LabelsViewController labelsViewController) {
        super(null);
        this.sourcePlugin = plugin;
        this.containerScreen = containerScreen;
        this.labelsViewController = labelsViewController;
        this.bindLocalQueue = new LinkedBlockingQueue<>();
        // With one thread, a one-second keep-alive and core timeout allowed, local binds run one
        // at a time in submission order, and the thread ends after a second with no work. Minimum
        // priority keeps this work below other threads.
        this.bindLocalExecutor = new ThreadPoolExecutor(
                1, 1, 1L, TimeUnit.SECONDS, bindLocalQueue, new PriorityThreadFactory(Thread.MIN_PRIORITY));
        ((ThreadPoolExecutor) bindLocalExecutor).allowCoreThreadTimeOut(true);
        this.bindRemoteQueue = new LinkedBlockingQueue<>();
        // Up to three remote fetches run at once at maximum thread priority; idle threads also end
        // after one second because core timeout is allowed.
        this.bindRemoteExecutor = new ThreadPoolExecutor(3, 3, 1L, TimeUnit.SECONDS,
                bindRemoteQueue, new PriorityThreadFactory(Thread.MAX_PRIORITY));
        ((ThreadPoolExecutor) bindRemoteExecutor).allowCoreThreadTimeOut(true);
        // Stable ids require subclasses to return an id for each item that stays the same across
        // data changes.
        setHasStableIds(true);

        // startWith(false) emits false first and distinctUntilChanged drops repeats, so
        // montageEnabled gets only real changes. For example, false, true, true becomes false,
        // true. Values arrive on the main thread, where menu items are changed, and errors are
        // only logged.
        new MontagesFeatureCompat()
                .isMontageFeatureSupported()
                .startWith(false)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(montageEnabled::onNext, RXUtils.LOG_ERROR);
    }

    /**
     * Number of row menu actions shown as icons, passed to inflateLabelRowMenu; the base adapter
     * shows none and subclasses may raise it.
     */
    protected int getShownIcons() {
        return 0;
    }

    public LabelsViewController getLabelsViewController() {
        return labelsViewController;
    }

    /**
     * Cancels any remaining scheduled tasks that have not been run yet,
     * and starts the new task.
     */
    protected void abortExistingAndExecuteThisTask(BindLocalTask newTask) {
        // BindLocalTask equality compares only the thumbnail view, so this finds a queued task for
        // the same view even if it targets another label. For example, if view V still has a
        // pending task for label A, binding label B to V drops A's task and queues B's. A task
        // that is already running is not affected.
        if (bindLocalQueue.contains(newTask)) {
            bindLocalQueue.remove(newTask);
        }
        bindLocalExecutor.execute(newTask);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Disposes every row's montage subscription so none outlives the RecyclerView; clear
        // rather than dispose leaves the container usable if the adapter is attached again.
        getCompositeDisposable().clear();
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Builds the row menu for the label's type and attaches it to the holder, refreshing the menu
     * view before looking up the montage item. If that item is present, its visibility follows
     * montageEnabled. Because a BehaviorSubject replays its latest value, the item shows the
     * current state as soon as it subscribes. Each call adds one subscription, which lasts until
     * the adapter is detached.
     */
    protected void setupLabelRowMenu(Label label, LabelViewHolder holder, boolean allowLabelGestureMenu) {
        LabelsMenuProvider menuProvider = new LabelsMenuProvider(getStyledContext(), label,
                labelsViewController, allowLabelGestureMenu);
        PublicActionMenuPresenter menuPresenter = menuProvider.inflateLabelRowMenu(label.getLabelType(), getShownIcons());
        holder.menuView.setPresenter(menuPresenter);
        menuPresenter.updateMenuView(true);
        MenuItem playMenuItem = holder.menuView.getMenu().findItem(R.id.menu_label_play_montage);
        if (playMenuItem != null) {
            getCompositeDisposable().add(montageEnabled
                    .subscribe(playMenuItem::setVisible,
                            throwable -> Log.error(TAG_LOG, "error changing visibility of montage button", throwable))
            );
        }
    }

    protected Context getStyledContext() {
        // Assumes the containing screen is an Android Context; any other Screen makes this cast
        // throw ClassCastException.
        return (Context) containerScreen;
    }

    protected CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    /**
     * Thread factory that gives every thread it creates the same fixed priority, so the local and
     * remote pools can run at different priorities.
     */
    protected static class PriorityThreadFactory implements ThreadFactory {
        private final int mPriority;

        public PriorityThreadFactory(int priority) {
            mPriority = priority;
        }

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setPriority(mPriority);
            return thread;
        }
    }

    /**
     * Overridable source of the remote cover task used by AlbumBindLocalTask; by default it
     * fetches the cover's metadata from the server.
     */
    protected Runnable getNewBindRemoteLabelCoverTask(Label label, ThumbnailView thumbnailView,
                                                      ThumbnailView.BindToken token) {
        return new BindRemoteLabelCover(label, thumbnailView, token);
    }

    /**
     * Local binding work for one row, run on the single local thread. It may queue remote work,
     * and it is the unit that abortExistingAndExecuteThisTask replaces per view.
     */
    public class BindLocalTask implements Runnable {
        protected final ThumbnailView thumbnailView;
        protected final Label label;
        protected final ThumbnailView.BindToken token;
        protected final int position;

        public BindLocalTask(ThumbnailView thumbnailView, Label label, ThumbnailView.BindToken token, int position) {
            this.thumbnailView = thumbnailView;
            this.label = label;
            this.token = token;
            this.position = position;
        }

        @Override
        public void run() {
            // Starts false so a task whose token is already invalid does nothing at all.
            boolean needRemote = false;
            // A null token means there is no validity check; otherwise the row must still be bound
            // to this task.
            if (token == null || token.isValid()) {
                // The plugin is resolved for the label itself rather than taken from the adapter's
                // sourcePlugin field, so the cover is read from the plugin that owns the label.
                SourcePlugin sourcePlugin = Controller.getInstance().getLabels()
                        .getSourcePluginForLabel(Controller.getInstance().getRefreshablePluginManager(), label);
                Tuple item = label.getCoverItemTuple(sourcePlugin);
                needRemote = bindMetadataAndLocalThumbnail(thumbnailView, token, item, sourcePlugin);
                // With no network, the row keeps only its local binding, or nothing if none was
                // found.
                if (needRemote && PlatformFactory.createNetworkStatus().isConnected()) {
                    // Checked again because the local step blocks on thumbnail retrieval, and the
                    // row may have been rebound meanwhile.
                    if (token == null || token.isValid()) {
                        // A preview is requested only for the gallery plugin when the suggested
                        // kind is PREVIEW; a label from any other plugin gets a regular thumbnail
                        // download.
                        Runnable r = createBindRemoteTask(thumbnailView, token, item, isGalleryPugin(sourcePlugin) &&  ThumbnailsProvider.ThumbnailInfo.Kind.PREVIEW == getSuggestedKind(), sourcePlugin);

                        bindRemoteExecutor.execute(r);
                    }
                }
            }
        }

        /**
         * With no local cover tuple there is no item to download by, so the remote work falls back
         * to fetching the cover by the label's cover id.
         */
        private Runnable createBindRemoteTask(ThumbnailView thumbnailView, ThumbnailView.BindToken token, Tuple item, boolean isPreview, SourcePlugin sourcePlugin) {
            if (item == null) {
                return createBindRemoteLabelCoverTask(thumbnailView, token);
            } else {
                return new BindRemoteTask(thumbnailView, token, item, isPreview, sourcePlugin);
            }
        }

        protected Runnable createBindRemoteLabelCoverTask(ThumbnailView thumbnailView, ThumbnailView.BindToken token) {
            return new BindRemoteLabelCover(label, thumbnailView, token);
        }

        /**
         * Returns true when remote work is still needed: there is no cover item, the token is
         * already invalid, no thumbnail info came back, or the suggested kind has no file on disk.
         * It returns false only when that file exists and has been bound.
         */
        protected boolean bindMetadataAndLocalThumbnail(ThumbnailView thumbnailView,
                                                        ThumbnailView.BindToken token, Tuple item, SourcePlugin sourcePlugin) {
            boolean needRemoteThumbnail = true;

            if (item == null) {
                // no local cover item, the remote thumbnail is needed
            } else if (token == null || token.isValid()) {
                thumbnailView.setItemMetadata(item, sourcePlugin);
                // Selection is looked up by label id, so the thumbnail shows whether this label is
                // selected in the adapter.
                boolean selected = LabelsRVAdapter.this.isSelectedId(label.getId());
                thumbnailView.setItemSelected(selected);

                ThumbnailsProvider thumbnailsProvider = new ThumbnailsProvider(sourcePlugin, Controller.getInstance());
                ThumbnailsProvider.ThumbnailInfo thumbnails = null;
                // Blocks this worker thread until the provider emits its first ThumbnailInfo. If
                // the source completes empty, blockingGet returns null; an error is logged. Both
                // leave thumbnails null, so the remote path is chosen.
                try {
                    thumbnails =
                            thumbnailsProvider.getThumbnailsAsync(item, sourcePlugin, new Size(thumbnailView.getThumbWidth(), thumbnailView.getThumbHeight()))
                                    .firstElement()
                                    .blockingGet();
                } catch (Exception e) {
                    Log.error(TAG_LOG, "Error while retrieving thumbnail for item", e);
                }
                if (thumbnails != null) {
                    // When the cover defines a boundary, the view is told which region of the
                    // image to center on.
                    if (label.getCover() != null) {
                        Boundary boundary = label.getCover().getBoundary();
                        if (boundary != null) {
                            thumbnailView.setCenterBoundary(boundary.getUpperleft(), boundary.getLowerright());
                        }
                    }

                    ThumbnailsProvider.ThumbnailInfo.Kind suggestedKind = getSuggestedKind();
                    // The suggested kind counts as local only if a path is recorded and the file
                    // still exists on disk; a recorded path whose file was deleted still triggers
                    // a remote fetch.
                    if (thumbnails.isAvailable(suggestedKind) && new File(thumbnails.get(suggestedKind)).exists()) {
                        needRemoteThumbnail = false;
                        thumbnailView.setThumbnailPath(thumbnails.get(suggestedKind), token);
                    } else {
                        // Shows the best available version in the meantime, while
                        // needRemoteThumbnail stays true so a better one can be fetched.
                        thumbnailView.setThumbnailPath(thumbnails.getBest(), token);
                    }

                }
            }
            return needRemoteThumbnail;
        }

        /**
         * The base task prefers previews; subclasses can override this to request another kind.
         */
        protected ThumbnailsProvider.ThumbnailInfo.Kind getSuggestedKind() {
            return ThumbnailsProvider.ThumbnailInfo.Kind.PREVIEW;
        }


        @Override
        public boolean equals(Object o) {
            // Two tasks are equal when they target the same thumbnail view instance; label, token
            // and position are ignored, which lets the queue spot a stale task for a reused view.
            if (o instanceof LabelsRVAdapter<?>.BindLocalTask) {
                return ((BindLocalTask) o).thumbnailView == thumbnailView;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hash uses only the view, to match equals; for example a null view gives 13 * 5 + 0 =
            // 65.
            int hash = 5;
            int prime = 13;
            hash = prime * hash + (this.thumbnailView != null ? this.thumbnailView.hashCode() : 0);
            return hash;
        }


    }

    /**
     * Only the gallery plugin qualifies for preview downloads in BindLocalTask.
     */
    private boolean isGalleryPugin(SourcePlugin sourcePlugin) {
        return sourcePlugin.getId() == RefreshablePluginManager.GALLERY_ID;
    }


    /**
     * Remote fallback used when a label has no local cover item. It fetches the cover's metadata
     * from the server and hands it to the view along with the token; it does not check the token
     * itself.
     */
    private static class BindRemoteLabelCover implements Runnable {

        private final Label label;
        private final ThumbnailView thumbnailView;
        private final ThumbnailView.BindToken token;

        public BindRemoteLabelCover(Label key, ThumbnailView thumbnailView, ThumbnailView.BindToken token) {
            this.label = key;
            this.thumbnailView = thumbnailView;
            this.token = token;
        }

        @Override
        public void run() {
            MetadataItem md = getCoverMetadataItem();
            if (md != null) {
                thumbnailView.setItemMetadata(md, token);
            }
        }

        private MetadataItem getCoverMetadataItem() {
            // Shared labels are looked up with their guid as the share id; labels of any other
            // origin pass null.
            String shareId = Labels.Origin.SHARED.toString().equals(label.getOrigin()) ? label.getGuid() : null;
            Configuration configuration = Controller.getInstance().getConfiguration();
            // A new handler chain is built from the current configuration on each run, so nothing
            // is shared between concurrent remote tasks.
            SapiHandler sapiHandler = new SapiHandler(configuration, configuration.getCredentialsProvider());
            SapiSyncHandler sapiSyncHandler = new SapiSyncHandler(configuration);
            LabelSapiManager sapiManager = new LabelSapiManager(sapiHandler, sapiSyncHandler);
            JSONObject json = sapiManager.getItemMetadata(label.getCoverId(), JSONMetadataItem.JSON_METADATA_FIELDS, shareId);
            // When no metadata comes back, the method returns null and run leaves the view
            // unchanged.
            if (json != null) {
                return MetadataItemFactory.fromJSON(json);
            }
            return null;
        }

    }

    /**
     * Downloads the cover image of a label as a bitmap and sets it directly on an Android
     * thumbnail view; if the download yields null the view is left as it was.
     */
    static class BindRemoteLabelCoverForRemoteItem implements Runnable {

        private final Label label;
        private final AndroidThumbnailView thumbnailView;
        private final ThumbnailView.BindToken token;

        public BindRemoteLabelCoverForRemoteItem(Label key, AndroidThumbnailView thumbnailView, ThumbnailView.BindToken token) {
            this.label = key;
            this.thumbnailView = thumbnailView;
            this.token = token;
        }

        @Override
        public void run() {
            // Retrieve the bitmap
            String shareId = null;
            // Same share-id rule as for cover metadata: only shared labels send their guid.
            if(Labels.Origin.SHARED.toString().equals(label.getOrigin())) {
                shareId = label.getGuid();
            }
            LabelRemoteBitmapsProvider remoteProvider = createLabelRemoteBitmapsProvider();
            Bitmap coverBitmap = remoteProvider.getCoverBitmap(label.getCoverId(), shareId);
            if (coverBitmap != null) {
                // Set the downloaded bitmap
                thumbnailView.setThumbnailBitmap(coverBitmap, token);
            }
        }

        private LabelRemoteBitmapsProvider createLabelRemoteBitmapsProvider() {
            Configuration configuration = Controller.getInstance().getConfiguration();
            SapiHandler sapiHandler = new SapiHandler(configuration, configuration.getCredentialsProvider());
            SapiSyncHandler sapiSyncHandler = new SapiSyncHandler(configuration);
            LabelSapiManager labelSapiManager = new LabelSapiManager(sapiHandler, sapiSyncHandler);
            return new LabelRemoteBitmapsProvider(labelSapiManager);
        }
    }

    /**
     * Downloads the preview or thumbnail of a known cover item through the plugin's remote
     * retriever, then sets the resulting path on the view.
     */
    protected class BindRemoteTask implements Runnable {

        private final ThumbnailView thumbnailView;
        private final ThumbnailView.BindToken token;
        private final Tuple item;
        private final boolean isRetrievePreview;
        private SourcePlugin sourcePlugin;

        public BindRemoteTask(ThumbnailView thumbnailView, ThumbnailView.BindToken token, Tuple item, boolean isRetrievePreview, SourcePlugin sourcePlugin) {
            this.thumbnailView = thumbnailView;
            this.token = token;
            this.item = item;
            this.isRetrievePreview = isRetrievePreview;
            this.sourcePlugin = sourcePlugin;
        }

        @Override
        public void run() {
            // A null token runs unconditionally; an invalid one means the row was rebound after
            // this task was queued.
            if (token != null && !token.isValid()) {
                // The row has changed
                return;
            }
            bindRemoteThumbnail(thumbnailView, token, item);
        }

        private void bindRemoteThumbnail(ThumbnailView thumbnailView, ThumbnailView.BindToken token, Tuple item) {
            ThumbnailsProvider thumbnailsProvider = new ThumbnailsProvider(
                    sourcePlugin.getSapiRemoteItemsRetriever(),
                    sourcePlugin.getThumbnailsNameProvider(),
                    Controller.getInstance());
            Table table = sourcePlugin.getMetadataTable();

            String thumbnailPath;

            // The choice made when the task was created decides between the preview and the
            // regular thumbnail; both read from the plugin's metadata table.
            if (isRetrievePreview) {
                thumbnailPath = thumbnailsProvider.getRemotePreview(item, table);
            } else {
                thumbnailPath = thumbnailsProvider.getRemoteThumbnail(item, table);
            }
            thumbnailView.setThumbnailPath(thumbnailPath, token);
        }

    }

    /**
     * Album variant of local binding: it also prefers previews, but routes the missing-cover case
     * through the adapter's getNewBindRemoteLabelCoverTask, so adapter subclasses can change that
     * fallback.
     */
    public class AlbumBindLocalTask extends BindLocalTask {

        public AlbumBindLocalTask(ThumbnailView thumbnailView, Label label, ThumbnailView.BindToken token, int position) {
            super(thumbnailView, label, token, position);
        }

        @Override
        protected ThumbnailsProvider.ThumbnailInfo.Kind getSuggestedKind() {
            return ThumbnailsProvider.ThumbnailInfo.Kind.PREVIEW;
        }

        @Override
        protected Runnable createBindRemoteLabelCoverTask(ThumbnailView thumbnailView, ThumbnailView.BindToken token) {
            return getNewBindRemoteLabelCoverTask(label, thumbnailView, token);
        }
    }
}
