/*
 * Drives a labels view that lists flashback and event labels from the gallery source plugin. It
 * also handles the actions on a chosen highlight. Saving stores the highlight in selectedHighlight
 * and opens the label picker for a result; each picker callback uses that field and then clears
 * it. Removal with undo marks the label deleted locally and shows a snackbar whose callbacks
 * either reverse the mark or remove the label for good.
 */
package com.gallavio.client.controller;

import android.content.Context;

import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.Widget;
import com.gallavio.client.ui.view.LabelsView;
import com.gallavio.client.ui.view.PicOfTheDayView;

import java.util.HashMap;
import java.util.Map;

public class HighlightsViewController extends LabelsViewController {

    private Label selectedHighlight;

    public HighlightsViewController(LabelsView labelsView, Screen screen, IMontagePlayer montagePlayer) {
        // Fixes the gallery source plugin, the two origins shown and "last_updated" as the sort
        // field, so callers pass only the view, screen and player.
        super(
                labelsView,
                Controller.getInstance().getRefreshablePluginManager().getSourcePlugin(RefreshablePluginManager.GALLERY_ID),
                Controller.getInstance(),
                screen,
                new String[] {Labels.Origin.FLASHBACK.toString(), Labels.Origin.EVENT.toString()},
                "last_updated",
                false,
                montagePlayer
        );
    }

    @Override
    public String getEmptyViewTitle() {
        return Controller.getInstance().getLocalization().getLanguage("highlights_empty_view_title");
    }

    @Override
    public String getEmptyViewStepsText() {
        return "";
    }

    @Override
    public String getEmptyViewText() {
        return Controller.getInstance().getLocalization().getLanguage("highlights_empty_view_text");
    }

    @Override
    public boolean isLoading() {
        // Always reports not loading, whatever the base class state is.
        return false;
    }

    private boolean isViewReallyLoading() {
        // Starts from the base loading state and corrects it only when the view is a
        // PicOfTheDayView.
        boolean isViewReallyLoading = super.isLoading();

        if (labelsView instanceof PicOfTheDayView) {
            PicOfTheDayView picOfTheDayView = (PicOfTheDayView) labelsView;
            boolean isPicOfTheDayLoading = picOfTheDayView.isPicOfTheDayLoading();
            boolean isThumbVisible = picOfTheDayView.isPicOfTheDayVisible();

            if (!isViewReallyLoading) {
                // Not loading, no labels yet, and the picture of the day still loading and not
                // shown: reported as loading, so an empty view is not shown too early.
                if (lastLabelsCount == 0 && isPicOfTheDayLoading && !picOfTheDayView.isPicOfTheDayVisible()) {
                    isViewReallyLoading = true;
                }
            } else {
                // Loading but the picture-of-the-day thumbnail is already visible: reported as not
                // loading, since there is content to show.
                if (isThumbVisible) {
                    isViewReallyLoading = false;
                }
            }
        }
        return isViewReallyLoading;
    }

    public static void removeLabel(Label label, boolean undoable) {
        LabelActionsHandler.removeLabel(label, null, undoable);
    }

    public void handleShareAction(Label selectedItem, Context context) {
        new HighlightActionsController().handleShareLinkHighlight(selectedItem, context);
    }

    public void handleGetLinkAction(Label selectedItem) {
        new HighlightActionsController().handleGetLinkHighlight(selectedItem, screen.getUiScreen());
    }

    public void handleSaveAction(Label selectedItem) {
        // Must be set before the picker opens, because the picker result callbacks read this
        // field.
        this.selectedHighlight = selectedItem;
        showLabelPickerForHighlight(selectedItem);
    }

    private void showLabelPickerForHighlight(Label item) {
        Map<String, Object> params = new HashMap<>();
        params.put("REFRESHABLE_PLUGIN_ID_PARAM", 2048);
        params.put("PARAM_DEFAULT_ALBUM_NAME", item.getName());

        Controller.getInstance().getDisplayManager().showScreenForResult(
                Controller.ScreenID.LABEL_PICKER_SCREEN_ID,
                params, 123,
                (Widget) labelsView
                );
    }

    public void onLabelPickerResultSelected(Label selectedLabel) {
        // Uses the highlight stored by handleSaveAction, then clears it so a later result cannot
        // reuse it.
        new HighlightActionsController().handleAddHighlightToLabel(selectedHighlight, selectedLabel);
        selectedHighlight = null;
    }

    public void onLabelPickerResultCreated(String labelName) {
        new HighlightActionsController().handleSaveHighlight(selectedHighlight, labelName);
        selectedHighlight = null;
    }

    public void onLabelPickerResultCanceled() {
        selectedHighlight = null;
    }

    public static void removeLabelWithUndoOption(final Label item, Screen screen) {
        // Only marks the label deleted locally at first; whether it is removed for good depends on
        // the snackbar callbacks.
        LabelActionsHandler.locallyMarkLabelAsDeleted(item);

        Controller.getInstance().getDisplayManager().showSnackBar(
                screen,
                Controller.getInstance().getLocalization().getLanguage("highlights_discarded"),
                Controller.getInstance().getLocalization().getLanguage("highlights_undo_action"),
                () -> LabelActionsHandler.locallyMarkLabelAsDeleted(item, false),
                () -> removeLabel(item, false));
    }

}
