/*
 * Downloads a media item into the device gallery and decides when to retry a failed or deferred
 * download. The constructor records the network transfer policy in force at that moment, takes the
 * sync source from the refreshable plugin and reads the expected size from the item's metadata
 * row. isTaskGoingToExecute passes that size and the recorded policy to the
 * RescheduleStrategyProvider, and its answer picks the reschedule strategy. When the item is not
 * local, the final file name is made unique before the temp file is renamed, and the media
 * provider is then refreshed with that name.
 */
package com.gallavio.client.engine;

import com.gallavio.client.controller.BandwidthSaverController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.FileAdapter;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * A task that download an item from the server.
 *
 */
public class ItemDownloadToGalleryTask extends ItemDownloadTask {

    private static final String TAG_LOG = "ItemDownloadToGalleryTask";

    protected final RefreshablePlugin refreshablePlugin;
    private final RescheduleStrategyProvider rescheduleStrategyProvider;
    /**
     * Read once, in the constructor, so a later change of network leaves this task judged by the
     * policy it was created under.
     */
    protected BandwidthSaverController.NetworkTransferPolicy networkTransferPolicy;

    public ItemDownloadToGalleryTask(String tempDirectory, String targetDirectory,
                                     Long itemId, String name, String fullName,
                                     Table metadata, RefreshablePlugin refreshablePlugin,
                                     RescheduleStrategyProvider rescheduleStrategyProvider) {
        super(tempDirectory, targetDirectory, itemId, name, fullName, metadata);
        this.refreshablePlugin = refreshablePlugin;
        this.rescheduleStrategyProvider = rescheduleStrategyProvider;
        networkTransferPolicy = BandwidthSaverController.NetworkTransferPolicy.getCurrentNetworkPolicy();
        setSyncSource(refreshablePlugin.getSyncSource());
        // Runs after the super call, which is given the same metadata; if the item has no metadata
        // row, targetSize keeps the value set by the base classes.
        retrieveTargetSizeFromItemTuple(metadata);
    }

    private void retrieveTargetSizeFromItemTuple(Table table) {
        Tuple item = MediaMetadataUtils.retrieveItemTuple(getItemId(), table);
        if (item != null) {
            targetSize = MediaMetadataUtils.getItemSize(item);
        }
    }

    /**
     * Create a concrete task message
     *
     * @param messageCode
     * @return the message
     */
    @Override
    protected  DownloadTaskMessage getDownloadTaskMessage(int messageCode) {
        DownloadToGalleryTaskMessage message = new DownloadToGalleryTaskMessage(messageCode, this);
        return message;
    }

    @Override
    protected void downloadCompleted() {
        super.downloadCompleted();
        // Runs after the base completion handling and uses fullName, which renameTempFile may have
        // changed to a unique name.
        Controller.getInstance().getMediaUtils().refreshMediaProvider(fullName);
    }

    @Override
    public RescheduleStrategyProvider.Strategy getNextRescheduleStrategy() {
        RescheduleStrategyProvider.Strategy retVal;
        // TIME when the provider says the task can run now with its size and policy; otherwise
        // BANDWIDTH, so the task waits for the transfer conditions to change.
        if(isTaskGoingToExecute()){
            Log.debug(TAG_LOG, "appropriate reschedule strategy is TIME");
            retVal = RescheduleStrategyProvider.Strategy.TIME_RESCHEDULE_STRATEGY;
        } else {
            Log.debug(TAG_LOG, "appropriate reschedule strategy is BANDWIDTH");
            retVal = RescheduleStrategyProvider.Strategy.BANDWIDTH_RESCHEDULE_STRATEGY;
        }
        return retVal;
    }

    @Override
    public long getNextSuggestedRescheduleTime(int numberOfRetries, Throwable t) {
        // -1 is returned when there is no provider or the last error is neither a network nor a
        // generic error.
        long retVal = -1L;
        if(rescheduleStrategyProvider != null && (lastErrorCode == ERROR_CODE_NETWORK || lastErrorCode == ERROR_CODE_GENERIC)) {
            retVal = rescheduleStrategyProvider.computeNextRescheduleTime(numberOfRetries);

            if(Log.isLoggable(Log.INFO)) {
                // The provider's result is treated as an absolute time in milliseconds. For
                // example, a result 125000 ms from now is logged as "2 min, 5 sec".
                long delay = retVal - System.currentTimeMillis();
                String delayToPrint = String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(delay),
                        TimeUnit.MILLISECONDS.toSeconds(delay) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(delay)));
                Log.info(TAG_LOG, "The download task was interrupted for some reason, suggesting to reschedule it at " +
                        retVal + " (it will run in approx " + delayToPrint + ")");
            }
        }

        return retVal;
    }

    @Override
    protected boolean renameTempFile(String tempFullName, String fullName) {
        try {
            Tuple item = MediaMetadataUtils.retrieveItemTuple(getItemId(), metadata);
            if (!MediaMetadataUtils.isLocalItem(item)) {
                // The item is not local, so a file with the same name may already
                // exist in the gallery: make sure the new file name is unique
                ensureUniqueFullName();
            }
            // Passes this.fullName, not the parameter, so a name changed by ensureUniqueFullName
            // is the one used.
            return super.renameTempFile(tempFullName, this.fullName);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Exception in renaming temp file", e);
            // Any exception, including one from the metadata lookup, is logged and reported as a
            // failed rename.
            return false;
        }
    }

    private void ensureUniqueFullName() {
        try {
            //check if a file already exists
            FileAdapter file = new FileAdapter(fullName);
            String previousFullName = fullName;
            int i = 0;
            // Each candidate is built from the original name, so suffixes never pile up. For
            // example, if "photo.jpg" and "photo-0.jpg" both exist, the loop tries "photo-0.jpg"
            // and then settles on "photo-1.jpg".
            while (file.exists()) {
                if(Log.isLoggable(Log.INFO)) {
                    Log.info(TAG_LOG, "A file with the same name already exists in the gallery, rename it");
                }
                int indexOfLastDot = StringUtil.lastIndexOf(previousFullName, '.');

                if (indexOfLastDot != -1) {
                    //if the file name contains a dot, insert "-i" before the last dot
                    fullName = previousFullName.substring(0, indexOfLastDot) + "-"+i +
                            previousFullName.substring(indexOfLastDot);
                } else {
                    // With no dot, the suffix goes at the end, so "clip" becomes "clip-0".
                    fullName = previousFullName + "-"+i;
                }
                file = new FileAdapter(fullName);
                i++;
            }
            // Debug purpose
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Item full name " + fullName);
            }
        } catch (IOException e) {
            // If the existence check fails, fullName keeps whatever value it had reached, and the
            // rename goes ahead with it.
            Log.error(TAG_LOG, "Cannot check target file existence, proceed anyway", e);
        }
    }

    @Override
    public boolean isTaskGoingToExecute() {
        Tuple itemMetadata = MediaMetadataUtils.retrieveItemTuple(getItemId(), metadata);
        if(itemMetadata != null) {
            Long size = MediaMetadataUtils.getItemSize(itemMetadata);
            return rescheduleStrategyProvider.isTaskGoingToExecute(size, networkTransferPolicy);
        }
        // Without a metadata row for the item, the task counts as not going to execute, which
        // selects the BANDWIDTH strategy.
        return false;
    }

    public RefreshablePlugin getRefreshablePlugin() {
        return refreshablePlugin;
    }

    public RescheduleStrategyProvider getRescheduleStrategyProvider() {
        return rescheduleStrategyProvider;
    }

    @Override
    protected boolean stopsDownloadAtStorageLimit() {
        // Answers false for gallery downloads; the base class decides what this flag changes.
        return false;
    }
}
