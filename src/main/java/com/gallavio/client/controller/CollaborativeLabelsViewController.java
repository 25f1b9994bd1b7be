/*
 * Shows the labels returned by a collaborative labels manager and sends each per-label action to a
 * handler built for that label's own source plugin. The sort field and direction are fixed at
 * construction. getNewDefaultInstance takes the gallery plugin, labels and localization from the
 * controller singleton and passes them, with the default and shared origins, to the
 * package-private constructor. updateLabels puts the query result into the view and records its
 * count in the inherited lastLabelsCount before it refreshes loading visibility. The empty view
 * and the loading view share one drawable id, which is set through
 * setEmptyAndLoadingViewResourceId.
 */
package com.gallavio.client.controller;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.CollaborativeLabelsManager;
import com.gallavio.client.source.ICollaborativeLabelsManager;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.LabelsView;
import com.gallavio.storage.QueryResult;
import com.gallavio.util.Log;

import java.util.Vector;

public class CollaborativeLabelsViewController extends LabelsViewController implements CommonLabelActions {
    private static final String TAG_LOG = CollaborativeLabelsViewController.class.getSimpleName();

    /**
     * Drawable id returned for both the empty view and the loading image; it stays 0 until
     * setEmptyAndLoadingViewResourceId is called.
     */
    private int emptyViewResource;

    /**
     * These hold copies of constructor arguments that also go to the superclass, so this class can
     * reach them directly; sortField and ascending set the ordering that every updateLabels call
     * asks for.
     */
    private Controller controller;
    private LabelsView labelsView;
    private String sortField;
    private boolean ascending;
    private ICollaborativeLabelsManager collaborativeLabelsManager;
    private Labels labels;
    private Screen screen;
    private Localization localization;

    /**
     * Package-private, so callers outside the package go through getNewDefaultInstance; origin is
     * passed to the superclass unchanged.
     */
    CollaborativeLabelsViewController(LabelsView labelsView,
                                      SourcePlugin sourcePlugin,
                                      Controller controller, Screen screen, String[] origin, String sortField,
                                      boolean ascending, ICollaborativeLabelsManager collaborativeLabelsManager,
                                      Labels labels, Localization localization, IMontagePlayer montagePlayer) {

        super(labelsView, sourcePlugin, controller, screen, origin, sortField, ascending, montagePlayer);

        this.controller = controller;
        this.labelsView = labelsView;
        this.sortField = sortField;
        this.ascending = ascending;
        this.collaborativeLabelsManager = collaborativeLabelsManager;
        this.labels = labels;
        this.screen = screen;
        this.localization = localization;
    }

    public static CollaborativeLabelsViewController getNewDefaultInstance(
            LabelsView labelsView, Screen screen, String sortField,
            boolean ascending, IMontagePlayer montagePlayer) {

        Controller controller = Controller.getInstance();
        ICollaborativeLabelsManager collaborativeLabelsManager = CollaborativeLabelsManager.getNewInstance();
        RefreshablePluginManager refreshablePluginManager = controller.getRefreshablePluginManager();
        // This gallery plugin goes to the superclass, while the label actions below look up a
        // plugin for each label instead.
        SourcePlugin sourcePlugin = refreshablePluginManager.getSourcePlugin(RefreshablePluginManager.GALLERY_ID);
        Labels labels = controller.getLabels();
        Localization localization = controller.getLocalization();

        CollaborativeLabelsViewController collaborativeLabelsViewController =
                new CollaborativeLabelsViewController(
                        labelsView,
                        sourcePlugin, controller,
                        screen, new String[] { Labels.Origin.DEFAULT.toString(), Labels.Origin.SHARED.toString() },
                        sortField, ascending, collaborativeLabelsManager, labels, localization, montagePlayer);

        return collaborativeLabelsViewController;
    }

    @Override
    public void updateLabels() {
        QueryResult labelsList = collaborativeLabelsManager.getCollaborativeLabels(sortField, ascending);

        // A null result counts as 0 labels: lastLabelsCount becomes 0 and the view still receives
        // the null.
        lastLabelsCount = labelsList != null ? labelsList.getCount(): 0;

        labelsView.setLabels(labelsList);

        // Called last, after lastLabelsCount and the view have both been updated.
        updateLoadingVisibility();
    }

    @Override
    public String getEmptyViewTitle() {
        return localization.getLanguage("collaborative_empty_view_title");
    }

    @Override
    public String getEmptyViewText() {
        return localization.getLanguage("collaborative_empty_view_description");
    }

    @Override
    public String getEmptyViewStepsText() {
        return "";
    }

    @Override
    public int getEmptyViewResourceId() {
        return emptyViewResource;
    }

    @Override
    public int getLoadingViewImage() {
        return emptyViewResource;
    }

    public void setEmptyAndLoadingViewResourceId(int drawable) {
        this.emptyViewResource = drawable;
    }

    @Override
    public void removeLabel(Label label) {
        // Each action below builds a handler for the label's own source plugin and then delegates
        // to it; here the handler asks for confirmation first, and no completion callback is
        // passed.
        Log.debug(TAG_LOG, () -> "Calling removeLabel");

        LabelActionsHandler handler = getActionHandlerForLabel(label);
        handler.askConfirmationAndRemoveLabel(label, null);
    }

    @Override
    public void leaveLabel(Label label) {
        Log.debug(TAG_LOG, () -> "Calling leaveLabel");

        LabelActionsHandler handler = getActionHandlerForLabel(label);
        // As with removal, confirmation is requested and the callback argument is null.
        handler.askConfirmationAndLeaveLabel(label, null);

    }

    @Override
    public void renameLabel(Label label) {
        Log.debug(TAG_LOG, () -> "Calling renameLabel");

        LabelActionsHandler handler = getActionHandlerForLabel(label);
        handler.renameLabel(label);
    }

    @Override
    public void addToLabel(Vector<Long> selectedItems, Label label, boolean isCover) {
        Log.debug(TAG_LOG, () -> "Calling addToLabel");

        LabelActionsHandler handler = getActionHandlerForLabel(label);
        // The selected item ids and the isCover flag go to the handler unchanged; only the label
        // decides which plugin the handler uses.
        handler.addToLabel(selectedItems, label, isCover);
    }

    @Override
    public void getLink(Label label) {
        Log.debug(TAG_LOG, () -> "Calling getLink");

        LabelActionsHandler handler = getActionHandlerForLabel(label);
        handler.getLink(label);
    }

    @Override
    public void shareLink(Label label) {
        Log.debug(TAG_LOG, () -> "Calling shareLink");

        LabelActionsHandler handler = getActionHandlerForLabel(label);
        handler.shareLink(label);
    }

    @Override
    public void setCover(Long item, Label label) {
        Log.debug(TAG_LOG, () -> "Calling setCover");

        LabelActionsHandler handler = getActionHandlerForLabel(label);
        handler.setCover(item, label);
    }

    /**
     * A new handler is created on every call, so each action gets the plugin mapped to its own
     * label; the plugin manager comes from the controller singleton, not from a stored field.
     */
    protected LabelActionsHandler getActionHandlerForLabel(Label label) {
        SourcePlugin sourcePluginForLabel = labels.getSourcePluginForLabel(Controller.getInstance().getRefreshablePluginManager(), label);
        return new LabelActionsHandler(controller, sourcePluginForLabel, screen);
    }
}
