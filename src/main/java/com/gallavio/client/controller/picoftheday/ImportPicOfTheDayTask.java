/*
 * Imports the picture of the day into the user's gallery as a background task. It first checks the
 * cached pic, and if its origin is "omh" it treats the pic as already imported and skips the
 * network. Otherwise, after a connection check, it asks the SAPI manager to import the pic. On a
 * non-null JSON result it updates the repository cache and inserts a metadata row into the gallery
 * plugin's table. The optional callback receives the pic's local id in both the already-imported
 * path and the freshly-inserted path, and the builder methods must be called before the task runs.
 */
package com.gallavio.client.controller.picoftheday;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.RefreshTrigger;
import com.gallavio.client.engine.BasicTask;
import com.gallavio.client.entity.MetadataBasicInfo;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.MediaSyncItem;
import com.gallavio.client.source.TupleFiller;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.dal.IPicOfTheDayRepository;
import com.gallavio.dal.PicOfTheDayRepository;
import com.gallavio.functional.Consumer;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.sapi.IPicOfTheDaySapiManager;
import com.gallavio.sapisync.sapi.PicOfTheDaySapiManager;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;

import java.util.UUID;

public class ImportPicOfTheDayTask extends BasicTask {

    private static final String TAG_LOG = ImportPicOfTheDayTask.class.getSimpleName();

    private final IPicOfTheDaySapiManager picOfTheDaySapiManager;
    private final DisplayManager displayManager;
    private final Localization localization;
    private final RefreshTrigger refreshTrigger;
    private final RefreshablePluginManager refreshablePluginManager;
    /**
     * Stays null unless set through withCallbackOnImported. When set, it receives the local row id
     * of the imported pic.
     */
    private Consumer<Long> callbackOnImported;
    private final IPicOfTheDayRepository picOfTheDayRepository;
    /**
     * When false, only the "already imported" notice is suppressed; progress and error messages
     * are still shown.
     */
    private boolean showImportedMessages = true;

    public ImportPicOfTheDayTask(IPicOfTheDaySapiManager picOfTheDaySapiManager, DisplayManager displayManager,
            Localization localization, RefreshTrigger refreshTrigger, RefreshablePluginManager refreshablePluginManager,
            IPicOfTheDayRepository picOfTheDayRepository) {
        this.picOfTheDaySapiManager = picOfTheDaySapiManager;
        this.displayManager = displayManager;
        this.localization = localization;
        this.refreshTrigger = refreshTrigger;
        this.refreshablePluginManager = refreshablePluginManager;
        this.picOfTheDayRepository = picOfTheDayRepository;
    }

    /**
     * Builds the task from the Controller singleton's shared services, plus fresh repository and
     * SAPI manager instances.
     */
    public static ImportPicOfTheDayTask getNewInstance() {
        Controller controller = Controller.getInstance();
        return new ImportPicOfTheDayTask(
                PicOfTheDaySapiManager.getNewInstance(),
                controller.getDisplayManager(),
                controller.getLocalization(),
                controller.getRefreshTrigger(),
                controller.getRefreshablePluginManager(),
                PicOfTheDayRepository.getNewInstance());
    }

    /**
     * Returns this so it can be chained after getNewInstance. It must be called before the task is
     * scheduled, because run reads the field.
     */
    public ImportPicOfTheDayTask withCallbackOnImported(Consumer<Long> callbackOnImported) {
        this.callbackOnImported = callbackOnImported;
        return this;
    }

    public ImportPicOfTheDayTask withImportedMessagesDisabled() {
        this.showImportedMessages = false;
        return this;
    }

    @Override
    public void run() {
        // Any exception from the import path, including the connection check and the SAPI call,
        // ends up here and shows the generic import error. Failures after a successful import are
        // caught inside handleSuccessfulImport and show nothing.
        try {
            Log.info(TAG_LOG, () -> "Start import pic of the day");
            importPicOfTheDay();
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error importing picture", e);
            showPicImportError();
        }

    }

    private void importPicOfTheDay() throws Exception {
        MetadataBasicInfo picOfTheDayFromCache = picOfTheDayRepository.getPicOfTheDayFromCache().blockingGet();
        // An already-imported pic short-circuits the network call. The callback still gets the
        // local id, looked up by the pic's guid in the gallery metadata table, and is skipped when
        // no row matches.
        if (showMessageIfAlreadyImported(picOfTheDayFromCache)) {
            if (callbackOnImported != null) {
                String picOfTheDayGuid = String.valueOf(picOfTheDayFromCache.getGuid());
                Long id = MediaMetadataUtils.getLuidFromGuid(picOfTheDayGuid, getGalleryPlugin().getMetadataTable());
                if (id != null) callbackOnImported.accept(id);
            }
            return;
        }
        if (!this.displayManager.isConnectionAvailableOrDisplayMessage()) {
            Log.info(TAG_LOG, () -> "No connection: cannot import the pic of the day");
            return;
        }
        this.displayManager.showMessage(this.localization.getLanguage("pic_of_the_day_import_in_progress"));
        // A null result counts as a failed import. The fallback re-checks whether the pic is
        // already imported before it shows an error.
        JSONObject result = this.picOfTheDaySapiManager.importPicOfTheDay();
        boolean picImported = result != null;
        if (picImported) {
            handleSuccessfulImport(result);
        } else {
            handleFailedImport();
        }
    }

    @Override
    public String getId() {
        // The random UUID suffix makes every call return a different id, for example
        // "ImportPicOfTheDayTask-" followed by a fresh UUID.
        return String.format("%s-%s", ImportPicOfTheDayTask.class.getSimpleName(), UUID.randomUUID().toString());
    }

    private void handleSuccessfulImport(JSONObject result) {
        try {
            // The cache is updated before the row insert. A failing insert therefore still leaves
            // the new pic in the cache, and the callback is not called.
            this.picOfTheDayRepository.updatePicOfTheDayInCache(result);
            Long luidInserted = addToDB(result);
            // luidInserted is null when addToDB rejects the result, and it is passed on as is.
            if (callbackOnImported != null) {
                callbackOnImported.accept(luidInserted);
            }
            Log.info(TAG_LOG, () -> "Pic of the day imported");
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error handle post import of the day", e);
        }
    }

    private void handleFailedImport() throws Exception {
        Log.info(TAG_LOG, () -> "Fail to import pic of the day: does it already exist?");

        // The filter has a side effect: for an already-imported pic it shows that notice and drops
        // the item. As a result, the error message appears only for a pic that exists but was not
        // imported. An empty Maybe shows nothing, and errors are only logged.
        this.picOfTheDayRepository.getPicOfTheDay()
                .filter(picOfTheDay -> !showMessageIfAlreadyImported(picOfTheDay))
                .subscribe(picOfTheDay -> showPicImportError(), RXUtils.LOG_ERROR);

    }

    private void showPicImportError() {
        this.displayManager.showMessage(this.localization.getLanguage("pic_of_the_day_import_error"));
    }

    private boolean showMessageIfAlreadyImported(MetadataBasicInfo picOfTheDay) {
        // Origin "omh" marks a pic the code treats as already in the user's library. A null pic
        // counts as not imported.
        if (picOfTheDay != null && picOfTheDay.getOrigin().equals("omh")) {
            Log.info(TAG_LOG, () -> "Pic of the day already exists in the DL of the user");
            if (showImportedMessages) {
                this.displayManager.showMessage(this.localization.getLanguage("pic_of_the_day_already_imported"));
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the key of the newly inserted metadata row, or null when the result is missing or
     * yields a null media type.
     */
    private Long addToDB(JSONObject result) throws Exception {
        if (result == null) {
            Log.error(TAG_LOG, () -> "Cannot save into DB the imported pic of the day: null value");
            return null;
        }

        String mediaType = result.optString("mediatype");
        if (mediaType == null) {
            Log.error(TAG_LOG, () -> "MediaType is null for item with GUID " + result.optString("id") + ": cannot fill the metadata tuple");
            return null;
        }
        Table metadataTable = getGalleryPlugin().getMetadataTable();
        Tuple tuple = metadataTable.createNewRow();
        // The media type selects the filler that maps the JSON fields onto the tuple's columns.
        TupleFiller tupleFiller = MediaTypePluginManager.createTupleFiller(mediaType, null,
                Controller.getInstance().getMediaUtils());
        String guid = result.getString("id");
        String uuid = guid;
        // The JSON result reaches the filler through this sync item, keyed by the server "id",
        // which is also used as the guid.
        MediaSyncItem mediaSyncItem = new MediaSyncItem(guid, mediaType, 'N', null, result, null);
        mediaSyncItem.setGuid(uuid);
        tupleFiller.populateTupleWithMetadata(tuple, null, mediaSyncItem);
        metadataTable.insert(tuple);

        // The key is read only after the insert and cast to Long; it is the local id later handed
        // to the callback.
        return (Long) tuple.getKey();
    }

    private RefreshablePlugin getGalleryPlugin() {
        // Both the cached-id lookup and the insert use this gallery plugin's metadata table.
        return this.refreshablePluginManager.getSourcePlugin(RefreshablePluginManager.GALLERY_ID);
    }
}
