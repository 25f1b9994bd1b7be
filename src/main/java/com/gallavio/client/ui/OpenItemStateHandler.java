/*
 * Works out which info-bar state an opened item is in, and the localized text for that state.
 * computeOpenItemState tries rules in a fixed order: a pending download, then the oversize check,
 * then a pending upload, then whether the file exists locally. The first rule that yields a state
 * wins. The download and upload checks find a pending record by the item's key and the plugin id.
 * They then weigh network status, the Wi-Fi constraint, server quota, the transfer pause flag, the
 * forced flag and battery level. computeOpenItemStateInfo turns any resulting state into text
 * through a key map and the controller's localization.
 */
package com.gallavio.client.ui;

import com.gallavio.client.controller.BatteryLevelController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.network.NetworkConstraint;
import com.gallavio.client.network.NetworkConstraintObserver;
import com.gallavio.client.network.NetworkStatus;
import com.gallavio.client.network.NetworkStatusObserver;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.transfer.TransferControlStatus;
import com.gallavio.client.transfer.download.DownloadTransferControlRepository;
import com.gallavio.client.transfer.download.PendingDownload;
import com.gallavio.client.transfer.download.PendingDownloadRepository;
import com.gallavio.client.transfer.upload.PendingUpload;
import com.gallavio.client.transfer.upload.PendingUploadRepository;
import com.gallavio.client.transfer.upload.UploadTransferControlRepository;
import com.gallavio.client.ui.OpenItemScreen.OpenItemState;
import com.gallavio.dal.ForcedDownloadRepository;
import com.gallavio.dal.ForcedUploadRepository;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.Tuple;
import com.gallavio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class OpenItemStateHandler {

    /**
     * Maps states to localization keys. It is filled once in the static block and only read
     * afterwards. DEFAULT_STATE and any other state left out have no key, so
     * computeOpenItemStateInfo returns null for them.
     */
    private static final Map<OpenItemState, String> OPEN_ITEM_STATE_INFO_MAP = new HashMap<>();
    static {
        OPEN_ITEM_STATE_INFO_MAP.put(OpenItemState.UPLOADING, "open_item_infobar_uploading");
        OPEN_ITEM_STATE_INFO_MAP.put(OpenItemState.SAVING, "open_item_infobar_saving");
        OPEN_ITEM_STATE_INFO_MAP.put(OpenItemState.NEED_WIFI_TO_UPLOAD, "open_item_infobar_notuploaded_pendingwifi");
        OPEN_ITEM_STATE_INFO_MAP.put(OpenItemState.NEED_WIFI_TO_DOWNLOAD, "open_item_infobar_notdownloaded_pendingwifi");
        OPEN_ITEM_STATE_INFO_MAP.put(OpenItemState.NEED_NETWORK_TO_UPLOAD, "open_item_infobar_notuploaded_pendingnetwork");
        OPEN_ITEM_STATE_INFO_MAP.put(OpenItemState.NEED_NETWORK_TO_DOWNLOAD, "open_item_infobar_notdownloaded_pendingnetwork");
        OPEN_ITEM_STATE_INFO_MAP.put(OpenItemState.UPLOAD_PAUSED, "open_item_infobar_notuploaded_paused");
        OPEN_ITEM_STATE_INFO_MAP.put(OpenItemState.DOWNLOAD_PAUSED, "open_item_infobar_notdownloaded_paused");
        OPEN_ITEM_STATE_INFO_MAP.put(OpenItemState.UPLOAD_PAUSED_BATTERY, "open_item_infobar_notuploaded_pausedbattery");
        OPEN_ITEM_STATE_INFO_MAP.put(OpenItemState.DOWNLOAD_PAUSED_BATTERY, "open_item_infobar_notdownloaded_pausedbattery");
        OPEN_ITEM_STATE_INFO_MAP.put(OpenItemState.NOT_ENOUGH_SPACE, "open_item_infobar_quota_exceeded");
        OPEN_ITEM_STATE_INFO_MAP.put(OpenItemState.NOT_ENOUGH_SPACE_SUBS_ENABLED, "open_item_infobar_quota_exceeded_subscriptions_enabled");
        OPEN_ITEM_STATE_INFO_MAP.put(OpenItemState.REMOTE_ITEM, "open_item_infobar_not_saved_on_device");
        OPEN_ITEM_STATE_INFO_MAP.put(OpenItemState.ITEMOVERMAXSIZE, "open_item_infobar_oversize");
    }

    private final Controller controller;
    private final RefreshablePlugin refreshablePlugin;
    private final PendingUploadRepository pendingUploadRepository;
    private final PendingDownloadRepository pendingDownloadRepository;
    private final NetworkStatusObserver networkStatusObserver;
    private final NetworkConstraintObserver networkConstraintObserver;
    private final UploadTransferControlRepository uploadTransferControlRepository;
    private final DownloadTransferControlRepository downloadTransferControlRepository;
    private final ForcedUploadRepository forcedUploadRepository;
    private final ForcedDownloadRepository forcedDownloadRepository;
    private final BatteryLevelController batteryLevelController;

    /**
     * Takes the pending repositories from the controller and every other dependency from
     * getInstance calls or the platform factory. The controller must be non-null because its
     * getters are called here.
     */
    public OpenItemStateHandler(Controller controller, RefreshablePlugin source) {
        this(controller, source,
                controller.getPendingUploadRepository(),
                controller.getPendingDownloadRepository(),
                NetworkStatusObserver.getInstance(),
                NetworkConstraintObserver.getInstance(),
                UploadTransferControlRepository.getInstance(),
                DownloadTransferControlRepository.getInstance(),
                ForcedUploadRepository.getInstance(),
                ForcedDownloadRepository.getInstance(),
                PlatformFactory.getInstance().createBatteryLevelController());
    }

    /**
     * Receives every dependency directly, so subclasses or tests can supply their own. The check
     * methods accept null pending repositories. The observers, transfer-control repositories,
     * forced repositories and battery controller are used without null checks once a pending
     * record is found.
     */
    protected OpenItemStateHandler(Controller controller, RefreshablePlugin source,
                                   PendingUploadRepository pendingUploadRepository,
                                   PendingDownloadRepository pendingDownloadRepository,
                                   NetworkStatusObserver networkStatusObserver,
                                   NetworkConstraintObserver networkConstraintObserver,
                                   UploadTransferControlRepository uploadTransferControlRepository,
                                   DownloadTransferControlRepository downloadTransferControlRepository,
                                   ForcedUploadRepository forcedUploadRepository,
                                   ForcedDownloadRepository forcedDownloadRepository,
                                   BatteryLevelController batteryLevelController) {
        this.controller = controller;
        this.refreshablePlugin = source;
        this.pendingUploadRepository = pendingUploadRepository;
        this.pendingDownloadRepository = pendingDownloadRepository;
        this.networkStatusObserver = networkStatusObserver;
        this.networkConstraintObserver = networkConstraintObserver;
        this.uploadTransferControlRepository = uploadTransferControlRepository;
        this.downloadTransferControlRepository = downloadTransferControlRepository;
        this.forcedUploadRepository = forcedUploadRepository;
        this.forcedDownloadRepository = forcedDownloadRepository;
        this.batteryLevelController = batteryLevelController;
    }

    /**
     * Resolves a state to display text. For example, UPLOAD_PAUSED gives
     * "open_item_infobar_notuploaded_paused", which the controller then localizes. A null or
     * unmapped state finds no key in the HashMap, so the method returns null.
     */
    public String computeOpenItemStateInfo(OpenItemState openItemState) {
        String localizationKey = OPEN_ITEM_STATE_INFO_MAP.get(openItemState);
        if (StringUtil.isNotNullNorEmpty(localizationKey)) {
            return controller.getLocalization().getLanguage(localizationKey);
        }
        return null;
    }

    /**
     * The order of the rules decides precedence. A null item yields DEFAULT_STATE.
     */
    public OpenItemState computeOpenItemState(Tuple item) {
        if (item == null) {
            return   OpenItemState.DEFAULT_STATE;
        }
        // A pending download outranks every other state. A null result means no download applies,
        // and evaluation continues.
        OpenItemState openItemState = checkPendingDownloads(item);
        if (openItemState != null) {
            return openItemState;
        }
        // Checked before uploads, so an oversize item that also has a pending upload shows
        // ITEMOVERMAXSIZE rather than its upload status.
        if (isItemOverSize(item)) {
            return OpenItemState.ITEMOVERMAXSIZE;
        }
        openItemState = checkPendingUploads(item);
        if (openItemState != null) {
            return openItemState;
        }
        // if the item is not present locally, the view state is remote item
        int colIndex = item.getColIndexOrThrow("item_path");
        String thumbnailPath = item.getStringFieldOrNullIfUndefined(colIndex);
        if (!controller.getMediaUtils().itemExists(thumbnailPath)) {
             return OpenItemState.REMOTE_ITEM;
        }
        if (isItemOverSize(item)) {
            return OpenItemState.ITEMOVERMAXSIZE;
        }
        return OpenItemState.DEFAULT_STATE;
    }

    /**
     * Compares the size from the item's metadata with the customization limit, read through
     * Controller.getInstance() rather than the injected controller. The comparison is strict: with
     * a limit of 100, a size of 100 is not oversize and 101 is.
     */
    private boolean isItemOverSize(Tuple item) {
        if (item == null) {
            return false;
        }
        long itemSize = MediaMetadataUtils.getItemSize(item);
        return (itemSize > Controller.getInstance().getCustomization().getMaxAllowedFileSizeForItems());
    }

    /**
     * Returns null when there is no repository or no pending download for this item and plugin,
     * which lets computeOpenItemState move on. The item key is cast to Long, so keys of another
     * type fail here.
     */
    protected OpenItemState checkPendingDownloads(Tuple item) {
        if (pendingDownloadRepository == null) {
            return null;
        }
        PendingDownload pendingDownload = pendingDownloadRepository.get((Long) item.getKey(), refreshablePlugin.getId());
        if (pendingDownload == null) {
            return null;
        }
        NetworkConstraint networkConstraint = networkConstraintObserver.getStatus();
        NetworkStatus networkStatus = networkStatusObserver.getCurrentStatus();
        // No connection outranks every other download condition.
        if (networkStatus == NetworkStatus.DISCONNECTED) {
            return OpenItemState.NEED_NETWORK_TO_DOWNLOAD;
        }
        // The Wi-Fi constraint only applies on mobile data to a download that is not forced.
        // Forced downloads and any other connection status go straight to the pause check. For
        // example, CONNECTED_3G with WIFI_ONLY_LARGE_ITEMS and a small item falls through to
        // checkDownloadPaused, which yields SAVING unless paused or the battery is low.
        if ((networkStatus == NetworkStatus.CONNECTED_3G) && ( ! pendingDownload.isForced())) {
            if (networkConstraint == NetworkConstraint.WIFI_ONLY) {
                return OpenItemState.NEED_WIFI_TO_DOWNLOAD;
            } else if (networkConstraint == NetworkConstraint.WIFI_ONLY_LARGE_ITEMS) {
                if (pendingDownload.isLargeItem()) {
                    return OpenItemState.NEED_WIFI_TO_DOWNLOAD;
                } else {
                    return checkDownloadPaused();
                }
            } else {
                return checkDownloadPaused();
            }
        } else {
            return checkDownloadPaused();
        }
    }

    /**
     * Mirrors checkPendingDownloads, but adds a server-quota check. A null result means the item
     * has no pending upload for this plugin.
     */
    protected OpenItemState checkPendingUploads(Tuple item) {
        if (pendingUploadRepository == null) {
            return null;
        }
        PendingUpload pendingUpload = pendingUploadRepository.get((Long) item.getKey(),
                refreshablePlugin.getId());
        if (pendingUpload == null) {
            // The item doesn't need upload
            return null;
        }
        NetworkConstraint networkConstraint = networkConstraintObserver.getStatus();
        NetworkStatus networkStatus = networkStatusObserver.getCurrentStatus();
        if (networkStatus == NetworkStatus.DISCONNECTED) {
            return OpenItemScreen.OpenItemState.NEED_NETWORK_TO_UPLOAD;
        }
        // Quota is checked after connectivity but before the Wi-Fi rules. A full server is
        // therefore reported even on mobile data under WIFI_ONLY. The subscription variant needs
        // both the configuration flag and the customization button to be enabled.
        if (pendingUpload.isServerFull()) {
            if (controller.getConfiguration().getSubscriptionsEnabled() && controller.getCustomization().isSubscriptionButtonAvailable()) {
                return OpenItemScreen.OpenItemState.NOT_ENOUGH_SPACE_SUBS_ENABLED;
            } else {
                return OpenItemScreen.OpenItemState.NOT_ENOUGH_SPACE;
            }
        }
        // Same Wi-Fi rule as for downloads: only an unforced upload on CONNECTED_3G can be held
        // back waiting for Wi-Fi.
        if ((networkStatus == NetworkStatus.CONNECTED_3G) && ( ! pendingUpload.isForced())) {
            if(networkConstraint == NetworkConstraint.WIFI_ONLY) {
                return OpenItemScreen.OpenItemState.NEED_WIFI_TO_UPLOAD;
            } else if (networkConstraint == NetworkConstraint.WIFI_ONLY_LARGE_ITEMS) {
                if (pendingUpload.isLargeItem()) {
                    return OpenItemScreen.OpenItemState.NEED_WIFI_TO_UPLOAD;
                } else {
                    return checkUploadPaused();
                }
            } else {
                return checkUploadPaused();
            }
        } else {
            return checkUploadPaused();
        }
    }

    /**
     * Precedence is an explicit pause first, then the forced flag, then low battery, and otherwise
     * UPLOADING. A forced upload skips the battery check. For example, an upload that is not
     * paused, not forced and running on LOW battery gives UPLOAD_PAUSED_BATTERY.
     */
    private OpenItemState checkUploadPaused() {
        TransferControlStatus uploadStatus = uploadTransferControlRepository.getCurrentStatus();
        if (TransferControlStatus.Paused.equals(uploadStatus)) {
            return OpenItemState.UPLOAD_PAUSED;
        } else if (forcedUploadRepository.getWasForced()) {
            return OpenItemState.UPLOADING;
        } else {
            BatteryLevelController.BatteryStatus batteryStatus = batteryLevelController.getLastBatteryStatus();
            if (BatteryLevelController.BatteryStatus.LOW.equals(batteryStatus)) {
                return OpenItemState.UPLOAD_PAUSED_BATTERY;
            } else {
                return OpenItemState.UPLOADING;
            }
        }
    }

    /**
     * Same precedence as checkUploadPaused, but over the download repositories, with SAVING as the
     * active state.
     */
    private OpenItemState checkDownloadPaused() {
        TransferControlStatus downloadStatus = downloadTransferControlRepository.getCurrentStatus();
        if (TransferControlStatus.Paused.equals(downloadStatus)) {
            return OpenItemState.DOWNLOAD_PAUSED;
        } else if (forcedDownloadRepository.getWasForced()) {
            return OpenItemState.SAVING;
        } else {
            BatteryLevelController.BatteryStatus batteryStatus = batteryLevelController.getLastBatteryStatus();
            if (BatteryLevelController.BatteryStatus.LOW.equals(batteryStatus)) {
                return OpenItemState.DOWNLOAD_PAUSED_BATTERY;
            } else {
                return OpenItemState.SAVING;
            }
        }
    }
}
