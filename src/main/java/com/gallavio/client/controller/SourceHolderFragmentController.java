/*
 * Backs the screen that holds a single item, identified by itemId within a refreshable plugin. It
 * shares that item, looks up its metadata tuple, runs face detection on its preview and keeps a
 * local favorite flag. onAttach builds the network operation observer, and
 * getNetworkOperationObservable and onDetach rely on it, so both must come after onAttach.
 * onDisplayed starts face detection, and the platform reports back through onFacesDetected, which
 * uses the controller's shared set of already-hinted items.
 */
package com.gallavio.client.controller;

import android.app.Activity;

import com.gallavio.client.customization.Customization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.share.intent.ShareVia;
import com.gallavio.client.share.intent.ShareViaOptionsDialog;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.FaceDetectionView;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SourceHolderFragmentController implements OnFaceDetectionListener {

    private static final String TAG_LOG = "SourceHolderFragmentController";
    private final Activity activity;
    private final FaceDetectionView faceDetectionView;
    private Long itemId;
    private RefreshablePlugin refreshablePlugin;
    private NetworkOperationObserver networkOperationObserver;
    /**
     * Flag held only in memory, starting false; onFavoritePressed flips it and nothing here stores
     * it.
     */
    private boolean mIsItemMarkedAsFavorite;

    private Controller controller;
    private DisplayManager displayManager;

    protected Long getItemId() {
        return itemId;
    }

    protected RefreshablePlugin getRefreshablePlugin() {
        return refreshablePlugin;
    }

    public void onAttach(){
        // Each call creates a fresh observer; the field stays null until the first call.
        networkOperationObserver = new NetworkOperationObserver(itemId,refreshablePlugin);
        networkOperationObserver.init();
    }

    public void onDetach(){
        networkOperationObserver.destroy();
    }

    public SourceHolderFragmentController(Activity activity, FaceDetectionView faceDetectionView, RefreshablePlugin refreshablePlugin, Long itemId) {
        this.itemId = itemId;
        this.refreshablePlugin = refreshablePlugin;
        controller = Controller.getInstance();
        displayManager = controller.getDisplayManager();
        this.faceDetectionView = faceDetectionView;
        this.activity = activity;
    }

    public Observable<NetworkOperationObserver.NetworkOperationEvent> getNetworkOperationObservable(){
        return networkOperationObserver.getNetworkOperationObservable();
    }

    /**
     * Passes a one-element list holding this item, together with the plugin, to the share options
     * dialog opened from the given screen.
     */
    public void sendToNativeApps(Screen screen) {
        ShareViaOptionsDialog
                .from(screen, controller)
                .with(Arrays.asList(itemId), refreshablePlugin)
                .shareItems();
    }

    public void getLinkButtonSelected() {
        List<Long> selectedItems = Collections.singletonList(itemId);
        ShareVia.from(activity, controller).withItemsLink(selectedItems, refreshablePlugin).show();
    }

    /**
     * The lookup can return null, which startFaceDetectionTask checks for.
     */
    public Tuple getCurrentItem() {
        return MediaMetadataUtils.retrieveItemTuple(itemId, refreshablePlugin.getMetadataTable());
    }

    protected void startFaceDetectionTask() {
        Log.debug(TAG_LOG, "start face detection task");
        Customization customization = controller.getCustomization();
        // Returns quietly when detection is turned off or the plugin or view is missing; the
        // tooltip is hidden only once these checks pass.
        if (!customization.isFaceDetectionEnabled() || refreshablePlugin == null || faceDetectionView == null) {
            return;
        }
        faceDetectionView.hideFaceDetectedTooltip();

        Tuple item = MediaMetadataUtils.retrieveItemTuple(itemId, refreshablePlugin.getMetadataTable());
        if (item == null) {
            return;
        }
        // Detection works on the preview_path value, and nothing is launched when that value is
        // null or empty.
        String itemDetails = MediaMetadataUtils.getItemStringValue("preview_path", item);
        if (StringUtil.isNotNullNorEmpty(itemDetails)) {
            // Passes this controller as the listener, so the result comes back through
            // onFacesDetected with the item id.
            PlatformFactory.launchFaceDetectionTask(itemDetails, itemId, this);
        }
    }

    @Override
    public void onFacesDetected(Long detectedItemId, int faceNume) {

        NetworkStatus networkStatus = PlatformFactory.createNetworkStatus();
        Controller controller = Controller.getInstance();
        Customization customization = controller.getCustomization();
        // All three conditions must hold: the face count reaches the configured minimum, detection
        // is enabled and the device is connected. For example, with a minimum of 2, a result of 1
        // face shows nothing.
        if (faceNume >= customization.getFaceDetectionMinimalFaceNumber()
                && customization.isFaceDetectionEnabled() && networkStatus.isConnected()) {
            //there are faces in the image, detection is enabled and internet is present
            if (detectedItemId.equals(itemId) && !controller.getFaceHintDisplayedSet().contains(detectedItemId)) {
                // The item is recorded before the tooltip is shown.
                controller.getFaceHintDisplayedSet().add(detectedItemId);
                faceDetectionView.showFaceDetectedTooltip();
            }
        }
    }

    public void onDisplayed(){
        startFaceDetectionTask();
    }

    public void onFavoritePressed(){
        mIsItemMarkedAsFavorite = !mIsItemMarkedAsFavorite;
    }

    public boolean isItemMarkedAsFavorite(){
        return mIsItemMarkedAsFavorite;
    }

}
