/*
 * Loads the labels of one source on an IO thread and hands them to a LabelsView on the main
 * thread, reloading whenever the shared labels table, label-membership events, metadata events or
 * a successful label change signal a change. The constructor wires three MetadataTableBasicUpdater
 * instances, each built with updateLabels as its callback, behind a membership handler, a labels
 * table observer and a metadata handler, and then registers bus handlers. Query settings (origins,
 * sort order, limit, joined collaborative labels, excluded id) live in fields that are read on
 * every reload, so the with* methods take effect at the next updateLabels. Label actions are
 * delegated to a LabelActionsHandler and an optional montage player. onDestroy must be called to
 * undo the bus registrations and the table observer.
 */
package com.gallavio.client.controller;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.gallavio.client.engine.RefreshMessage;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.services.ExternalServiceHandler;
import com.gallavio.client.services.ExternalServices;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.LabelMembershipBusMessage;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.LabelsBusMessage;
import com.gallavio.client.source.MetadataBusMessage;
import com.gallavio.client.source.MetadataMultipleOperationsBusMessage;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.LabelActionsView;
import com.gallavio.client.ui.view.LabelsView;
import com.gallavio.functional.Consumer;
import com.gallavio.functional.Optional;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.Table;
import com.gallavio.storage.TableObserver;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;
import com.gallavio.util.bus.BusService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public class LabelsViewController implements CommonLabelActions, BusMessageHandler {

    private static final String TAG_LOG = LabelsViewController.class.getSimpleName();

    /**
     * Receives taps forwarded by onLabelClick and onLabelLongClick; the long-click result is
     * passed back to the view unchanged.
     */
    public interface LabelClickHandler {
        void handleLabelClick(Label label);
        boolean handleLabelLongClick(Label label);
    }

    /**
     * Null until setLabelClickHandler is called; while null, clicks are ignored and long clicks
     * report false.
     */
    private LabelClickHandler labelClickHandler;

    protected LabelActionsHandler labelActionsHandler;
    protected SourcePlugin sourcePlugin;
    protected LabelsView labelsView;
    private Controller controller;
    protected Localization localization;
    protected Screen screen;
    /**
     * Count from the most recent load, with a null result counted as 0; isLoading reads it, and it
     * stays 0 until the first load finishes.
     */
    protected int lastLabelsCount;
    /**
     * Only ever set to true, through withJoinedCollaborativeLabels, because its setter is private.
     */
    private boolean includeJoinedCollaborativeLabels = false;
    /**
     * Passed to every label query; it stays -1 until excludeLabelWith is called, and only one id
     * is kept.
     */
    private long excludedLabelId = -1;

    /**
     * Receives membership events through labelMembershipTableEventHandler and calls updateLabels.
     */
    private MetadataTableBasicUpdater labelMembershipUpdater;
    private LabelMembershipTableEventHandler labelMembershipTableEventHandler;

    /**
     * Called by LabelsObserver on any change to the shared labels table, and also calls
     * updateLabels.
     */
    private MetadataTableBasicUpdater labelsUpdater;
    private LabelsObserver labelsObserver;

    private MetadataTableEventHandler metadataTableEventHandler;
    private MetadataTableBasicUpdater metadataUpdater;

    /**
     * Playback and activity results reach the player only through ifPresent.
     */
    private final Optional<IMontagePlayer> montagePlayer;

    private String[] origins;
    private String limit;
    /**
     * Maps a sort key to its ascending flag; LinkedHashMap keeps insertion order, so with several
     * keys the query gets them in the order they were put in.
     */
    private LinkedHashMap<String, Boolean> orderBy;

    /**
     * The screen argument is cast to Screen, so passing any other type throws ClassCastException
     * here.
     */
    public LabelsViewController(LabelsView labelsView,
                                SourcePlugin sourcePlugin,
                                Controller controller,
                                Object screen,
                                String[] origins,
                                IMontagePlayer montagePlayer) {
        this.labelsView = labelsView;
        this.sourcePlugin = sourcePlugin;
        this.controller = controller;
        this.localization = controller.getLocalization();
        this.screen = (Screen) screen;
        this.montagePlayer = Optional.of(montagePlayer);
        // Runs after screen is assigned because the default createLabelActionsHandler reads
        // this.screen; an override runs before origins and orderBy are set and before any subclass
        // fields are initialised.
        labelActionsHandler = createLabelActionsHandler(sourcePlugin, controller);
        this.origins = origins;
        this.orderBy = new LinkedHashMap<>();
        // Default sort is name ascending; the constructors that take an order replace this whole
        // map afterwards.
        this.orderBy.put("name", true);

        labelMembershipTableEventHandler = new LabelMembershipTableEventHandler();
        labelMembershipUpdater = new MetadataTableBasicUpdater(LabelsViewController.this::updateLabels);
        labelMembershipTableEventHandler.setListener(labelMembershipUpdater);
        labelsUpdater = new MetadataTableBasicUpdater(LabelsViewController.this::updateLabels);
        labelsObserver = new LabelsObserver();
        // Registered on the table held by the Controller singleton, not on the controller
        // argument, and unregistered from that same table in onDestroy.
        Controller.getInstance().getLabels().getTable().registerObserver(labelsObserver);
        metadataTableEventHandler = new MetadataTableEventHandler(sourcePlugin.getMetadataTable(), sourcePlugin);
        metadataUpdater = new MetadataTableBasicUpdater(LabelsViewController.this::updateLabels);
        metadataTableEventHandler.setListener(metadataUpdater);
        // Must come last because it registers labelMembershipTableEventHandler and
        // metadataTableEventHandler, which would still be null if it ran earlier.
        registerBusMessageHandlers();
    }

    public LabelsViewController(LabelsView labelsView,
                                SourcePlugin sourcePlugin,
                                Controller controller,
                                Object screen,
                                IMontagePlayer montagePlayer) {
        // Queries only the DEFAULT origin.
        this(labelsView, sourcePlugin, controller, screen, new String[]{Labels.Origin.DEFAULT.toString()}, montagePlayer);
    }

    /**
     * Builds a one-key sort map, so orderBy "name" with ascending false gives {name=false} and
     * replaces the default.
     */
    public LabelsViewController(LabelsView labelsView,
                                SourcePlugin sourcePlugin,
                                Controller controller,
                                Object screen,
                                String[] origins,
                                String orderBy,
                                boolean ascending,
                                IMontagePlayer montagePlayer) {
        this(labelsView, sourcePlugin, controller, screen, origins, montagePlayer);
        LinkedHashMap<String, Boolean> orderByMap = new LinkedHashMap<>();
        orderByMap.put(orderBy, ascending);
        withOrderBy(orderByMap);
    }

    /**
     * The map is stored by reference, so later changes the caller makes to it affect later
     * queries.
     */
    public LabelsViewController(LabelsView labelsView,
                                SourcePlugin sourcePlugin,
                                Controller controller,
                                Object screen,
                                String[] origins,
                                LinkedHashMap<String, Boolean> orderBy,
                                IMontagePlayer montagePlayer) {
        this(labelsView, sourcePlugin, controller, screen, origins, montagePlayer);
        withOrderBy(orderBy);
    }

    /**
     * Override hook, called from the constructor before most fields are set.
     */
    @NonNull
    protected LabelActionsHandler createLabelActionsHandler(SourcePlugin sourcePlugin, Controller controller) {
        return new LabelActionsHandler(controller, sourcePlugin, this.screen);
    }

    /**
     * The controller handles label change, labels and refresh messages itself, while membership
     * and metadata messages go to the table handlers; unregisterBusMessageHandlers must mirror
     * this list.
     */
    private void registerBusMessageHandlers() {
        BusService.registerMessageHandler(ExternalServiceHandler.LabelChangeMessage.class, this);
        BusService.registerMessageHandler(LabelsBusMessage.class, this);
        BusService.registerMessageHandler(LabelMembershipBusMessage.class, labelMembershipTableEventHandler);
        BusService.registerMessageHandler(MetadataBusMessage.class, metadataTableEventHandler);
        BusService.registerMessageHandler(MetadataMultipleOperationsBusMessage.class, metadataTableEventHandler);
        BusService.registerMessageHandler(RefreshMessage.class, this);
    }

    private void unregisterBusMessageHandlers() {
        BusService.unregisterMessageHandler(ExternalServiceHandler.LabelChangeMessage.class, this);
        BusService.unregisterMessageHandler(LabelsBusMessage.class, this);
        BusService.unregisterMessageHandler(LabelMembershipBusMessage.class, labelMembershipTableEventHandler);
        BusService.unregisterMessageHandler(MetadataBusMessage.class, metadataTableEventHandler);
        BusService.unregisterMessageHandler(MetadataMultipleOperationsBusMessage.class, metadataTableEventHandler);
        BusService.unregisterMessageHandler(RefreshMessage.class, this);
    }

    /**
     * Sets the loading indicator from the current count first, because the load below finishes
     * asynchronously.
     */
    public void initScreen() {
        updateLoadingVisibility();
        updateLabels();
    }

    /**
     * The callable runs on the IO scheduler and reads the query fields at that moment; the result
     * is applied on the main thread, and on error only a log entry is written, so the view keeps
     * its previous labels.
     */
    public void updateLabels() {
        Observable
                .fromCallable(() -> sourcePlugin.getLabelsForSource(origins, orderBy, limit, includeJoinedCollaborativeLabels, excludedLabelId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(labels -> {
                    // A null result still goes to setLabels but counts as 0, which keeps the
                    // loading view up while a refresh is running.
                    lastLabelsCount = labels != null ? labels.getCount() : 0;
                    labelsView.setLabels(labels);
                    // Must follow the count update, since isLoading reads lastLabelsCount.
                    updateLoadingVisibility();
                }, e-> Log.error(TAG_LOG, () -> "error updating labels", e));
    }

    protected void updateLoadingVisibility() {
        labelsView.setLoadingViewVisibility(isLoading());
    }

    /**
     * Uses the source passed in rather than this controller's field.
     */
    public boolean isShareAvailable(SourcePlugin sourcePlugin, ExternalServices externalServices, boolean isOnline) {
        return ShareAbilityManager.isShareAvailable(sourcePlugin.getId(), externalServices, isOnline);
    }

    /**
     * Returns false after calling onError when fewer than two ids are given or no guid parses, and
     * returns false without calling onError when there is no connection; returning true only means
     * the confirmation dialog was shown. onError must be non-null, but onConfirm may be null.
     */
    public boolean mergeLabels(List<Long> labelIds, Consumer<Boolean> onConfirm, Consumer<String> onError) {
        if (labelIds.size() < 2) {
            onError.accept(Controller.getInstance().getLocalization()
                    .getLanguage("dialog_merge_error_please_select_multiple"));
            return false;
        }
        if (!Controller.getInstance().getDisplayManager().isConnectionAvailableOrDisplayMessage()) {
            return false;
        }
        // A fresh Labels instance is used only to look each id up.
        Labels labels = new Labels();
        List<Long> guids = new ArrayList<>(labelIds.size());
        Long namedGuid = null;
        String name = null;
        for (Long labelId : labelIds) {
            try {
                Label label = labels.getLabel(labelId);
                Long guid = Long.valueOf(label.getGuid());
                // the first label with a name becomes the merge target
                if (namedGuid == null && StringUtil.isNotNullNorEmpty(label.getName())) {
                    name = label.getName();
                    namedGuid = guid;
                }
                guids.add(guid);
            } catch (NumberFormatException e) {
                Log.error(TAG_LOG, "unable to convert guid to long");
            }
        }
        // Only an empty list is rejected here: three ids where two fail to parse leave one guid,
        // and the dialog is still shown.
        if (guids.isEmpty()) {
            onError.accept(Controller.getInstance().getLocalization()
                    .getLanguage("dialog_merge_error_please_select_multiple"));
            return false;
        }
        // With no named label the first parsed guid is the target. For example, ids of unnamed "7"
        // and named "9" give target 9. If no guid parsed at all, onError is called instead.
        Long targetGuid = namedGuid == null ? guids.get(0) : namedGuid;
        Localization localization = Controller.getInstance().getLocalization();
        // The ${NAME} placeholder is filled with the name of the first named label; when no label
        // has a name, the unnamed-merge text is used.
        String message = name == null ? localization.getLanguage("dialog_confirm_merge_all_unnamed")
                : localization.getLanguage("dialog_confirm_merge_with_name").replace("${NAME}", name);
        String yes = localization.getLanguage("dialog_confirm_merge_yes");
        String no = localization.getLanguage("dialog_confirm_merge_no");
        // On yes, onConfirm(true) runs before the merge request, which receives every parsed guid,
        // including the target; on no, only onConfirm(false) runs.
        PlatformFactory.getDialogManager().showAlertDialog(screen, null, message, yes, () -> {
            if (onConfirm != null) {
                onConfirm.accept(true);
            }
            labelActionsHandler.mergeLabels(guids, targetGuid);
        }, no, () -> {
            if (onConfirm != null) {
                onConfirm.accept(false);
            }
        });
        return true;
    }

    /**
     * This override and the CommonLabelActions overrides up to setCover pass straight to
     * labelActionsHandler; remove and leave pass null as their second argument.
     */
    @Override
    public void removeLabel(Label label) {
        labelActionsHandler.askConfirmationAndRemoveLabel(label, null);
    }

    @Override
    public void leaveLabel(Label label) {
        labelActionsHandler.askConfirmationAndLeaveLabel(label, null);
    }

    @Override
    public void renameLabel(Label label) {
        labelActionsHandler.renameLabel(label);
    }

    @Override
    public void addToLabel(Vector<Long> items, Label label, boolean public_) {
        labelActionsHandler.addToLabel(items, label, public_);
    }

    @Override
    public void removeShareLabel(Label label) {
        labelActionsHandler.removeShareLabel(label);
    }

    @Override
    public void getLink(Label label) {
        labelActionsHandler.getLink(label);
    }

    @Override
    public void shareLink(Label label) {
        labelActionsHandler.shareLink(label);
    }

    @Override
    public void setCover(Long item, Label label) {
        labelActionsHandler.setCover(item, label);
    }

    @Override
    public void playLabelMontage(Label label) {
        // Without network the request is dropped silently, and nothing is reported to the caller.
        if (LabelActionsHandler.hasNetwork()) {
            montagePlayer.ifPresent(p -> p.play(label));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Forwards results so the player can handle the activities it started.
        montagePlayer.ifPresent(p -> p.onActivityResult(requestCode, resultCode, intent));
    }

    @Override
    public void promptLabelName(Label label) {
        // This and the two picker methods below cast labelsView to LabelActionsView, so they throw
        // ClassCastException when the view is not one, but only when the network check passes.
        if (LabelActionsHandler.hasNetwork()) {
            ((LabelActionsView)labelsView).promptLabelName(label);
        }
    }

    @Override
    public void addToLaunchPicker(Label label) {
        if (LabelActionsHandler.hasNetwork()) {
            ((LabelActionsView)labelsView).launchPickItemActivity(label, LabelActionsView.LaunchPickItemOptions.ADDTO);
        }
    }

    @Override
    public void setCoverLaunchPicker(Label label) {
        if (LabelActionsHandler.hasNetwork()) {
            ((LabelActionsView)labelsView).launchPickItemActivity(label, LabelActionsView.LaunchPickItemOptions.SETCOVER);
        }
    }

    public void onLabelClick(Label label) {
        if (labelClickHandler != null) {
            labelClickHandler.handleLabelClick(label);
        }
    }

    public boolean onLabelLongClick(Label label) {
        if (labelClickHandler != null) {
            return labelClickHandler.handleLabelLongClick(label);
        }
        return false;
    }

    public void setLabelClickHandler(LabelClickHandler labelClickHandler) {
        this.labelClickHandler = labelClickHandler;
    }

    /**
     * Text comes from the label itself, localised with this controller's Localization.
     */
    public String getCounterText(Label label) {
        return label.getLabelItemsAndState(localization);
    }

    public String getEmptyViewTitle() {
        // A picker view and a plain list use different empty-state keys, each resolved for this
        // source's tag.
        if (labelsView.isLabelPicker()) {
            return localization.getLanguageWithSource("label_picker_empty_title", sourcePlugin.getTag());
        } else {
            return localization.getLanguageWithSource("labels_empty_title", sourcePlugin.getTag());
        }
    }

    /**
     * Always null; no steps text is given.
     */
    public String getEmptyViewStepsText() {
        return null;
    }

    public String getLoadingViewTitle() {
        return localization.getLanguage("loading_string");
    }

    public int getLoadingViewImage() {
        // Narrows the customization content to an int resource id.
        return (int) Controller.getInstance().getCustomization().getSourcePlaceHolderIcon(sourcePlugin.getId()).getContent();
    }

    /**
     * True only while no labels are shown and a refresh is running: after a load returns 5 labels
     * it stays false even during a refresh, and before the first load a running refresh shows the
     * loading view.
     */
    public boolean isLoading() {
        boolean loading = lastLabelsCount == 0;
        boolean refreshInProgress = controller.getRefreshTrigger().isRefreshInProgress();
        return loading && refreshInProgress;
    }

    public String getEmptyViewText() {
        if (labelsView.isLabelPicker()) {
            return localization.getLanguageWithSource("label_picker_empty_text", sourcePlugin.getTag());
        } else {
            return localization.getLanguageWithSource("labels_empty_text", sourcePlugin.getTag());
        }
    }

    public int getEmptyViewResourceId() {
        return (int) controller.getCustomization().getSourceLabelsPlaceHolderIcon(sourcePlugin.getId()).getContent();
    }

    /**
     * Bus handlers are removed first so no new messages arrive, then each listener is detached and
     * each updater destroyed and nulled; LabelsObserver checks for null, so late table events
     * become no-ops.
     */
    public void onDestroy() {
        unregisterBusMessageHandlers();
        labelMembershipTableEventHandler.setListener(null);
        if (labelMembershipUpdater != null) {
            labelMembershipUpdater.onDestroy();
            labelMembershipUpdater = null;
        }
        Controller.getInstance().getLabels().getTable().unregisterObserver(labelsObserver);
        if (labelsUpdater != null) {
            labelsUpdater.onDestroy();
            labelsUpdater = null;
        }
        metadataTableEventHandler.setListener(null);
        if (metadataUpdater != null) {
            metadataUpdater.onDestroy();
            metadataUpdater = null;
        }
    }

    @Override
    public void receiveMessage(BusMessage message) {
        if (message instanceof ExternalServiceHandler.LabelChangeMessage) {
            // A failed label change leaves the list as it is.
            if (((ExternalServiceHandler.LabelChangeMessage) message).isSuccess()) {
                updateLabels();
            }
        } else if (message instanceof LabelsBusMessage) {
            // The loading state is refreshed with the old count before the reload starts, and
            // again once the new count arrives.
            updateLoadingVisibility();
            updateLabels();
        } else if (message instanceof RefreshMessage) {
            // A refresh only toggles the loading view; the labels themselves are reloaded when a
            // labels message or a table change arrives.
            updateLoadingVisibility();
        }
    }

    @Override
    public boolean runOnSeparateThread() {
        return true;
    }

    /**
     * Set the maximum number of labels to retrieve
     */
    public void setLimit(String limit) {
        this.limit = limit;
    }

    /**
     * Include labels that were shared with you.
     */
    private void setIncludeJoinedCollaborativeLabels(boolean includeJoinedCollaborativeLabels) {
        this.includeJoinedCollaborativeLabels = includeJoinedCollaborativeLabels;
    }

    public String getLimit() {
        return limit;
    }

    /**
     * Takes effect at the next updateLabels, and a later call replaces an earlier id.
     */
    public void excludeLabelWith(long id) {
        this.excludedLabelId = id;
    }

    /**
     * Chainable before initScreen, as in withLimit("10").withJoinedCollaborativeLabels(), so the
     * first load already uses these settings.
     */
    public LabelsViewController withLimit(String limit) {
        setLimit(limit);
        return this;
    }

    public LabelsViewController withJoinedCollaborativeLabels() {
        setIncludeJoinedCollaborativeLabels(true);
        return this;
    }

    /**
     * Replaces the whole map rather than merging it with the existing keys.
     */
    public LabelsViewController withOrderBy(LinkedHashMap<String, Boolean> orderBy) {
        this.orderBy = orderBy;
        return this;
    }
    /**
     * Every table event, reset and drop included, ends in labelsUpdater.metadataChanged; the null
     * checks skip events once onDestroy has cleared it.
     */
    class LabelsObserver implements TableObserver {

        @Override
        public void tupleInserted(Tuple tuple) {
            if (labelsUpdater != null) {
                labelsUpdater.metadataChanged();
            }
        }

        @Override
        public void tupleUpdated(Tuple tuple) {
            if (labelsUpdater != null) {
                labelsUpdater.metadataChanged();
            }
        }

        @Override
        public void tupleDeleted(Object id) {
            if (labelsUpdater != null) {
                labelsUpdater.metadataChanged();
            }
        }

        @Override
        public void tableReset() {
            if (labelsUpdater != null) {
                labelsUpdater.metadataChanged();
            }
        }

        @Override
        public void tableDropped() {
            if (labelsUpdater != null) {
                labelsUpdater.metadataChanged();
            }
        }

        /**
         * A batch of bulk operations gives one notification, not one per operation.
         */
        @Override
        public void operationsPerformed(List<Table.BulkOperation> operations) {
            if (labelsUpdater != null) {
                labelsUpdater.metadataChanged();
            }
        }
    }
}
