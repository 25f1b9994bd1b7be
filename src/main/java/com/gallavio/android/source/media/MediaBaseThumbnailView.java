package com.gallavio.android.source.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.gallavio.android.activities.adapter.BaseASyncCursorRVAdapter;
import com.gallavio.android.activities.view.AndroidThumbnailView;
import com.gallavio.android.widget.statelayer.StateLayerWrapper;
import com.gallavio.client.collection.MetadataItem;
import com.gallavio.client.collection.MetadataItemFactory;
import com.gallavio.client.collection.TupleMetadataItem;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.engine.DownloadMonitor;
import com.gallavio.client.engine.DownloadToGalleryTaskMessage;
import com.gallavio.client.engine.UploadTaskMessage;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.transfer.upload.UploadsMonitor;
import com.gallavio.client.ui.transfer.TransferEvent;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.platform.util.AndroidMediaUtils;
import com.gallavio.sapi.models.label.Point;
import com.gallavio.storage.Tuple;
import com.gallavio.sync.SyncSource;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.Bus;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;

import java.io.File;

public abstract class MediaBaseThumbnailView extends FrameLayout implements AndroidThumbnailView {

    private static final String TAG_LOG = MediaBaseThumbnailView.class.getSimpleName();

    private static final int THUMBNAIL_SIZE = 176;

    private final double BOUNDARY_ZOOM_FACTOR = 0.6;

    protected RefreshablePlugin refreshablePlugin;

    protected final StateLayerWrapper statesLayerManager;

    protected final ImageView thumbImageView;

    protected long mediaProviderId = -1;

    protected String thumbPath;

    protected MetadataItem metadataItem;

    private boolean selected;

    private boolean marksEnabled = true;

    private boolean deviceMarkEnabled = true;

    /**
     * This value is true if we are showing a recyclable image. When we recycle
     * the images we must be careful not to reset or leak other images.
     */
    private boolean showingRecycableImage;

    protected Activity activity;

    protected DownloadMessageListener downloadMessageListener;

    protected UploadMessageListener uploadMessageListener;

    private ThumbnailView.MissingThumbnailHandler missingThumbnailHandler;

    private ThumbnailView.BindToken currentBindToken;

    private final Object bindTokenLock = new Object();

    protected com.gallavio.client.ui.view.OnClickListener onClickListener;

    protected com.gallavio.client.ui.view.OnLongClickListener onLongClickListener;

    private Point boundaryTopLeft;

    private Point boundaryBottomRight;

    public MediaBaseThumbnailView(Activity activity) {
        super(activity);
        this.boundaryTopLeft = new Point(0.0, 0.0);
        this.boundaryBottomRight = new Point(100.0, 100.0);
        this.activity = activity;
        this.statesLayerManager = new StateLayerWrapper();
        this.thumbImageView = buildView(activity);
    }

    protected abstract ImageView buildView(Activity activity);

    /**
     * @return true if this view is associated with the specified Tuple item and plugin
     */
    protected boolean isThisItem(Long itemId, SyncSource sourceSource) {
        Long currentItemId = getItemId();
        // An unbound view, or one with no plugin, never matches any item, so bus messages for
        // other items are ignored.
        if (currentItemId == null || refreshablePlugin == null) {
            return false;
        } else {
            // Sync sources are compared by identity, not equals.
            return currentItemId.equals(itemId) && refreshablePlugin.getSyncSource() == sourceSource;
        }
    }

    protected boolean isThisItem(Long itemId, RefreshablePlugin plugin) {
        return isThisItem(itemId, plugin.getSyncSource());
    }

    protected void resetMessageListeners() {
        uploadMessageListener = null;
        downloadMessageListener = null;
    }

    /**
     * Registers this view as a listener of the various bus messages which announce
     * the progress of operations done on the items.
     */
    public void registerListeners(Bus bus) {
        bus.registerMessageHandler(UploadTaskMessage.class, getUploadMessageListener());
        bus.registerMessageHandler(DownloadToGalleryTaskMessage.class, getDownloadMessageListener());
    }

    @Override
    public ThumbnailView.BindToken getBindToken(Long itemId) {
        synchronized (bindTokenLock) {
            if (currentBindToken != null) {
                if (!currentBindToken.getItemId().equals(itemId)) {
                    currentBindToken.invalidate();
                    currentBindToken = new ThumbnailView.BindToken(itemId);
                    reset();
                }
            } else {
                currentBindToken = new ThumbnailView.BindToken(itemId);
            }
        }
        // The token is read after the lock is released, so a concurrent call for another item may
        // return its own token here.
        return currentBindToken;
    }

    protected Activity getActivity() {
        return activity;
    }

    @Override
    public void setItemSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isItemSelected() {
        return selected;
    }

    public MediaThumbnailView.BindDrawableTask bindDrawableAsync(final BaseASyncCursorRVAdapter.MediaThumbnailViewHolder mtvh) {
        return null;
    }

    @Override
    public void reset() {
        if (thumbImageView != null) {
            thumbImageView.setImageDrawable(null);
        }

        // Reset clears the image, selection, marks and provider id so a recycled view shows
        // nothing from its previous item. thumbPath and the plugin are kept.
        setItemSelected(false);
        statesLayerManager.resetMarks();
        mediaProviderId = -1;
        metadataItem = null;
    }

    @Override
    public void setItemMetadata(MetadataItem metadataItem, ThumbnailView.BindToken bindToken) {
        this.metadataItem = metadataItem;
    }

    @Override
    public final void setItemMetadata(Tuple item, RefreshablePlugin plugin) {
        // The converted item is stored with no bind token, and the plugin is set after it;
        // isThisItem reads both.
        setItemMetadata(MetadataItemFactory.fromTuple(item), null);
        this.refreshablePlugin = plugin;
    }

    @Override
    public void updateDownloadMarkStatus(ThumbnailView.DownloadMarkStatus downloadMarkStatus) {
        switch (downloadMarkStatus) {
            case NONE:
                statesLayerManager.setToDownload(false);
                statesLayerManager.enableDownloadAnimation(false);
                break;
            case SCHEDULED_FOR_DOWNLOAD:
                statesLayerManager.setToDownload(true);
                statesLayerManager.enableDownloadAnimation(false);
                break;
            case DOWNLOADING:
                statesLayerManager.setToDownload(true);
                statesLayerManager.enableDownloadAnimation(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void setThumbnailPath(@Nullable final String path, final ThumbnailView.BindToken token) {
        setThumbnailPathSynchronous(path, token);
    }

    private void setThumbnailPathSynchronous(@Nullable final String path, final ThumbnailView.BindToken token) {
        if (StringUtil.isNotNullNorEmpty(path)) {
            this.thumbPath = getThumbPath(path);
            showRealImage(token);
        } else {
            showPlaceHolder(token);
        }
    }

    public boolean isThumbnailBigEnough(String path) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

        // Checks image dimension, but does not load the image in memory
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bitmapOptions);
        return isThumbnailBigEnough(bitmapOptions.outWidth, bitmapOptions.outHeight);
    }

    public void setThumbnailBitmap(final Bitmap bitmap, final ThumbnailView.BindToken token) {
        setThumbnailBitmap(bitmap, true, token);
    }

    /**
     * Using the size of a bitmap check if its size fits the destination image view
     *
     * @return true if the bitmap can be directly assigned to the image view,
     * false if resizing is needed
     */
    public boolean isThumbnailBigEnough(Bitmap bitmap) {
        return isThumbnailBigEnough(bitmap.getWidth(), bitmap.getHeight());
    }

    private boolean isThumbnailBigEnough(int width, int height) {
        boolean bigEnough = width >= thumbImageView.getWidth()
                && height >= thumbImageView.getHeight();
        return bigEnough;
    }

    /**
     * Computes the max sample size that can be used while decoding a bitmap
     * so that the loaded bitmap is fine for displaying in the current view
     *
     * @param outWidth
     * @param outHeight
     * @return the max sample size that can be used while decoding a bitmap
     * so that the loaded bitmap is fine for displaying
     */
    private int getMaxPossibleSampleSize(int outWidth, int outHeight) {
        if (isRecenteringNeeded()) {
            double leftBoundaryMargin = boundaryTopLeft.getX() / 100;
            double topBoundaryMargin = boundaryTopLeft.getY() / 100;
            double rightBoundaryMargin = boundaryBottomRight.getX() / 100;
            double bottomBoundaryMargin = boundaryBottomRight.getY() / 100;
            float density = getResources().getDisplayMetrics().density;
            // Density is held at 1 or more so that a low density screen never grows the region
            // and pushes the sample size up.
            density = Math.max(density, 1);
            // With a boundary of 20..80 on a 1000 px wide image and density 2, the width becomes
            // (int)(800 - 200) / 2 = 300, so the region counts as smaller and a smaller sample
            // size is chosen, keeping detail after the crop is scaled up.
            outWidth = (int) ((int) (rightBoundaryMargin * outWidth - leftBoundaryMargin * outWidth) / density);
            outHeight = (int) ((int) (bottomBoundaryMargin * outHeight - topBoundaryMargin * outHeight) / density);
        }
        int maxSimpleSize;
        // Make sure width and height are not 0
        if (thumbImageView.getWidth() <= 0 || thumbImageView.getHeight() <= 0) {
            maxSimpleSize = 1;
        } else {
            int widthSampleSize = outWidth / thumbImageView.getWidth();
            int heightSampleSize = outHeight / thumbImageView.getHeight();
            maxSimpleSize = Math.min(widthSampleSize, heightSampleSize);
        }
        // Integer division gives 0 when the image is smaller than the view, and inSampleSize needs
        // at least 1.
        maxSimpleSize = Math.max(1, maxSimpleSize);
        return maxSimpleSize;
    }

    private String getThumbPath(String path) {
        String thumbPath = path;
        if (path.startsWith("file://") && path.length() > 7) {
            thumbPath = path.substring(7);
        } else if (path.startsWith("provider://") && path.length() > 11) {
            mediaProviderId = Long.parseLong(path.substring(11));
        } else if (!path.startsWith("/")) {
            thumbPath = "";
        }

        return thumbPath;
    }

    @Override
    public void setOnClickListener(com.gallavio.client.ui.view.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        runOnUiThread(() -> {
            setClickable(true);
            setOnClickListener((View v) -> {
                setHighlighted(true);
                com.gallavio.client.ui.view.OnClickListener listener = this.onClickListener;
                if (listener != null) {
                    listener.onClick();
                }
            });
        });
    }

    @Override
    public void setOnLongClickListener(com.gallavio.client.ui.view.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
        runOnUiThread(() -> {
            setLongClickable(true);
            // Returning false when no listener is set lets the long press fall through to normal
            // click handling.
            setOnLongClickListener((View v) -> {
                setHighlighted(true);
                com.gallavio.client.ui.view.OnLongClickListener listener = this.onLongClickListener;
                if (listener != null) {
                    listener.onLongClick();
                    return true;
                }
                return false;
            });
        });
    }

    @Override
    @Deprecated
    public Tuple getItem() {
        if (this.metadataItem == null) {
            return null;
        } else if (this.metadataItem instanceof TupleMetadataItem) {
            return ((TupleMetadataItem) this.metadataItem).getTuple();
        }
        return null;
    }

    @Override
    @Deprecated
    public Long getItemId() {
        if (this.metadataItem == null) {
            return null;
        } else if (this.metadataItem instanceof TupleMetadataItem) {
            return (Long) ((TupleMetadataItem) this.metadataItem).getTuple().getKey();
        }
        return null;
    }

    abstract protected int getPlaceHolderResourceId();

    abstract protected Bitmap getThumbnailFromProvider(long mediaId);

    @Override
    public Object getThumbnailView() {
        return this;
    }

    public void showRealImage(ThumbnailView.BindToken token) {
        if (thumbImageView == null) {
            return;
        }
        // When the path is empty nothing changes, so whatever image is already set stays in place.
        if (StringUtil.isNotNullNorEmpty(thumbPath)) {
            if (mediaProviderId != -1) {
                Bitmap bitmap = getThumbnailFromProvider(mediaProviderId);
                // The provider drawable is flagged recyclable, so freeBitmap may later recycle the
                // provider bitmap.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
                setThumbImageDrawable(bitmapDrawable, true, token);
            } else {
                setBitmapDrawable(token);
            }
        }
    }

    private void showPlaceHolder(ThumbnailView.BindToken token) {
        if (thumbImageView == null) {
            return;
        }
        setThumbImageResource(getPlaceHolderResourceId(), token);
    }

    /**
     * The missing-file check runs after the drawable has been handed over, so the handler is told
     * even though an empty or stale image was shown.
     */
    private void setBitmapDrawable(ThumbnailView.BindToken token) {
        try {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getContext().getResources(), computeBitmap());
            // The drawable is recyclable only if the path is a file:// or absolute path
            setThumbImageDrawable(bitmapDrawable, (thumbPath.startsWith("file://") || thumbPath.startsWith("/")), token);
            if (missingThumbnailHandler != null) {
                File f = new File(thumbPath);
                if (!f.exists()) {
                    // Thumbnail does not exist on the file system anymore. Signal this to
                    // the system.
                    missingThumbnailHandler.handleMissingThumbnailForItem(getItem());
                }
            }
        } catch (OutOfMemoryError oomError) {
            // If we get an OutOfMemoryError we set the thumbnail as a bitmap,
            // rescaled to better suit the final sizes
            Log.error(TAG_LOG, "OutOfMemoryError, trying to avoid it", oomError);
            AndroidMediaUtils mu = (AndroidMediaUtils) PlatformFactory.createMediaUtils();
            //assume that thumbnail is recycable if is not from provider
            boolean recycable = thumbPath.startsWith("file://")
                    || thumbPath.startsWith("/");
            // Load a fitted in memory bitmap to avoid OutOfMemory exceptions
            Bitmap bitmap = mu.getScaledImageBitmap(
                    mu.pxToDip(THUMBNAIL_SIZE), mu.pxToDip(THUMBNAIL_SIZE), thumbPath);
            if (bitmap != null) {
                setThumbnailBitmap(bitmap, recycable, token);
                if (missingThumbnailHandler != null) {
                    File f = new File(thumbPath);
                    if (!f.exists()) {
                        // Thumbnail does not exist on the file system anymore. Signal this to
                        // the system.
                        missingThumbnailHandler.handleMissingThumbnailForItem(getItem());
                    }
                }
            }
        }
    }

    private Bitmap computeBitmap() {
        // Read the size of the bitmap without loading it
        BitmapFactory.Options outDimensions = new BitmapFactory.Options();
        outDimensions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(thumbPath, outDimensions);
        // The height is passed one pixel short, so an image exactly twice the view height yields a
        // sample size of 1 rather than 2; the decode is then never coarser than the view needs.
        int bitmapSize = getMaxPossibleSampleSize(outDimensions.outWidth,
                outDimensions.outHeight - 1);

        // Create the loading options with our desired sample size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = (bitmapSize);

        Bitmap croppedThumbnail;
        // Without recentering, the image is loaded through loadToCroppedAspectRatio with a fixed
        // ratio of 2, and the sample size worked out above is not used.
        if (!isRecenteringNeeded()) {
            croppedThumbnail = AndroidMediaUtils.loadToCroppedAspectRatio(thumbPath, 2f);
        } else {
            // Load the bitmap region delimited by boundaryTopLeft and boundaryBottomRight
            BitmapFactory.Options outDimensionsRecentering = new BitmapFactory.Options();
            outDimensionsRecentering.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(thumbPath, outDimensionsRecentering);
            // Percent boundaries are turned into pixel coordinates. On a 2000x1000 image, 25,10 to
            // 75,90 gives the rectangle 500,100 to 1500,900.
            double leftMargin = boundaryTopLeft.getX() / 100 * outDimensionsRecentering.outWidth;
            double topMargin = boundaryTopLeft.getY() / 100 * outDimensionsRecentering.outHeight;
            double rightMargin = boundaryBottomRight.getX() / 100 * outDimensionsRecentering.outWidth;
            double bottomMargin = boundaryBottomRight.getY() / 100 * outDimensionsRecentering.outHeight;
            Rect rect = new Rect((int) leftMargin, (int) topMargin, (int) rightMargin, (int) bottomMargin);
            try {
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(thumbPath, false);
                croppedThumbnail = decoder.decodeRegion(rect, options);
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Something went wrong in bitmap decoding. Using the original bitmap.");
                croppedThumbnail = BitmapFactory.decodeFile(thumbPath, options);
            }

        }
        return croppedThumbnail;
    }

    /**
     * @return true if boundary borders are different from the default ones
     *         with the complete view
     */
    private boolean isRecenteringNeeded() {
        // The constructor defaults 0,0 to 100,100 mean the whole image; any other boundary sends
        // decoding through the region decoder.
        return boundaryTopLeft.getX() != 0 || boundaryTopLeft.getY() != 0
                || boundaryBottomRight.getX() != 100 || boundaryBottomRight.getY() != 100;

    }

    public void setThumbnailBitmap(final Bitmap bitmap, final boolean recycable, final ThumbnailView.BindToken token) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null token always lets the update through; a stale token drops it, so a slow
                // load cannot overwrite the item now bound to this recycled view.
                if (token != null && !token.isValid()) {
                    // The bind token is no longer valid, so we're leaving the operation here
                    return;
                }
                // The image view is the lock for every image swap, so freeing the old bitmap and
                // setting the new one cannot interleave.
                synchronized (thumbImageView) {
                    // The old image must be freed before it is replaced, since freeBitmap reads
                    // the drawable currently shown.
                    freeBitmap(); // Frees the previous bitmap background, if necessary
                    thumbImageView.setImageBitmap(bitmap);
                    showingRecycableImage = recycable;
                }
            }
        });
    }

    protected void setThumbImageDrawable(final Drawable drawable, final boolean recycable, final ThumbnailView.BindToken token) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (token != null && !token.isValid()) {
                    // The bind token is no longer valid, so we're leaving the operation here
                    return;
                }
                synchronized (thumbImageView) {
                    freeBitmap(); // Frees the previous bitmap background, if necessary
                    thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    thumbImageView.setImageDrawable(drawable);
                    showingRecycableImage = recycable;
                }
            }
        });
    }

    protected void setThumbImageResource(final int resourceId, final ThumbnailView.BindToken token) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (token != null && !token.isValid()) {
                    // The bind token is no longer valid, so we're leaving the operation here
                    return;
                }
                synchronized (thumbImageView) {
                    freeBitmap(); // Frees the previous bitmap background, if necessary
                    thumbImageView.setImageResource(resourceId);
                    // Resource images are never recycled by freeBitmap.
                    showingRecycableImage = false;
                }
            }
        });
    }

    protected void runOnUiThread(Runnable r) {
        getActivity().runOnUiThread(r);
    }

    protected void freeBitmap() {
        Drawable drawable = thumbImageView.getDrawable();
        // Only images flagged recyclable are recycled, because shared drawables such as resources
        // may be drawn elsewhere. The drawable is cleared so a recycled bitmap is never drawn
        // again.
        if (showingRecycableImage && drawable instanceof BitmapDrawable) {
            // Recyclable bitmaps are freed explicitly
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (AndroidMediaUtils.isRecyclable(bitmapDrawable)) {
                bitmapDrawable.getBitmap().recycle();
            }
            thumbImageView.setImageDrawable(null);
        }
    }

    /**
     * Updates the icons showing if this item must be uploaded to the server.
     */
    protected void updateMarks() {

        // Marks are reset on the calling thread, before the UI task sets them again.
        statesLayerManager.resetMarks();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!marksEnabled) {
                    statesLayerManager.setOverQuota(false);
                    statesLayerManager.setToUpload(false);
                    statesLayerManager.setVisibility(View.GONE);
                    statesLayerManager.setIsFacebook(false);
                    statesLayerManager.setIsDropbox(false);
                    statesLayerManager.setIsGmail(false);
                    statesLayerManager.setIsInstagram(false);
                } else if (updateAccessDeniedMark()) {
                    statesLayerManager.setOverQuota(true);
                    statesLayerManager.setToUpload(false);
                } else if (updateMaxSizeMark()) {
                    statesLayerManager.setItemOverMaxSize(true);
                    statesLayerManager.setToUpload(false);
                } else {
                    if (updateUploadMark()) {
                        statesLayerManager.setIsFacebook(false);
                        statesLayerManager.setIsDropbox(false);
                        statesLayerManager.setIsGmail(false);
                        statesLayerManager.setIsInstagram(false);
                    } else {
                        if (updateOriginState()) {
                            if (isOriginFacebook()) {
                                statesLayerManager.setIsFacebook(true);
                            }
                            if (isOriginDropbox()) {
                                statesLayerManager.setIsDropbox(true);
                            }
                            if (isOriginGmail()) {
                                statesLayerManager.setIsGmail(true);
                            }
                            if (isOriginInstagram()) {
                                statesLayerManager.setIsInstagram(true);
                            }
                        } else {
                            statesLayerManager.setIsFacebook(false);
                            statesLayerManager.setIsDropbox(false);
                            statesLayerManager.setIsGmail(false);
                            statesLayerManager.setIsInstagram(false);
                        }
                    }
                }

                updateDownloadMark();
            }
        });
    }

    /**
     * Updates the icons showing if this item must be downloaded from the server.
     */
    protected void updateDownloadMark() {

        if (!marksEnabled) {
            statesLayerManager.setToDownload(false);
            statesLayerManager.enableDownloadAnimation(false);
            return;
        }

        // Ok look if this item is in the download queue and if it is
        // ongoing or not

        boolean toBeDownloaded = false;

        Tuple item = getItem();
        // With no item or plugin, the download mark keeps its previous value and the animation is
        // switched off below.
        if (item != null && refreshablePlugin != null) {

            toBeDownloaded = refreshablePlugin != null && Controller.getInstance().getPendingDownloadRepository().contains((Long) item.getKey(), refreshablePlugin.getId());
            statesLayerManager.setToDownload(toBeDownloaded);
        }

        boolean toBeAnimated = false;
        if (toBeDownloaded) {
            TransferEvent lastEvent = DownloadMonitor.getInstance().getLastDownloadEvent();
            if (isOngoing(lastEvent)) {
                // Only the most recent download event is checked, so an item waiting in the queue
                // behind another one is marked but not animated.
                toBeAnimated = isThisItem(lastEvent.itemInfo.itemId, lastEvent.itemInfo.refreshablePlugin);
            }
        }
        statesLayerManager.enableDownloadAnimation(toBeAnimated);
    }

    protected boolean updateAccessDeniedMark() {
        Tuple item = getItem();
        if (item == null) {
            return false;
        }

        int accessIndex = item.getColIndexOrThrow("sync_status");
        if (!item.isUndefined(accessIndex)){
            // A sync_status value of 2 is treated as access denied; an undefined column means no
            // mark.
            return item.getLongField(accessIndex).longValue() == 2L;
        }
        return false;
    }

    protected boolean updateMaxSizeMark() {
        Tuple item = getItem();
        if (item == null) {
            return false;
        }

        if(MediaMetadataUtils.isItemOversize(item)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if a mark was displayed.
     *
     * @return
     */
    protected boolean updateUploadMark() {
        Tuple item = getItem();
        if (item == null) {
            return false;
        }

        // When the device mark is disabled, no item is ever shown as pending upload.
        boolean pending = deviceMarkEnabled && refreshablePlugin != null && Controller.getInstance().getPendingUploadRepository().contains((Long) item.getKey(), refreshablePlugin.getId());

        if (!pending) {
            statesLayerManager.enableUploadAnimation(false);
        } else {
            TransferEvent lastEvent = UploadsMonitor.getInstance().getLastUploadEvent();

            // The upload animation is only switched on here; turning it off is left to the upload
            // bus listener or to a non-pending state.
            if (isOngoing(lastEvent) &&
                    isThisItem(lastEvent.itemInfo.itemId, lastEvent.itemInfo.refreshablePlugin)) {
                statesLayerManager.enableUploadAnimation(true);
            }
        }

        statesLayerManager.setToUpload(pending);

        return pending;
    }

    /**
     * Only START and PROGRESS count as ongoing; a null event never does.
     */
    private boolean isOngoing(TransferEvent lastEvent) {
        return lastEvent != null &&
                (TransferEvent.Type.START.equals(lastEvent.type) ||
                        TransferEvent.Type.PROGRESS.equals(lastEvent.type));
    }

    /**
     * Updates the icons showing the origin of the this item, e.g. photo taken from
     * 1MH or from Facebook
     * Returns true if a mark was displayed.
     *
     * @return
     */
    protected boolean updateOriginState() {
        Tuple item = getItem();
        if (item == null) {
            return false;
        }
        return !MediaMetadataUtils.isOneMediaHubItem(item);
    }

    /**
     * Check if this item comes from Facebook
     *
     * @return true if this item comes from Facebook
     */
    protected boolean isOriginFacebook() {
        Tuple item = getItem();
        if (item == null) {
            return false;
        }
        return MediaMetadataUtils.isFacebookItem(item);
    }

    /**
     * Check if this item comes from Dropbox
     *
     * @return true if this item comes from Dropbox
     */
    protected boolean isOriginDropbox() {
        Tuple item = getItem();
        if (item == null) {
            return false;
        }
        return MediaMetadataUtils.isDropboxItem(item);
    }

    /**
     * Check if this item comes from Gmail
     *
     * @return true if this item comes from Gmail
     */
    protected boolean isOriginGmail() {
        Tuple item = getItem();
        if (item == null) {
            return false;
        }
        return MediaMetadataUtils.isGmailItem(item);
    }

    /**
     * Check if this item comes from Instagram
     * @return true if this item comes from Instagram
     */
    protected boolean isOriginInstagram() {
        Tuple item = getItem();
        if (item == null) {
            return false;
        }
        return MediaMetadataUtils.isInstagramItem(item);
    }

    @Override
    public void setMarksEnabled(boolean enabled) {
        this.marksEnabled = enabled;
    }

    public void setMissingThumbnailHandler(ThumbnailView.MissingThumbnailHandler handler) {
        this.missingThumbnailHandler = handler;
    }

    private class UploadMessageListener implements BusMessageHandler {
        public void receiveMessage(BusMessage message) {
            UploadTaskMessage uploadMessage = (UploadTaskMessage)message;
            // This runs off the UI thread, as runOnSeparateThread returns true, and changes the
            // state layer directly. Messages for other items are ignored.
            if (isThisItem(uploadMessage.getItemId(), uploadMessage.getSyncSource())) {
                if (uploadMessage.isStartMessage()) {
                    statesLayerManager.enableUploadAnimation(true);
                } else if (uploadMessage.isCancelled() ||
                        uploadMessage.isCompletedMessage()  ||
                        uploadMessage.isFailed()) {
                    statesLayerManager.enableUploadAnimation(false);
                }
            }
        }

        public boolean runOnSeparateThread() {
            return true;
        }
    }

    /**
     * Listeners are created lazily and kept, so registering and unregistering on the bus use the
     * same instance until resetMessageListeners clears them.
     */
    protected BusMessageHandler getUploadMessageListener() {
        if (uploadMessageListener == null) {
            uploadMessageListener = new UploadMessageListener();
        }
        return uploadMessageListener;
    }

    private class DownloadMessageListener implements BusMessageHandler {
        /**
         * Every download message refreshes the mark, whatever the item, because the last download
         * event decides which view is animated.
         */
        public void receiveMessage(BusMessage message) {
            updateDownloadMark();
        }

        public boolean runOnSeparateThread() {
            return true;
        }
    }

    protected BusMessageHandler getDownloadMessageListener() {
        if (downloadMessageListener == null) {
            downloadMessageListener = new DownloadMessageListener();
        }
        return downloadMessageListener;
    }

    public void setImageBackgroundColor(int color) {
        thumbImageView.setBackgroundColor(ResourcesCompat.getColor(getResources(), color, null));
    }

    @Override
    public void setCenterBoundary(@NonNull Point topLeft, @NonNull Point bottomRight) {
        // Boundaries are percentages of the image, with 0,0 top left and 100,100 bottom right.
        double leftSpace = topLeft.getX();
        double rightSpace = 100 - bottomRight.getX();
        double topSpace = topLeft.getY();
        double bottomSpace = 100 - bottomRight.getY();

        double selectionWidth = bottomRight.getX() - topLeft.getX();
        double selectionHeight = bottomRight.getY() - topLeft.getY();

        // Each side gets the same margin, capped by the smaller free space on either side, so the
        // widened box stays within 0..100 and the selection stays centred. With a selection of
        // 40..60 the free space is 40 each side and 60% of the width is 12, so the box becomes
        // 28..72.
        double horizontalMargin = Math.min(Math.min(leftSpace, rightSpace), selectionWidth * BOUNDARY_ZOOM_FACTOR);
        double verticalMargin = Math.min(Math.min(topSpace, bottomSpace), selectionHeight * BOUNDARY_ZOOM_FACTOR);
        this.boundaryTopLeft= new Point(topLeft.getX() - horizontalMargin, topLeft.getY() - verticalMargin);
        this.boundaryBottomRight = new Point(bottomRight.getX() + horizontalMargin, bottomRight.getY() + verticalMargin);

    }

    @Override
    public int getThumbWidth() {
        return thumbImageView.getWidth();
    }

    @Override
    public int getThumbHeight() {
        return thumbImageView.getHeight();
    }

    /**
     * Consuming every event stops this view and its children from reacting to touch.
     */
    protected class DisabledTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }

    public class ThumbnailTouchListener implements OnTouchListener {

        /** True if this view is currently pressed */
        private boolean pressed = false;
        /** True if a long click was performed on this view */
        private boolean longClickPerformed = false;
        /** The Handler that is used to signal when a click and a long click should occur */
        private Handler handler;

        /** The Runnable that checks that a click should be performed */
        private CheckClickRunnable checkClick = new CheckClickRunnable();
        /** The Runnable that checks that a long click should be performed */
        private CheckLongClickRunnable checkLongClick = new CheckLongClickRunnable();

        private class CheckLongClickRunnable implements Runnable {
            public void run() {
                if (pressed) {
                    performLongClick();
                }
            }
        }

        private class CheckClickRunnable implements Runnable {
            public void run() {
                if (pressed) {
                    setHighlighted(true);
                }
            }
        }

        private class PerformClickRunnable implements Runnable {
            public void run() {
                performClick();
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    // A new press clears the long-click flag so a long press from an earlier touch
                    // does not block this click.
                    longClickPerformed = false;

                    if (onLongClickListener != null) {
                        // Pending checks are removed before posting again so repeated downs cannot
                        // fire twice. They are removed from this listener's own Handler, where
                        // they are posted.
                        getHandler().removeCallbacks(checkLongClick);

                        getHandler().postDelayed(checkLongClick,
                                ViewConfiguration.getLongPressTimeout());
                    }

                    if (onClickListener != null) {
                        getHandler().removeCallbacks(checkClick);

                        getHandler().postDelayed(checkClick, ViewConfiguration.getTapTimeout());
                    }

                    return true;
                // The timers are not removed on cancel; they check the pressed flag, so they do
                // nothing once it is false.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    setPressed(false);
                    setHighlighted(false);

                    return true;
                case MotionEvent.ACTION_UP:
                    if (isPressed()) {
                        setHighlighted(true);

                        // After a long click, releasing only clears the highlight, so a single
                        // press never fires both click and long click.
                        if ((!longClickPerformed) && (onClickListener != null)) {
                            // If posting fails, the click runs at once so it is not lost.
                            if (!getHandler().post(new PerformClickRunnable())) {
                                performClick();
                            }
                        } else {
                            setPressed(false);
                            setHighlighted(false);
                        }
                    }

                    return true;
            }

            return false;
        }

        /**
         * Returns the handler used for the delayed actions
         * @return the handler
         */
        private Handler getHandler() {
            // The Handler is created on first touch, so it binds to the looper of the thread
            // delivering touch events, which is the UI thread.
            if (handler == null) {
                handler = new Handler();
            }
            return handler;
        }

        /**
         * Run the onClick listener and remove highlights from the view
         */
        private void performClick() {
            if (onClickListener != null) {
                onClickListener.onClick();
            }
            setPressed(false);
            setHighlighted(false);
        }

        /**
         * Run the onLongClick listener and mark that a long click has been performed
         */
        private void performLongClick() {
            // This runs only when onLongClickListener was non-null at the down event; clearing it
            // during the press would throw here.
            onLongClickListener.onLongClick();
            longClickPerformed = true;
        }

        /**
         * Set the pressed state of this view
         * @param pressed
         */
        private void setPressed(boolean pressed) {
            this.pressed = pressed;
        }

        /**
         * Returns the pressed state of this view
         * @return the pressed state of this view
         */
        private boolean isPressed() {
            return pressed;
        }
    }
}
