package com.gallavio.client.source;

import androidx.annotation.Nullable;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.CreateDigitalLifeThumbnailsTask;
import com.gallavio.client.mediatype.MediaTypePlugin;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.SapiRemoteItemsRetriever;
import com.gallavio.sapisync.source.MediaJSONObject;
import com.gallavio.sapisync.source.util.DownloadException;
import com.gallavio.sapisync.source.util.HttpDownloader;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.BaseMediaUtils;
import com.gallavio.util.Dimension;
import com.gallavio.util.FileAdapter;
import com.gallavio.util.Log;
import com.gallavio.util.Size;
import com.gallavio.util.StringUtil;
import com.gallavio.util.ThumbnailsUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * All configuration is captured in final fields at construction. The per-item work happens in the
 * two ObservableOnSubscribe inner classes, which share the download, URL refresh and path
 * recording helpers below.
 */
public class ThumbnailsProvider {

    private static final String TAG_LOG = ThumbnailsProvider.class.getSimpleName();

    /**
     * Used only to re-fetch an item's metadata when its stored thumbnail or preview URL is missing
     * or rejected.
     */
    private final SapiRemoteItemsRetriever remoteItemsRetriever;
    /**
     * Decides the local file each downloaded thumbnail or preview is written to; every attempt for
     * an item, retries included, targets that same path.
     */
    private final ThumbnailsNameProvider thumbnailsNameProvider;
    /**
     * Checked before each remote download entry point; when it reports no connection, those
     * methods return early without touching the network.
     */
    private final NetworkStatus networkStatus;

    /**
     * Target sizes handed to ThumbnailsUtil when picking thumbnail and preview URLs out of
     * refreshed server metadata.
     */
    private final Dimension preferredThumbnailsDimension;
    private final Dimension preferredPreviewDimension;
    /**
     * Multiplies a downloaded thumbnail's pixel size before it is compared with a requested
     * preview size in isGoodEnough.
     */
    private final double displayDensity;


    /**
     * Convenience form that takes the retriever and name provider from the content plugin.
     */
    public ThumbnailsProvider(final RefreshablePlugin contentPlugin, Controller controller) {
        this(contentPlugin.getSapiRemoteItemsRetriever(),
                contentPlugin.getThumbnailsNameProvider(),
                controller);
    }

    /**
     * Uses the platform's default network status.
     */
    public ThumbnailsProvider(SapiRemoteItemsRetriever remoteItemsRetriever,
                              ThumbnailsNameProvider thumbnailsNameProvider,
                              Controller controller) {
        this(remoteItemsRetriever,
                thumbnailsNameProvider,
                PlatformFactory.createNetworkStatus(),
                controller);
    }

    /**
     * Reads the preferred dimensions and display density from the controller once here; later
     * calls use these captured values.
     */
    public ThumbnailsProvider(SapiRemoteItemsRetriever remoteItemsRetriever,
                              ThumbnailsNameProvider thumbnailsNameProvider,
                              NetworkStatus networkStatus,
                              Controller controller) {
        this.remoteItemsRetriever = remoteItemsRetriever;
        this.thumbnailsNameProvider = thumbnailsNameProvider;
        this.networkStatus = networkStatus;

        preferredThumbnailsDimension = controller.getMediaUtils().getPreferredThumbnailDimension();
        preferredPreviewDimension = controller.getMediaUtils().getPreferredPreviewDimension();
        displayDensity = controller.getConfiguration().getDisplayDensity();
    }


    /**
     * Generates the thumbnail on the device instead of downloading it. Digital-life items use the
     * plugin's metadata table and other items use its excluded metadata table, and the task is
     * built with that table.
     */
    private void updateLocalThumbnail(Tuple item, RefreshablePlugin refreshablePlugin, boolean isDigitalLife) {
        Table metadataTable = isDigitalLife ? refreshablePlugin.getMetadataTable()
                                            : refreshablePlugin.getExcludedMetadataTable();
        CreateDigitalLifeThumbnailsTask task = new CreateDigitalLifeThumbnailsTask(metadataTable, item, refreshablePlugin, isDigitalLife);
        task.generateLocalThumbnail();
    }

    /**
     * Makes the same table choice as updateLocalThumbnail, but asks the task for the preview
     * image.
     */
    private void updateLocalPreview(Tuple item, RefreshablePlugin refreshablePlugin, boolean isDigitalLife) {
        Table metadataTable = isDigitalLife ? refreshablePlugin.getMetadataTable()
                                            : refreshablePlugin.getExcludedMetadataTable();
        CreateDigitalLifeThumbnailsTask task = new CreateDigitalLifeThumbnailsTask(metadataTable, item, refreshablePlugin, isDigitalLife);
        task.generateLocalPreview();
    }

    /**
     * Runs each guard in turn and silently does nothing for unknown media types, types without
     * thumbnails, local-only items, or when offline. The outcome shows only through the item's
     * thumbnail path, which the caller rereads afterwards.
     */
    private void updateRemoteThumbnail(Tuple item, RefreshablePlugin refreshablePlugin) {
        MediaTypePlugin pluginMetadata = MediaTypePluginManager.getMediaTypePluginForItem(item);
        if (pluginMetadata == null) {
            return;
        }

        if (!pluginMetadata.supportsThumbnailAndPreview()) {
            return;
        }

        if (MediaMetadataUtils.isLocalOnlyItem(item)) {
            return;
        }

        if (!networkStatus.isConnected()) {
            return;
        }

        // Successful downloads are recorded in the plugin's main metadata table, whatever the
        // item's digital-life status.
        Table thumbnailTable = refreshablePlugin.getMetadataTable();

        String thumbnailRemoteURL = getThumbnailRemoteUrl(item);
        if (StringUtil.isNullOrEmpty(thumbnailRemoteURL)) {
            // no thumbnail url stored, try to refresh it
            thumbnailRemoteURL = refreshThumbnailRemoteUrl(item);
        }

        // Download the item thumbnail
        if (StringUtil.isNotNullNorEmpty(thumbnailRemoteURL)) {
            String thumbnailPath = this.thumbnailsNameProvider.getThumbnailPathForItem(item);
            try {
                downloadTo(thumbnailRemoteURL, thumbnailPath);
                File f = new File(thumbnailPath);
                // A download can return without error yet leave no data, so a missing or
                // zero-length file gets one more attempt before the path is recorded.
                if (!f.exists() || f.length() <= 0) {
                    if (performSingleDownloadRetry(thumbnailRemoteURL, thumbnailPath)) {
                        updateThumbnailPath(item, thumbnailPath, thumbnailTable);
                    }
                } else {
                    // item downloaded, update it's path
                    updateThumbnailPath(item, thumbnailPath, thumbnailTable);
                }
            } catch (DownloadException e) {
                // Codes 400, 403 and 404, and code 3, which downloadTo raises for a malformed URL,
                // are handled by fetching a fresh URL from the server before the single retry. Any
                // other code retries the same URL once.
                if (e.getCode() != 403 && e.getCode() != 404 && e.getCode() != 400 && e.getCode() != 3) {
                    if (performSingleDownloadRetry(thumbnailRemoteURL, thumbnailPath)) {
                        updateThumbnailPath(item, thumbnailPath, thumbnailTable);
                    }
                } else {
                    // When the refresh yields null, the item is left without a new thumbnail and
                    // no further attempt is made.
                    if((thumbnailRemoteURL = refreshThumbnailRemoteUrl(item)) != null){
                        if (performSingleDownloadRetry(thumbnailRemoteURL, thumbnailPath)) {
                            updateThumbnailPath(item, thumbnailPath, thumbnailTable);
                        }
                    }
                }
            } catch (IOException e) {
                // An I/O failure retries the same URL once.
                if (performSingleDownloadRetry(thumbnailRemoteURL, thumbnailPath)) {
                    updateThumbnailPath(item, thumbnailPath, thumbnailTable);
                }
            }
        }
    }

    /**
     * Mirrors updateRemoteThumbnail for the preview image, with the same guards, the same retry
     * rules and the same metadata table.
     */
    private void updateRemotePreview(Tuple item, RefreshablePlugin refreshablePlugin) {
        MediaTypePlugin pluginMetadata = MediaTypePluginManager.getMediaTypePluginForItem(item);
        if (pluginMetadata == null) {
            return;
        }

        if (!pluginMetadata.supportsThumbnailAndPreview()) {
            return;
        }

        if (MediaMetadataUtils.isLocalOnlyItem(item)) {
            return;
        }

        if (!networkStatus.isConnected()) {
            return;
        }

        String previewRemoteUrl = getPreviewRemoteUrl(item);
        if (StringUtil.isNullOrEmpty(previewRemoteUrl)) {
            // no preview url stored, try to refresh it
            previewRemoteUrl = refreshPreviewRemoteUrl(item);
        }

        // Download the item preview
        if (StringUtil.isNotNullNorEmpty(previewRemoteUrl)) {
            Table thumbnailTable = refreshablePlugin.getMetadataTable();
            String previewPath = this.thumbnailsNameProvider.getPreviewPathForItem(item);
            try {
                // As for thumbnails, a missing or empty file gets one more attempt before the
                // path is recorded.
                downloadTo(previewRemoteUrl, previewPath);
                File f = new File(previewPath);
                if (!f.exists() || f.length() <= 0) {
                    if (performSingleDownloadRetry(previewRemoteUrl, previewPath)) {
                        updatePreviewPath(item, previewPath, thumbnailTable);
                    }
                } else {
                    updatePreviewPath(item, previewPath, thumbnailTable);
                }
            } catch (DownloadException e) {
                if (e.getCode() != 403 && e.getCode() != 404 && e.getCode() != 400 && e.getCode() != 3) {
                    if (performSingleDownloadRetry(previewRemoteUrl, previewPath)) {
                        updatePreviewPath(item, previewPath, thumbnailTable);
                    }
                } else {
                    if((previewRemoteUrl = refreshPreviewRemoteUrl(item)) != null){
                        if (performSingleDownloadRetry(previewRemoteUrl, previewPath)) {
                            updatePreviewPath(item, previewPath, thumbnailTable);
                        }
                    }
                }
            } catch (IOException e) {
                if (performSingleDownloadRetry(previewRemoteUrl, previewPath)) {
                    updatePreviewPath(item, previewPath, thumbnailTable);
                }
            }
        }
    }

    /**
     * Creates a reactive object that iterate:
     * 1) local thumbnails
     * 2) generates them based on data stored in metadata table
     * 3) it downloads thumbnails using remote url.
     * @param item to generate thumbnails of.
     * @param refreshablePlugin plugin owning the item.
     * @return observable emitting the available thumbnail paths.
     */
    public Observable<ThumbnailInfo> getThumbnailsAsync(Tuple item, RefreshablePlugin refreshablePlugin) {
        // Defaults to a digital-life item and, through the next overload, to an unknown forced
        // preview size.
        return getThumbnailsAsync(item, refreshablePlugin, true);
    }

    public Observable<ThumbnailInfo> getThumbnailsAsync(Tuple item, RefreshablePlugin refreshablePlugin,
                                                        final Size forcedPreviewSize) {
        // Keeps the digital-life default while letting the caller state the preview size that the
        // remote stream measures the thumbnail against.
        return getThumbnailsAsync(item, refreshablePlugin, true, forcedPreviewSize);
    }

    public Observable<ThumbnailInfo> getThumbnailsAsync(Tuple item, RefreshablePlugin refreshablePlugin, boolean isDigitalLife) {
        // Size.UNKNOWN is passed when no preview size is requested; the size is used only by the
        // remote stream's requiresUpdate check.
        return getThumbnailsAsync(item, refreshablePlugin, isDigitalLife, Size.UNKNOWN);
    }

    public Observable<ThumbnailInfo> getThumbnailsAsync(final Tuple item, final RefreshablePlugin refreshablePlugin,
                                                        final boolean isDigitalLife,
                                                        final Size forcedPreviewSize) {

        // The local-only check runs inside fromCallable, so it happens on each subscription rather
        // than when the observable is built. The resulting flag then selects the generating or the
        // downloading source.
        return Observable.fromCallable(() -> MediaMetadataUtils.isLocalOnlyItem(item))
                .flatMap(isLocalOnly -> {
                    if (isLocalOnly) {
                        return createLocalObservable(item, refreshablePlugin, isDigitalLife);
                    }
                    return createRemoteObservable(item, refreshablePlugin, forcedPreviewSize);
                })
                .filter(thumbnailInfo -> thumbnailInfo.previewPath != null || thumbnailInfo.thumbnailPath != null)
                .distinctUntilChanged();
    }

    /**
     * Subscribes on the computation scheduler, so the emitter's generation steps run there and not
     * on the subscribing thread.
     */
    private Observable<ThumbnailInfo> createLocalObservable(Tuple item, RefreshablePlugin refreshablePlugin, boolean isDigitalLife) {
        return Observable.create(new LocalThumbnailsObservable(item, refreshablePlugin, isDigitalLife)).
            subscribeOn(Schedulers.computation());
    }

    /**
     * Subscribes on the io scheduler, where the blocking downloads and the one-second pause
     * between them run.
     */
    private Observable<ThumbnailInfo> createRemoteObservable(Tuple item, RefreshablePlugin refreshablePlugin, final Size forcedPreviewSize) {
        return Observable.create(new RemoteThumbnailObservable(item, refreshablePlugin, forcedPreviewSize)).
            subscribeOn(Schedulers.io());
    }

    /**
     * Reads the paths currently stored on the item and checks them against the disk without any
     * network or generation work. Both emitters call it before and after each of their steps.
     */
    static public ThumbnailInfo getLocalThumbnails(Tuple item) {
        try {
            // A null item or a media type without thumbnails yields no paths and
            // remoteThumbnailAvailable false. Any exception thrown along the way is logged and
            // yields the same result.
            if (item == null) {
                return new ThumbnailInfo(null, null, false);
            }
            MediaTypePlugin plugin = MediaTypePluginManager.getMediaTypePluginForItem(item);
            if (!plugin.supportsThumbnailAndPreview()) {
                return new ThumbnailInfo(null, null, false);
            }
            String thumbnailPath = MediaMetadataUtils.getItemThumbnailPath(item);
            String previewPath = MediaMetadataUtils.getItemPreviewPath(item);

            // drop file paths whose files no longer exist
            if (thumbnailPath != null && !thumbnailPath.startsWith("provider://")) {
                FileAdapter thumbnailFile = new FileAdapter(thumbnailPath);
                if (!thumbnailFile.exists()){
                    thumbnailPath = null;
                }
            }
            if (previewPath != null && !previewPath.startsWith("provider://")) {
                FileAdapter previewFile = new FileAdapter(previewPath);
                if (!previewFile.exists()){
                    previewPath = null;
                }
            }
            // True here only means the lookup ran; either path may still be null.
            return new ThumbnailInfo(thumbnailPath, previewPath, true);
        }catch(Exception e){
            Log.error(TAG_LOG,"Failed to retrieve local thumbnail", e);
            return new ThumbnailInfo(null, null, false);
        }
    }

    /**
     * Retrieve a remote thumbnail.
     *
     * @param item to retrieve the thumbnails.
     * @param datatable where the thumbnails paths tracked.
     *
     * @return remoteThumbnailPath or null if not available.
     */
    public String getRemoteThumbnail(Tuple item, Table datatable) {
        MediaTypePlugin pluginMetadata = MediaTypePluginManager.getMediaTypePluginForItem(item);
        if (pluginMetadata == null) {
            return null;
        }

        if (!pluginMetadata.supportsThumbnailAndPreview()) {
            return null;
        }

        if (!networkStatus.isConnected()) {
            return null;
        }

        String thumbnailRemoteURL = getThumbnailRemoteUrl(item);
        if (StringUtil.isNullOrEmpty(thumbnailRemoteURL)) {
            // no thumbnail url stored, try to refresh it
            thumbnailRemoteURL = refreshThumbnailRemoteUrl(item);
        }

        // Download the item thumbnail
        String thumbnailPath = null;
        if (StringUtil.isNotNullNorEmpty(thumbnailRemoteURL)) {
            // Set before the attempt so the catch blocks can retry into the same file; the
            // exception branches reset it to null when their retry fails.
            thumbnailPath = this.thumbnailsNameProvider.getThumbnailPathForItem(item);
            try {
                downloadTo(thumbnailRemoteURL, thumbnailPath);
                File f = new File(thumbnailPath);
                if (!f.exists() || f.length() <= 0) {
                    if (performSingleDownloadRetry(thumbnailRemoteURL, thumbnailPath)) {
                        updateThumbnailPath(item, thumbnailPath, datatable);
                    }
                } else {
                    // item downloaded, update it's path
                    updateThumbnailPath(item, thumbnailPath, datatable);
                }
            } catch (DownloadException e) {
                if (e.getCode() != 403 && e.getCode() != 404 && e.getCode() != 400 && e.getCode() != 3) {
                    if (performSingleDownloadRetry(thumbnailRemoteURL, thumbnailPath)) {
                        updateThumbnailPath(item, thumbnailPath, datatable);
                    } else {
                        thumbnailPath = null;
                    }
                } else {
                    // The refreshed URL goes into its own variable and is checked for null before
                    // the retry.
                    String refreshedUrl = refreshThumbnailRemoteUrl(item);
                    if (refreshedUrl != null && performSingleDownloadRetry(refreshedUrl, thumbnailPath)) {
                        updateThumbnailPath(item, thumbnailPath, datatable);
                    }else{
                        thumbnailPath = null;
                    }
                }
            } catch (IOException e) {
                if (performSingleDownloadRetry(thumbnailRemoteURL, thumbnailPath)) {
                    updateThumbnailPath(item, thumbnailPath, datatable);
                } else {
                    thumbnailPath = null;
                }
            }
        }
        return thumbnailPath;
    }

    /**
     * Retrieve a remote preview.
     *
     * @param item to retrieve the preview.
     * @param dataTable where the previews paths are tracked.
     *
     * @return remotePreviewPath or null if not available.
     */
    public String getRemotePreview(Tuple item, Table dataTable) {
        MediaTypePlugin pluginMetadata = MediaTypePluginManager.getMediaTypePluginForItem(item);
        if (pluginMetadata == null) {
            return null;
        }

        if (!pluginMetadata.supportsThumbnailAndPreview()) {
            return null;
        }

        if (!networkStatus.isConnected()) {
            return null;
        }

        String previewRemoteUrl = getPreviewRemoteUrl(item);
        if (StringUtil.isNullOrEmpty(previewRemoteUrl)) {
            // no preview url stored, try to refresh it
            previewRemoteUrl = refreshPreviewRemoteUrl(item);
        }

        // Download the item preview
        String previewPath = null;
        if (StringUtil.isNotNullNorEmpty(previewRemoteUrl)) {
            previewPath = this.thumbnailsNameProvider.getPreviewPathForItem(item);
            try {
                downloadTo(previewRemoteUrl, previewPath);
                File f = new File(previewPath);
                if (!f.exists() || f.length() <= 0) {
                    if (performSingleDownloadRetry(previewRemoteUrl, previewPath)) {
                        updatePreviewPath(item, previewPath, dataTable);
                    } else {
                        previewPath = null;
                    }
                } else {
                    // item downloaded, update it's path
                    updatePreviewPath(item, previewPath, dataTable);
                }
            } catch (DownloadException e) {
                if (e.getCode() != 403 && e.getCode() != 404 && e.getCode() != 400 && e.getCode() != 3) {
                    if (performSingleDownloadRetry(previewRemoteUrl, previewPath)) {
                        updatePreviewPath(item, previewPath, dataTable);
                    }  else {
                        previewPath = null;
                    }
                } else {
                    String refreshedUrl = refreshPreviewRemoteUrl(item);
                    if (refreshedUrl != null && performSingleDownloadRetry(refreshedUrl, previewPath)) {
                        updatePreviewPath(item, previewPath, dataTable);
                    }else{
                        previewPath = null;
                    }
                }
            } catch (IOException e) {
                if (performSingleDownloadRetry(previewRemoteUrl, previewPath)) {
                    updatePreviewPath(item, previewPath, dataTable);
                } else {
                    previewPath = null;
                }
            }
        }
        return previewPath;
    }

    /**
     * Success means downloadTo returned without throwing; the file size is not checked again.
     * Every exception, DownloadException included, is logged and reported as false.
     */
    private boolean performSingleDownloadRetry(String downloadRemoteUrl, String thumbnailPath) {
        try {
            downloadTo(downloadRemoteUrl, thumbnailPath);
            return true;
        } catch (Exception e) {
            Log.error(TAG_LOG, "Thumbnail download failed", e);
            return false;
        }
    }

    /**
     * The column must exist in the item's schema or getColIndexOrThrow throws. An undefined value
     * gives null, which callers treat like an empty URL and answer with a server refresh.
     */
    private String getThumbnailRemoteUrl(Tuple item) {
        int thumbnailRemoteURLFieldId  = item.getColIndexOrThrow("thumbnail_remote_url");
        return item.getStringFieldOrNullIfUndefined(thumbnailRemoteURLFieldId);
    }

    /**
     * Same lookup for the preview URL column.
     */
    private String getPreviewRemoteUrl(Tuple item) {
        int previewRemoteURLFieldId  = item.getColIndexOrThrow("preview_remote_url");
        return item.getStringFieldOrNullIfUndefined(previewRemoteURLFieldId);
    }

    /**
     * Asks the server for fresh URLs and takes the first entry of the returned array as the
     * thumbnail URL.
     */
    private String refreshThumbnailRemoteUrl(Tuple item) {
        String [] thumbnailRemoteUrls = refreshThumbnailRemoteUrls(item);
        if(thumbnailRemoteUrls != null && thumbnailRemoteUrls.length > 0) {
            return thumbnailRemoteUrls[0];
        }else{
            return null;
        }
    }

    /**
     * Makes its own server request and takes the second entry of the array that
     * refreshThumbnailRemoteUrls returns, so each preview refresh costs a separate remote call.
     */
    private String refreshPreviewRemoteUrl(Tuple item) {
        String [] thumbnailRemoteUrls = refreshThumbnailRemoteUrls(item);
        if(thumbnailRemoteUrls != null && thumbnailRemoteUrls.length > 0) {
            return thumbnailRemoteUrls[1];
        }else{
            return null;
        }
    }

    /**
     * Fetches the item's current metadata from the server, asking only for the thumbnails field,
     * and extracts URLs sized to the preferred thumbnail and preview dimensions. It returns null
     * when the item has no guid, when the server returns no item, or when any step throws.
     */
    private String [] refreshThumbnailRemoteUrls(Tuple item){
        String itemGuid = null;
        try {
            int itemGuidFieldId = item.getColIndexOrThrow("guid");
            if (item.isUndefined(itemGuidFieldId)) {
                return null;
            }
            itemGuid = item.getStringField(itemGuidFieldId);

            JSONArray thumbnailMetadata = new JSONArray();
            thumbnailMetadata.put("thumbnails");
            SapiRemoteItemsRetriever.RemoteItemInfo remoteItemInfo;

            // Owner passed to the retriever. It is null for the current user's own items;
            // otherwise it is the guid of the first label returned for this item guid under the
            // default origin filter, or null when no such label exists.
            final String effectralOwner;
            //Found possible effective owners
            if(MediaMetadataUtils.isCurrentUserTheOwner(item)) {
                effectralOwner = null;
            } else {
                final List<String> originFilter = Collections.singletonList(Labels.Origin.DEFAULT.toString());
                List<Label> labels = Controller.getInstance().getLabels().getLabelsByItemGuid(itemGuid, originFilter);
                effectralOwner = labels.isEmpty()? null : labels.get(0).getGuid();
            }
            remoteItemInfo = remoteItemsRetriever.getItem(itemGuid, thumbnailMetadata, effectralOwner);

            if (remoteItemInfo != null && remoteItemInfo.singleItem != null && remoteItemInfo.singleItem.item != null) {
                // we obtained an updated remote url for the thumbnail

                MediaJSONObject mediaJSONObject = new MediaJSONObject(remoteItemInfo.singleItem.item, remoteItemInfo.singleItem.serverUrl);
                // The item JSON is paired with its server URL before the thumbnail and preview
                // URLs are extracted from it.
                return ThumbnailsUtil.extractThumbnailsUrls(mediaJSONObject, preferredThumbnailsDimension, preferredPreviewDimension);
            }

           return null;
        } catch (Exception e) {
            // failures are only logged
            final String loggedID = itemGuid != null ? itemGuid : "<null>";
            Log.error(TAG_LOG,
                    () -> "Failed to retrieve remote url for item with guid " + loggedID, e);
        }
        return null;
    }


    /**
     * Does nothing when either argument is null or empty. The parent directory is created and the
     * stream opened before the request, and the stream is closed in finally whether or not the
     * download throws.
     */
    private void downloadTo(final String downloadURL, final String filePath) throws IOException, DownloadException {
        if (StringUtil.isNullOrEmpty(downloadURL) || StringUtil.isNullOrEmpty(filePath)) {
            return;
        }
        FileAdapter file = new FileAdapter(filePath);
        file.createParentDirectoryIfNotExist();
        final OutputStream out = file.openOutputStream();

        try {
            // An IllegalArgumentException from the downloader becomes DownloadException code 3,
            // which the callers treat like 400, 403 and 404 by refreshing the URL.
            createHttpDownloader().download(downloadURL, out);
        } catch (IllegalArgumentException e) {
            // invalid url
            throw new DownloadException("invaild url", 0L, 3);
        } finally {
            out.close();
        }
    }

    /**
     * Subclasses can override this to supply a different downloader; a new one is created for
     * every download attempt.
     */
    protected HttpDownloader createHttpDownloader() {
        return new HttpDownloader();
    }

    private void updateThumbnailPath(Tuple item, String newThumbnailPath, Table thumbnailTable) {
        updatePath(item, newThumbnailPath, "thumbnail_path", thumbnailTable);
    }

    private void updatePreviewPath(Tuple item, String newPreviewPath, Table previewTable) {
        updatePath(item, newPreviewPath, "preview_path", previewTable);
    }

    private void updatePath(Tuple item,
                            String newPath,
                            String pathColumn,
                            Table thumbnailTable) {
        try {
            //Write the path both in the table and in the given item
            Tuple updateRow = thumbnailTable.createNewRow(item.getKey());
            // The column index comes from the item, so the table must share the item's column
            // layout.
            updateRow.setField(item.getColIndexOrThrow(pathColumn),
                    "file://" + newPath);
            item.setField(item.getColIndexOrThrow(pathColumn),
                    "file://" + newPath);
            try {
                // The table is opened just for this update and closed in finally even if update
                // throws. Any failure is only logged, so a path that could not be recorded does
                // not stop the observable.
                thumbnailTable.open();

                thumbnailTable.update(updateRow, false);
            } finally {
                thumbnailTable.close();
            }
        } catch (Exception e) {
            Log.error(TAG_LOG,"Failed to update thumbnail local path", e);
        }
    }

    /**
     * Emits the stored paths, then generates a local thumbnail, then a local preview, rereading
     * and emitting after each step. It finishes early once both paths are present or the
     * subscriber has disposed.
     */
    private class LocalThumbnailsObservable implements ObservableOnSubscribe<ThumbnailInfo> {
        /**
         * Always true, so requiresUpdate demands both images, and the preview step in subscribe
         * always runs once it is reached.
         */
        private static final boolean GENERATE_PREVIEW = true;
        private Tuple item;
        private RefreshablePlugin refreshablePlugin;
        private boolean isDigitalLife;

        public LocalThumbnailsObservable(Tuple item, RefreshablePlugin refreshablePlugin, boolean isDigitalLife) {
            this.item = item;
            this.refreshablePlugin = refreshablePlugin;
            this.isDigitalLife = isDigitalLife;
        }

        /**
         * Example: a set thumbnail and an empty preview give true, so generation continues; both
         * set give false.
         */
        private boolean requiresUpdate(ThumbnailInfo info) {
            boolean isThumbnailEmpty = StringUtil.isNullOrEmpty(info.thumbnailPath);

            if (GENERATE_PREVIEW) {
                boolean isPreviewEmpty = StringUtil.isNullOrEmpty(info.previewPath);
                return isPreviewEmpty || isThumbnailEmpty;
            }
            return isThumbnailEmpty;
        }

        /**
         * Returns true to tell subscribe to run the next step. Otherwise it has already called
         * onComplete, and subscribe must return at once.
         */
        private boolean emitImproveAndRepeat(ObservableEmitter<ThumbnailInfo> em) {
            ThumbnailInfo thumbnailInfo = getLocalThumbnails(this.item);
            em.onNext(thumbnailInfo);
            if (requiresUpdate(thumbnailInfo) && !em.isDisposed()) {
                return true;
            }
            em.onComplete();
            return false;
        }

        @Override
        public void subscribe(ObservableEmitter<ThumbnailInfo> em) throws Exception {
            if (!emitImproveAndRepeat(em)) return;
            updateLocalThumbnail(item, refreshablePlugin, isDigitalLife);
            if (!emitImproveAndRepeat(em)) return;

            if (GENERATE_PREVIEW) {
                updateLocalPreview(item, refreshablePlugin, isDigitalLife);
                if (!emitImproveAndRepeat(em)) return;
            }

            // Reached only when something is still missing after the preview step; the stream
            // completes anyway.
            em.onComplete();
        }
    }

    /**
     * Same step pattern as the local emitter, but it downloads instead: thumbnail first, a
     * one-second pause, then the preview. The forced preview size decides whether the thumbnail
     * alone is enough.
     */
    private class RemoteThumbnailObservable implements ObservableOnSubscribe<ThumbnailInfo> {
        private final static long PREVIEW_UPDATE_DELAY_MILLIS = 1_000L;
        private Tuple item;
        private RefreshablePlugin refreshablePlugin;
        private Size size;

        public RemoteThumbnailObservable(Tuple item, RefreshablePlugin refreshablePlugin, final Size forcedPreviewSize) {
            this.item = item;
            this.refreshablePlugin = refreshablePlugin;
            this.size = forcedPreviewSize;
        }

        /**
         * An interrupt ends the pause early and is swallowed, so the preview download still goes
         * ahead.
         */
        private void sleep() {
            try {
                Thread.sleep(PREVIEW_UPDATE_DELAY_MILLIS);
            } catch (InterruptedException ignore) {}
        }

        /**
         * Stops once the thumbnail file is large enough for the requested size; otherwise it
         * continues only while the preview path is empty. Example: a 400x300 thumbnail at density
         * 1.5 against a 500x400 request scales to 600x450, larger on both sides, so no preview is
         * fetched.
         */
        private boolean requiresUpdate(ThumbnailInfo info) {
            if(StringUtil.isNotNullNorEmpty(info.thumbnailPath)){
                Size imageSize = BaseMediaUtils.getFileImageSize(info.thumbnailPath);

                if( isGoodEnough(size, imageSize) ){
                    return false;
                }
            }
            return !StringUtil.isNotNullNorEmpty(info.previewPath);
        }

        private boolean emitImproveAndRepeat(ObservableEmitter<ThumbnailInfo> em) {
            ThumbnailInfo thumbnailInfo = getLocalThumbnails(item);
            em.onNext(thumbnailInfo);
            if (requiresUpdate(thumbnailInfo) && !em.isDisposed()) {
                return true;
            }
            em.onComplete();
            return false;
        }

        @Override
        public void subscribe(ObservableEmitter<ThumbnailInfo> em) throws Exception {
            // The first emission shows whatever is already cached, before any network work starts.
            if (!emitImproveAndRepeat(em)) return;
            updateRemoteThumbnail(item, refreshablePlugin);
            if (!emitImproveAndRepeat(em)) return;

            // wait before downloading the preview
            sleep();

            // updateRemotePreview repeats the guards, so offline or local-only items fall through
            // to a final emission without a new preview.
            updateRemotePreview(item, refreshablePlugin);
            if (!emitImproveAndRepeat(em)) return;

            // Reached when the preview is still missing after the last attempt.
            em.onComplete();
        }

    }

    /**
     * The comparison is strict on both sides. Example: a 300-pixel width at density 1.0 against a
     * requested width of 300 gives 300 > 300, which is false, so the size is not good enough.
     */
    private boolean isGoodEnough(Size requestedSize, Size actualSize){
        boolean widthGoodEnough = actualSize.getWidth() * displayDensity > requestedSize.getWidth();
        boolean heightGoodEnough = actualSize.getHeight() * displayDensity > requestedSize.getHeight();

        return widthGoodEnough && heightGoodEnough;
    }

    /**
     * Contains paths to thumbnails on the disk.
     */
    static public class ThumbnailInfo {

        public enum Kind {THUMBNAIL, PREVIEW}

        public String thumbnailPath;
        public String previewPath;
        /**
         * True whenever getLocalThumbnails finished its lookup, whatever the paths hold. It is
         * false for a null item, an unsupported type or an exception.
         */
        public boolean remoteThumbnailAvailable;

        public ThumbnailInfo(String thumbnailPath,
                             String previewPath,
                             boolean remoteThumbnailAvailable) {
            this.thumbnailPath = thumbnailPath;
            this.previewPath = previewPath;
            this.remoteThumbnailAvailable = remoteThumbnailAvailable;
        }

        /**
         * Empty strings count as unavailable here, unlike the null-only filter in
         * getThumbnailsAsync.
         */
        public boolean isAvailable(Kind kind) {
            return StringUtil.isNotNullNorEmpty(get(kind));
        }

        @Nullable
        public String get(Kind kind) {
            switch (kind) {
                case THUMBNAIL:
                    return thumbnailPath;
                case PREVIEW:
                    return previewPath;
                // Not reached with the two current kinds; falls back to the thumbnail.
                default:
                    return thumbnailPath;
            }
        }

        @Nullable
        public String getBest() {
            // Prefers the preview. Example: an empty preview and a set thumbnail return the
            // thumbnail; when both are empty, the thumbnail's value is returned as it is, null or
            // empty.
            return isAvailable(Kind.PREVIEW) ? get(Kind.PREVIEW) : get(Kind.THUMBNAIL);
        }

        /**
         * Compares all three fields so that distinctUntilChanged drops repeated emissions;
         * hashCode below uses the same fields.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ThumbnailInfo that = (ThumbnailInfo) o;

            if (remoteThumbnailAvailable != that.remoteThumbnailAvailable) return false;
            if (thumbnailPath != null ? !thumbnailPath.equals(that.thumbnailPath) : that.thumbnailPath != null)
                return false;
            return previewPath != null ? previewPath.equals(that.previewPath) : that.previewPath == null;
        }

        @Override
        public int hashCode() {
            int result = thumbnailPath != null ? thumbnailPath.hashCode() : 0;
            result = 31 * result + (previewPath != null ? previewPath.hashCode() : 0);
            result = 31 * result + (remoteThumbnailAvailable ? 1 : 0);
            return result;
        }
    }
}
