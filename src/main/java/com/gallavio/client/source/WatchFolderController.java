package com.gallavio.client.source;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.watchfolders.BucketExtractor;
import com.gallavio.client.watchfolders.WatchFolderBucket;
import com.gallavio.functional.Optional;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * This class contains the utility methods for the Android
 * watch folders management classes
 *
 */
public abstract class WatchFolderController {
    
    /**
     * All the watch folder buckets, excluding the DCIM ones.
     */
    private Optional<List<WatchFolderBucket>> bucketEntries = Optional.empty();

    /**
     * Both Optionals stay empty until initialize() runs. Until then getAllWatchFolderBuckets
     * returns a fresh empty list and updateBucketEntries does nothing.
     */
    private Optional<Vector<BucketExtractor>> bucketExtractors = Optional.empty();

    /**
     * @return List of all watch folders buckets excluding default ones, this
     * list is updated every time updateBucketEntries is called, (e.g. when a new video/image is added)
     */
    public List<WatchFolderBucket> getAllWatchFolderBuckets() {
        if (bucketEntries.isPresent()) {
            return bucketEntries.get();
        } else {
            //In case they haven't been created yet
            return new ArrayList<>();
        }
    }

    /**
     * Initialize the Watch Folder system
     */
    public void initialize() {
        // Extractors must exist before the bucket list is built, because updateBucketEntries
        // returns early without them.
        initBucketExtractors();
        updateBucketEntries();
    }

    /**
     * Generates the BucketExtractors used to generate the bucket list
     *
     * This is a method so it can be overridden and mocked in unit test
     */
    protected void initBucketExtractors() {
        // A null result from generateBucketExtractors keeps the Optional empty, which disables
        // bucket updates.
        this.bucketExtractors = Optional.ofNullable(generateBucketExtractors());
    }

    /**
     * Check if the Autoimport mode is on/off
     * @return true if the global auto import is on
     */
    public boolean isGlobalAutoImport() {
        Configuration configuration = Controller.getInstance().getConfiguration();
        return configuration.isAutomaticImportItemsIntoDigitalLife();
    }

    /**
     * Checks if the bucket is enabled for autoimporting
     * @param bucketID
     * @return True if the bucket is enabled for auto importing
     */
    public boolean isAutoImport(final Integer bucketID) {
        // DCIM buckets always count as auto-import, whatever the configured bucket list says.
        if (getDCIMBuckets().contains(bucketID)) {
            return true;
        }
        return Controller.getInstance().getConfiguration().getAutoUploadBucketIDs().contains(bucketID);
    }

    /**
     * Update the list of bucketEntries
     *
     * This uses the BucketExtractors to extract the buckets, skipping the DCIM ones
     * and the duplicates
     */
    public void updateBucketEntries() {
        //Don't update anything if we didn't create the bucket extractors
        if (!this.bucketExtractors.isPresent()) {
            return;
        }

        // A bucket found by several extractors is kept once, using equals, in the order of the
        // first extractor that reports it.
        List<WatchFolderBucket> bucketList = new ArrayList<>();
        //The DCIM buckets are left out of the list
        List<Integer> dcimBucketsId = this.getDCIMBuckets();

        // DCIM ids are hashes of lower-cased names, so they only exclude an entry if entry.getId()
        // is computed the same way.
        for (BucketExtractor be : this.bucketExtractors.get()) {
            List<WatchFolderBucket> bucketsFound = be.extractBucketList();

            for (WatchFolderBucket entry : bucketsFound) {
                if (!bucketList.contains(entry) &&
                        !dcimBucketsId.contains(entry.getId())) {
                    bucketList.add(entry);
                }
            }
        }

        //Sort the list by name !!case insensitive!!
        Collections.sort(bucketList, (b1, b2) -> b1.getName().toLowerCase().compareTo(b2.getName().toLowerCase()));
        //And finally set it as bucketEntries
        this.bucketEntries = Optional.of(bucketList);
    }

    /**
     * Get list of Id for buckets that should be checked on refresh
     *
     * @return list of bucketEntry id
     */
    public List<Integer> getAutoUploadBucketIds() {
        List<Integer> autoUploadBucketEntries = new ArrayList<>();
        // DCIM ids come first, and an id that is also in the configured list appears twice.
        autoUploadBucketEntries.addAll(this.getDCIMBuckets());               //DCIM Buckets
        autoUploadBucketEntries.addAll(Controller.getInstance().getConfiguration().getAutoUploadBucketIDs());   //Active buckets list
        return autoUploadBucketEntries;
    }

    /**
     * Returns the ids of the buckets for DCIM folders
     *
     * @return list of the hash codes of the lower cased DCIM bucket names
     */
    protected List<Integer> getDCIMBuckets() {
        List<Integer> dcimBuckets = new ArrayList<>();
        List<String> entries = Controller.getInstance().getMediaUtils().getDCIMBuckets();
        for(String entry : entries) {
            //Convert a DCIM bucket to lower case, then add to list of hashcodes
            dcimBuckets.add(entry.toLowerCase().hashCode());
        }
        return dcimBuckets;
    }

    /**
     * Return a list of buckets that have autoimport enabled by user
     *
     * If global auto import is off, returns an empty list
     *
     * @return list of the ids of the buckets that are activated for the AutoImport functions
     */
    public List<Integer> getEnabledWatchFolderBucketsIds () {
        Boolean autoImport = isGlobalAutoImport();
        List<Integer> bucketsId;
        // With global auto-import off, the list is empty even if the user enabled buckets.
        if(!autoImport) {
           bucketsId = new ArrayList<>();
        }  else {
            //Return the user restricted buckets
            bucketsId = Controller.getInstance().getConfiguration().getAutoUploadBucketIDs();
        }
        return bucketsId;
    }

    /**
     * Sets the enabled/disabled status of a bucket for autoupload. If isEnabled is true,
     * it means that the bucked has been changed to Enabled, so a full import of the bucket needs to be performed
     * @param bucketId Bucket id to set
     * @param isEnabled New status of the watch folder
     * @return the full import of the bucket if it has been enabled, an already completed Completable otherwise
     */
    public Completable setAutoUploadForBucketEnabled(final Integer bucketId, final boolean isEnabled) {
        // The configured list is edited and then stored back. Enabling an id already present adds
        // a duplicate.
        List<Integer> autoUploadBucketEntries = Controller.getInstance().getConfiguration().getAutoUploadBucketIDs();

        if (isEnabled) {
            autoUploadBucketEntries.add(bucketId);
        } else {
            // The argument is an Integer, so this calls remove(Object) and deletes the value. It
            // does not remove by index.
            autoUploadBucketEntries.remove(bucketId);
        }
        Controller.getInstance().getConfiguration().setAutoUploadBucketIDs(autoUploadBucketEntries);

        // If the bucket is enabled perform synchronized full import
        return isEnabled ? performFullImportForBucket(bucketId) : Completable.complete();
    }

    /**
     * Performs full import for a bucket
     *
     * This is an abstract method that must be implemented by the subclasses
     *
     * @param bucketId the id of the bucket to import
     * @return the Completable performing the import
     */
    abstract protected Completable performFullImportForBucket(final int bucketId);

    /**
     * Generates and returns the list of BucketExtractors supported by the system
     *
     * This is a method so it can be overridden and mocked in unit test
     *
     * @return BucketExtractors to use
     */
    abstract protected Vector<BucketExtractor> generateBucketExtractors();

    /**
     * Updates the timestamp for a given URI, saving it to Configuration
     *
     * @param uriKey
     * @param timestamp
     */
    public void updateTimestampForUri(final String uriKey, long timestamp) {
        // Update values in the app Configuration
        Configuration configuration = Controller.getInstance().getConfiguration();
        configuration.setWatchFolderUpdateTimestamp(uriKey, timestamp);
        configuration.save();
    }

    public long getTimestampForUri(final String uriKey) {
        // When no timestamp is stored, the current time is returned.
        return Controller.getInstance().getConfiguration().getWatchFolderUpdateTimestamp(uriKey, System.currentTimeMillis());
    }

    public void initTimestampForUri(final String uriKey) {
        //Just load the timestamp from config and update it, if it's not set it defaults to the current time
        updateTimestampForUri(uriKey, getTimestampForUri(uriKey));
    }
}
