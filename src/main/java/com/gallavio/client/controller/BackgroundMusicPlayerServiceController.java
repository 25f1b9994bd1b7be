package com.gallavio.client.controller;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.Tuple;

public class BackgroundMusicPlayerServiceController {

    /**
     * Tells whether the user must be asked before playing a track while connected
     * on a non wifi network with the bandwidth saver enabled.
     */
    public static boolean isTrackPlaybackQuestionNeeded(Playback playback, ItemLocation location) {
        // Each check below returns false early, so the question is asked only on a connected
        // non-WiFi network with the bandwidth saver on.
        Controller controller = Controller.getInstance();
        
        NetworkStatus networkStatus = PlatformFactory.createNetworkStatus();
        
        boolean isConnected = networkStatus.isConnected();
        
        // If we are not connected there is no point in asking
        if (!isConnected) {
            return false;
        }
        
        boolean wifiConnected = networkStatus.isWiFiConnected();
        // If we are connected on wifi we stop the dialog
        if (wifiConnected) {
            return false;
        }
        
        Configuration configuration = controller.getConfiguration();
        boolean isBandwidthSaverEnabled = configuration.isBandwidthSaverEnabled();
        // If the bandwidth saver is turned off then the question is not needed
        if (!isBandwidthSaverEnabled) {
            return false;
        }
        
        // UNDEFINED and PENDING both mean the user has not chosen yet; any other mode suppresses
        // the question.
        boolean isPlaybackModeSet = false;
        if (playback.getPlaybackMode() != Playback.PlaybackMode.UNDEFINED && 
            playback.getPlaybackMode() != Playback.PlaybackMode.PENDING) {
            isPlaybackModeSet = true;
        }

        BandwidthSaverController bss = controller.getBandwidthSaverController();
        boolean isLargeItemsTransfer =
                bss.getBandwidthSaverStatus() == BandwidthSaverController.BANDWIDTH_SAVER_LARGE_ITEMS;

        // In large-items mode only items above the threshold need the question; for example a 5 MB
        // item with a 10 MB threshold plays without asking.
        if (isLargeItemsTransfer) {
            long itemSize = getItemSize(location);
            long maxAllowedFileSizeThresholdForBWS =
                        controller.getCustomization().getMaxAllowedFileSizeThresholdForBWS();
            isBandwidthSaverEnabled = itemSize > maxAllowedFileSizeThresholdForBWS;
        }

        // Ask only if the playback mode has not already been set
        if (!isPlaybackModeSet && isBandwidthSaverEnabled && playback.hasAtLeastOneRemoteOnlyItem()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Assumes the location's plugin is a SourcePlugin; any other plugin type throws
     * ClassCastException.
     */
    protected static long getItemSize(ItemLocation itemLocation) {
        Long id = itemLocation.getId();
        SourcePlugin mediaPlugin = (SourcePlugin)itemLocation.getPlugin();
        Tuple item = MediaMetadataUtils.retrieveItemTuple(id, mediaPlugin.getMetadataTable());
        return MediaMetadataUtils.getItemSize(item);
    }
    
}
