/*
 * Supplies the picture of the day, fetching it from the server when the device is online and
 * reading it from the Store otherwise. The Store holds two entries: the latest picture metadata,
 * and a PicOfTheDayInfo recording that picture's guid and whether it is discarded or new. Any
 * picture whose guid matches a discarded info entry is filtered out of the result. Fetching,
 * updatePicOfTheDayInCache, discard, undiscard and setCurrentPicOfTheDayAsOld all rewrite those
 * entries.
 */
package com.gallavio.dal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.Store;
import com.gallavio.client.entity.MetadataBasicInfo;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.sapi.IPicOfTheDaySapiManager;
import com.gallavio.sapisync.sapi.MetadataBasicInfoParser;
import com.gallavio.sapisync.sapi.PicOfTheDaySapiManager;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;

import io.reactivex.Maybe;

public class PicOfTheDayRepository implements IPicOfTheDayRepository {

    private static final String TAG_LOG = PicOfTheDayRepository.class.getSimpleName();

    private final static String STORE_KEY_PIC_OF_THE_DAY_INFO = "STORE_KEY_PIC_OF_THE_DAY_INFO";
    private final static String STORE_KEY_PIC_OF_THE_DAY_ITEM_METADATA_INFO = "STORE_KEY_PIC_OF_THE_DAY_ITEM_METADATA_INFO";

    /**
     * Holds both cached entries, keyed by the two constants above.
     */
    private final Store store;
    private final IPicOfTheDaySapiManager picOfTheDaySapiManager;
    private final NetworkStatus networkStatus;
    /**
     * updateCache checks whether this plugin's sync anchor is empty to decide if a changed picture
     * counts as new.
     */
    private final RefreshablePlugin refreshablePlugin;

    public PicOfTheDayRepository(final IPicOfTheDaySapiManager picOfTheDaySapiManager,
                                 Store store,
                                 NetworkStatus networkStatus,
                                 RefreshablePlugin refreshablePlugin) {
        this.picOfTheDaySapiManager = picOfTheDaySapiManager;
        this.store = store;
        this.networkStatus = networkStatus;
        this.refreshablePlugin = refreshablePlugin;
    }

    /**
     * Wires together a fresh server manager, the controller's store, a new network status and the
     * gallery refreshable plugin.
     */
    public static IPicOfTheDayRepository getNewInstance() {
        Controller controller = Controller.getInstance();
        return new PicOfTheDayRepository(PicOfTheDaySapiManager.getNewInstance(),
                controller.getStore(),
                PlatformFactory.createNetworkStatus(),
                Controller.getInstance().getRefreshablePluginManager().getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID)
        );
    }

    @Override
    public Maybe<MetadataBasicInfo> getPicOfTheDay() throws Exception {
        // The server request runs when this method is called, not when the Maybe is subscribed,
        // and its exceptions propagate to the caller.
        if (networkStatus.isConnected()) {
            Log.debug(TAG_LOG, () -> "There is internet connection. Going to take pic of the day from server");
            // Because filter comes before doOnSuccess, a discarded picture yields an empty Maybe
            // and leaves the cache untouched.
            return getPicOfTheDayFromServer()
                    .filter(metadataBasicInfo -> !isPictureDiscarded(metadataBasicInfo))
                    .doOnSuccess(metadataBasicInfo -> updateCache(metadataBasicInfo));
        } else {
            Log.debug(TAG_LOG, () -> "No internet connection. Going to take the pic for the day from cache");
            // The offline path applies the same discard filter but writes nothing to the cache.
            return getPicOfTheDayFromCache().filter(metadataBasicInfo -> !isPictureDiscarded(metadataBasicInfo));
        }
    }

    /**
     * Writes the incoming metadata and a recomputed info entry. The previous picture has to be
     * read before the save, or it would already equal the incoming one. Example: stored info guid
     * 5, incoming guid 7, a non-empty sync anchor and a cached picture with guid 5 give isNew
     * true. With an empty anchor, the same input gives false.
     */
    private void updateCache(MetadataBasicInfo metadataBasicInfo) {
        // At this point the cache contains the previous picture of the day
        // Let's check if the last picture that has been downloaded is the new one
        MetadataBasicInfo prevPicture = getPicOfTheDayFromCache().blockingGet();

        // Save the received picture of the day in the cache
        saveIntoCache(metadataBasicInfo);

        PicOfTheDayInfo picOfTheDayInfo = getCurrentFileInfo();
        boolean isNew;
        // A missing info entry or a different guid means the picture changed; when the guid is the
        // same, the stored new flag is kept.
        if (picOfTheDayInfo == null || picOfTheDayInfo.getGuid() != metadataBasicInfo.getGuid()) {
            // Consider the last picture new if there is no picture in the cache
            if (refreshablePlugin.getSyncSource().getConfig().getSyncAnchor().isEmpty()) {
                // First sync is happening, so for the first sync we consider the picture as
                // not new
                isNew = false;
            } else {
                // Not first sync, so the picture is new if it's guid is different
                // from the last picture in the cache
                isNew = prevPicture == null || prevPicture.getGuid() != metadataBasicInfo.getGuid();
            }
        } else {
            isNew = picOfTheDayInfo.isNew();
        }

        // Saving keeps the discarded flag only when the stored info refers to the same guid.
        boolean isDiscarded = picOfTheDayInfo != null
                && picOfTheDayInfo.getGuid() == metadataBasicInfo.getGuid()
                && picOfTheDayInfo.isDiscarded();
        saveIntoCache(createPicOfTheDayInfo(metadataBasicInfo.getGuid(), isDiscarded, isNew));
    }

    @Override
    public void updatePicOfTheDayInCache(JSONObject item) {
        try {
            new MetadataBasicInfoParser()
                    .parseMetadataBasicInfo(item)
                    .subscribe(metadataBasicInfo1 -> updateCache(metadataBasicInfo1), RXUtils.LOG_ERROR);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error updating the pic of the day cache", e);
        }
    }

    @Override
    public Maybe<MetadataBasicInfo> getPicOfTheDayFromCache() {
        // Reads the metadata entry, which stays separate from the info entry.
        return store.get(STORE_KEY_PIC_OF_THE_DAY_ITEM_METADATA_INFO, MetadataBasicInfo.class);
    }

    @Override
    public void discardCurrentPicOfTheDay() {
        Log.trace(TAG_LOG, () -> "Going to discard the current pic of the day");
        // If no metadata is cached, the Maybe completes empty and nothing is written.
        getPicOfTheDayFromCache()
                .map(metadataBasicInfo -> createPicOfTheDayInfo(metadataBasicInfo.getGuid(), true))
                .subscribe(discardedPicOfTheDayInfo -> saveIntoCache(discardedPicOfTheDayInfo), RXUtils.LOG_ERROR);
        Log.info(TAG_LOG, () -> "Pic of the day discarded");
    }

    @NonNull
    private PicOfTheDayInfo createPicOfTheDayInfo(long guid, boolean isDiscarded, boolean isNew) {
        return new PicOfTheDayInfo(guid, isDiscarded, isNew);
    }

    @NonNull
    private PicOfTheDayInfo createPicOfTheDayInfo(long guid, boolean isDiscarded) {
        // Keeps isNew from the stored info, so discarding or restoring a picture never changes
        // whether it counts as new.
        return new PicOfTheDayInfo(guid, isDiscarded, getCurrentFileInfo().isNew());
    }


    @Override
    public void undiscardCurrentPicOfTheDay() {
        Log.trace(TAG_LOG, () -> "Going to undo discard for the current pic of the day");
        // Mirrors the discard path, writing the same guid with the discarded flag cleared.
        getPicOfTheDayFromCache()
                .map(metadataBasicInfo -> createPicOfTheDayInfo(metadataBasicInfo.getGuid(), false))
                .subscribe(undiscardedPicOfTheDayInfo -> saveIntoCache(undiscardedPicOfTheDayInfo), RXUtils.LOG_ERROR);
        Log.info(TAG_LOG, () -> "Pic of the day: undo discard completed");
    }

    @Override
    public boolean isCurrentPicOfTheDayNew() {
        PicOfTheDayInfo picOfTheDayInfo = getCurrentFileInfo();
        // A missing info entry reads as not new.
        return picOfTheDayInfo != null ? picOfTheDayInfo.isNew() : false;
    }

    @Override
    public void setCurrentPicOfTheDayAsOld() {
        PicOfTheDayInfo picOfTheDayInfo = getCurrentFileInfo();
        if (picOfTheDayInfo != null) {
            // Changes the loaded copy and writes it back under the info key.
            picOfTheDayInfo.setIsNew(false);
            saveIntoCache(picOfTheDayInfo);
        }
    }

    private PicOfTheDayInfo getCurrentFileInfo() {
        // createDefault (guid 0, neither discarded nor new) is passed as the fallback value.
        return store.get(STORE_KEY_PIC_OF_THE_DAY_INFO, PicOfTheDayInfo.class, PicOfTheDayInfo.createDefault());
    }

    private boolean isPictureDiscarded(MetadataBasicInfo metadataBasicInfo) {

        PicOfTheDayInfo picOfTheDayInfo = getCurrentFileInfo();
        // Only a matching guid counts, so a picture with a new guid passes even when the previous
        // one was discarded.
        return picOfTheDayInfo != null
                && picOfTheDayInfo.getGuid() == metadataBasicInfo.getGuid()
                && picOfTheDayInfo.isDiscarded;
    }

    @Nullable
    private Maybe<MetadataBasicInfo> getPicOfTheDayFromServer() throws Exception {
        // Performs the request on the calling thread, then hands the JSON to the parser, which
        // returns a Maybe.
        JSONObject picOfTheDay = picOfTheDaySapiManager.getPicOfTheDay();
        return new MetadataBasicInfoParser().parseMetadataBasicInfo(picOfTheDay);
    }

    /**
     * The two overloads are told apart by argument type, and each writes to its own store key.
     */
    private void saveIntoCache(MetadataBasicInfo metadataBasicInfo) {
        store.put(STORE_KEY_PIC_OF_THE_DAY_ITEM_METADATA_INFO, metadataBasicInfo);
    }

    private void saveIntoCache(PicOfTheDayInfo picOfTheDayInfo) {
        store.put(STORE_KEY_PIC_OF_THE_DAY_INFO, picOfTheDayInfo);
    }

    /**
     * Mutable record of the cached picture's state, read and written as a whole through the Store.
     */
    public static class PicOfTheDayInfo {
        private long guid;
        private boolean isDiscarded;
        private boolean isNew;

        public static PicOfTheDayInfo createDefault() {
            return new PicOfTheDayInfo(0, false, false);
        }

        PicOfTheDayInfo(long guid, boolean isDiscarded, boolean isNew) {
            this.guid = guid;
            this.isDiscarded = isDiscarded;
            this.isNew = isNew;
        }

        public long getGuid() {
            return guid;
        }

        public void setGuid(long guid) {
            this.guid = guid;
        }

        public boolean isDiscarded() {
            return isDiscarded;
        }

        public void setDiscarded(boolean discarded) {
            isDiscarded = discarded;
        }

        public void setIsNew(boolean isNew) {
            this.isNew = isNew;
        }

        public boolean isNew() {
            return isNew;
        }
    }
}
