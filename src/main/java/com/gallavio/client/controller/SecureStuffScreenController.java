/*
 * Drives a screen that shows, for a gallery source and a music source, how many items are secured
 * and how many are not. The two sources are identified by the ids 2048 and 512. Scan, metadata and
 * reload events push a source id into a subject, and each source's flow recomputes its backup
 * status and combines it with that source's pending-upload count. Each combined pair then updates
 * that source's message, counter, icon and buttons on the screen. Bus messages reach
 * receiveMessage only between registerToBusService and unregisterToBusService, and onDestroy ends
 * both subscriptions.
 */
package com.gallavio.client.controller;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.MetadataBusMessage;
import com.gallavio.client.source.MetadataMultipleOperationsBusMessage;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.scanner.ScanMessage;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.SecureStuffScreen;
import com.gallavio.domain.backup.PluginBackupStatus;
import com.gallavio.util.Pair;
import com.gallavio.util.RXUtils;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;
import com.gallavio.util.bus.BusService;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * Class that manages the screen that shows info about sources having unsecured items
 * and gives the user the possiblity of securing them
 *
 */
public class SecureStuffScreenController implements ScreenController, BusMessageHandler {

    private static final String TAG_LOG = "SecureStuffScreenController";

    private final CompositeDisposable updateDisposable = new CompositeDisposable();

    private final SecureStuffScreen screen;
    private final Controller controller;
    private final Configuration configuration;
    private final Localization localization;
    private final DisplayManager displayManager;
    private final UnprotectedItemsNotifier unprotectedItemsNotifier;

    private final RefreshablePluginManager refreshablePluginManager;

    private final RefreshablePlugin galleryRefreshablePlugin;
    private final RefreshablePlugin musicRefreshablePlugin;
    /**
     * The subject carries source plugin ids that need their counts computed again. It is created
     * before setupRxFlows runs, because both flows are built from it.
     */
    private final PublishSubject<Integer> sourcePluginUpdated;

    public SecureStuffScreenController(SecureStuffScreen screen,
                                       Controller controller,
                                       UnprotectedItemsNotifier unprotectedItemsNotifier,
                                       Observable<Integer> galleryPendingUploads,
                                       Observable<Integer> musicPendingUploads) {
        this.screen = screen;
        this.controller = controller;
        this.configuration = controller.getConfiguration();
        this.localization = controller.getLocalization();
        this.displayManager = controller.getDisplayManager();
        this.unprotectedItemsNotifier = unprotectedItemsNotifier;
        // Getting the main set of plugins
        this.refreshablePluginManager = controller.getRefreshablePluginManager();
        this.galleryRefreshablePlugin = controller.getRefreshablePluginManager()
            .getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID);
        this.musicRefreshablePlugin = controller.getRefreshablePluginManager()
            .getRefreshablePlugin(RefreshablePluginManager.MUSIC_ID);

        this.sourcePluginUpdated = PublishSubject.create();

        setupRxFlows(galleryPendingUploads, musicPendingUploads);
    }

    private void setupRxFlows(Observable<Integer> galleryPendingUploads, Observable<Integer> musicPendingUploads) {
        // A single shared upstream lets the gallery and music chains filter the same id stream.
        // Each pushed id causes one recount, and only in the matching chain.
        final Observable<Integer> sharedUpdates = sourcePluginUpdated.share();

        // Only id 2048 passes this chain. startWith computes a first status right away, in the
        // constructor, so the combined flow can emit before any event arrives.
        // distinctUntilChanged drops a status that equals the previous one, so a recount with
        // unchanged numbers does not redraw the row.
        Observable<PluginBackupStatus> galleryUpdate = sharedUpdates.subscribeOn(Schedulers.io())
            .filter(it -> it == 2048)
            .map(this::getPluginStatus)
            .startWith(getPluginStatus(2048))
            .distinctUntilChanged();

        Observable<PluginBackupStatus> musicUpdate = sharedUpdates.subscribeOn(Schedulers.io())
            .filter(it -> it == 512)
            .map(this::getPluginStatus)
            .startWith(getPluginStatus(512))
            .distinctUntilChanged();

        // combineLatest waits until both the pending-upload source and the status chain have
        // emitted once. After that, a new value from either side emits again with the latest value
        // of the other. Errors are passed to RXUtils.LOG_ERROR.
        updateDisposable.add(Observable.combineLatest(musicPendingUploads, musicUpdate, Pair::new)
                .subscribe(event -> updateLabel(event.getLeft(), event.getRight()), RXUtils.LOG_ERROR));

        updateDisposable.add(Observable.combineLatest(galleryPendingUploads, galleryUpdate, Pair::new)
                .subscribe(event -> updateLabel(event.getLeft(), event.getRight()), RXUtils.LOG_ERROR)
        );
    }

    @NonNull
    private PluginBackupStatus getPluginStatus(Integer pluginId) {
        // Both counts are read synchronously from the unprotected items notifier, so this runs on
        // whatever thread calls it.
        return PluginBackupStatus.create(pluginId, getSecuredItems(pluginId), getUnsecuredItems(pluginId));
    }

    public void registerToBusService() {
        BusService.registerMessageHandler(ScanMessage.class, this);
        BusService.registerMessageHandler(MetadataBusMessage.class, this);
        BusService.registerMessageHandler(MetadataMultipleOperationsBusMessage.class, this);
    }

    public void unregisterToBusService() {
        BusService.unregisterMessageHandler(ScanMessage.class, this);
        BusService.unregisterMessageHandler(MetadataBusMessage.class, this);
        BusService.unregisterMessageHandler(MetadataMultipleOperationsBusMessage.class, this);
    }

    public String getScreenTitle() {
        return controller.getLocalization().getLanguage("thisdevice_secure_title");
    }

    public void startScan() {
        unprotectedItemsNotifier.triggerMediaScan(false);
    }


    @Override
    public void receiveMessage(BusMessage busMsg) {
        // Scan codes other than 0 and 1 are ignored.
        if (busMsg instanceof ScanMessage) {
            ScanMessage message = (ScanMessage) busMsg;
            // 0: scan started, 1: scan completed
            if (message.getCode() == 0) {
                scanStarted(message.getSourcePlugin());
            } else if (message.getCode() == 1) {
                scanCompleted(message.getSourcePlugin());
            }
        } else if (busMsg instanceof MetadataBusMessage) {
            MetadataBusMessage metadataBusMessage = (MetadataBusMessage) busMsg;
            if (metadataBusMessage.getRefreshablePlugin() instanceof SourcePlugin) {
                SourcePlugin sourcePlugin = (SourcePlugin) metadataBusMessage.getRefreshablePlugin();
                // Only a change to the plugin's own excluded metadata table triggers a recount.
                // The check uses ==, so the table must be the very same object the plugin returns.
                // A message whose plugin is not a SourcePlugin is dropped.
                if (sourcePlugin.getExcludedMetadataTable() == metadataBusMessage.getTable()) {
                    sourcePluginUpdated.onNext(metadataBusMessage.getRefreshablePlugin().getId());
                }
            }
        } else if (busMsg instanceof MetadataMultipleOperationsBusMessage) {
            MetadataMultipleOperationsBusMessage multipleBusMessage = (MetadataMultipleOperationsBusMessage) busMsg;
            // Only the first message in the batch is handled, by passing it back through
            // receiveMessage. An empty batch does nothing.
            if (!multipleBusMessage.getMetadataBusMessages().isEmpty()) {
                receiveMessage(multipleBusMessage.getMetadataBusMessages().get(0));
            }
        }

    }

    private void scanStarted(SourcePlugin sourcePlugin) {
        screen.setSourceSyncInProgress(sourcePlugin.getId(), true);
    }

    private void scanCompleted(SourcePlugin sourcePlugin) {
        screen.setSourceSyncInProgress(sourcePlugin.getId(), false);
        // A finished scan also pushes the id, so the counts shown come from after the scan.
        sourcePluginUpdated.onNext(sourcePlugin.getId());
    }

    public int getUnsecuredItems(int pluginId) {
        return unprotectedItemsNotifier.computeUnprotectedItemsCount(
                controller.getRefreshablePluginManager().getSourcePlugin(pluginId)
        );
    }

    public int getSecuredItems(int pluginId) {
        SourcePlugin sourcePlugin = controller.getRefreshablePluginManager().getSourcePlugin(pluginId);
        return unprotectedItemsNotifier.computeProtectedItemsCount(sourcePlugin);
    }

    public boolean isUnprotectedItems() {
        return configuration.isSecureStuffHasUnprotectedItem();
    }

    public String thisDeviceHeaderTitleUnsecuredText() {
        return localization.getLanguage("thisDevice_header_title_unsecured");
    }

    public String getHeaderMessageUnsecuredText() {
        return localization.getLanguage("thisDevice_header_message_unsecured");
    }

    public String getHeaderTitleSecuredText() {
        return localization.getLanguage("thisDevice_header_title_secured");
    }

    public String getHeaderMessageSecuredText() {
        return localization.getLanguage("thisDevice_header_message_secured");
    }

    public String getSourcesRowWidgetTagGallery() {
        return this.galleryRefreshablePlugin.getLabel();
    }

    public String getSourcesRowWidgetTagMusic() {
        return this.musicRefreshablePlugin.getLabel();
    }

    public void showSelectiveUploadScreen(RefreshablePlugin refreshablePlugin) {
        displayManager.showScreen(Controller.ScreenID.SELECTIVE_UPLOAD_SCREEN_ID, refreshablePlugin);
        // Bus handlers are removed when the upload screen opens. Counts stop updating until
        // registerToBusService is called again.
        unregisterToBusService();
        screen.reportUploadToAnalytics(refreshablePlugin.getTag());
    }

    /** Stores the status of the "don't display again" check box
     * in the application configuration */
    public void setCheckboxStatus(boolean checked) {
        if (checked) {
            configuration.setSecureStuffAlertCheckBoxEnabled(true);
        } else {
            configuration.setSecureStuffAlertCheckBoxEnabled(false);
        }
        // The flag is persisted right away, whichever branch ran.
        configuration.save();
    }

    public String getThisDeviceSourcesTitleCounter(int itemDiplayed) {
        return localization.getLanguageWithNumber("thisDevice_body_source_advice_unsecure", itemDiplayed);
    }

    /**
     * Return the right message that the source should display
     * @param sourceId The id of the source
     * @param secured The number of secured items in the source
     * @param unsecured The number of unsecured items in the source
     */
    @VisibleForTesting
    protected String getSourceMessage(
            int sourceId,
            int secured,
            int unsecured
    ) {
        // The checks are separate ifs, so when several match, the last one decides. With secured 1
        // and unsecured 0, both the secured == 1 branch and the secured > 0 branch match, and the
        // second one's result is returned. With secured 3 and unsecured 2, the last branch returns
        // the "advice_secure" text built with 3. A negative count matches no branch and returns
        // null.
        String sourceMessage =  null;

        //None of the items was found
        if (secured == 0 && unsecured == 0) {
            sourceMessage = localization.getLanguage("thisDevice_body_source_advice_none_found_to_secured");
        }

        //None of the items were secured
        if (secured == 0 && unsecured > 0) {
            sourceMessage = localization.getLanguage("thisDevice_body_source_advice_none_secured");
        }

        //The only items in the source are secured
        if (secured == 1 && unsecured == 0) {
            sourceMessage = localization.getLanguageWithNumber(
                    "thisDevice_body_source_full_secured",
                    refreshablePluginManager.getSourcePlugin(sourceId).getTag(),
                    1
            );
            sourceMessage = StringUtil.replaceAll(sourceMessage, "${N}", String.valueOf(secured));
        }

        //Some of the items in the source were secured and there aren't more unsecured items to secure
        if (secured > 0 && unsecured == 0) {
            sourceMessage = localization.getLanguageWithNumber(
                    "thisDevice_body_source_full_secured",
                    refreshablePluginManager.getSourcePlugin(sourceId).getTag(),
                    secured
            );
        }

        //Some items have been secured and there are some more to secure
        if (secured > 0 && unsecured > 0) {
            sourceMessage = localization.getLanguageWithNumber(
                    "thisDevice_body_source_advice_secure",
                    secured
            );
        }

        return sourceMessage;
    }

    @Override
    public void onPause() {
        //Do nothing
    }

    @Override
    public void onResume(Screen screen) {
        // Do nothing
    }

    @Override
    public boolean runOnSeparateThread() {
        // Tells the caller that this controller's work runs on a separate thread.
        return true;
    }

    @Override
    public void onDestroy() {
        // Disposing the composite ends both combined subscriptions.
        if (!updateDisposable.isDisposed()) updateDisposable.dispose();
    }

    public void loadDataFromDb() {
        // Pushing both ids forces a recount in each chain. distinctUntilChanged still drops a
        // result equal to the last one shown.
        for (int plugin : new int[]{2048, 512}) {
            sourcePluginUpdated.onNext(plugin);
        }
    }

    protected void updateLabel(final Integer pendingUpload, final PluginBackupStatus pluginBackupStatus) {
        int pluginId = pluginBackupStatus.pluginId();
        int securedCount = pluginBackupStatus.securedCount();
        int unsecuredCount = pluginBackupStatus.unsecuredCount();

        // Pending uploads take priority over the secured or unsecured wording. For example,
        // pendingUpload 4 shows the pending text with 4. pendingUpload 0 with secured 5 and
        // unsecured 0 falls through to getSourceMessage.
        final String sourceMessage = pendingUpload > 0
            ? localization.getLanguageWithNumber("thisDevice_body_source_pending_uploads", pendingUpload)
            : getSourceMessage(pluginId, securedCount, unsecuredCount);

        // In that second example the counter is set to 0, the icon background flag is false, and
        // the buttons are set to (true, false).
        screen.setSourceMessage(pluginId, sourceMessage);
        screen.setSourceTitleCounter(pluginId, unsecuredCount);
        screen.setSourceIconBackground(pluginId, unsecuredCount > 0);
        screen.setSourceButtons(pluginId, securedCount > 0, unsecuredCount > 0);
    }

    public void showWatchFoldersSelectionScreen() {
        controller.getDisplayManager().showScreen(Controller.ScreenID.WATCHFOLDER_SELECTION_SCREEN_ID);
    }

}
