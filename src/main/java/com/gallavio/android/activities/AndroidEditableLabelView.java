/*
 * An activity shows the items of one label and lets the user rename the label, add items to it,
 * pick its cover and play its montage. Renaming goes through a text dialog whose callback sets the
 * name and passes the label to the view controller. Adding items and choosing a cover both start
 * the item picker with a request code. onActivityResult matches that code and hands the returned
 * ids to the controller. Results are applied only when theLabel has been set.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gallavio.client.controller.SourceLabelFilteredViewController;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.view.LabelActionsView;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.Log;

import java.util.Vector;

/**
 * A source view filtered on one label (extra _label) that the user can edit: rename it, add
 * items to it, set its cover and play its montage, through a SourceLabelFilteredViewController.
 */
public abstract class AndroidEditableLabelView extends AndroidSourceFilteredView implements LabelActionsView {

    private static final String TAG_LOG = AndroidEditableLabelView.class.getSimpleName();

    /**
     * The two request codes must differ, since onActivityResult uses them to tell a cover pick
     * from an add-to pick.
     */
    private static final int REQUEST_CODE_PICK_TO_ADDTO = 1;
    private static final int REQUEST_CODE_PICK_TO_COVER = 2;

    /** The label shown, loaded from labelFilter. */
    protected Label theLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing labelFilter is only logged; creation continues without a label.
        if (labelFilter == null) {
            Log.error(TAG_LOG, "No label to show");
        }
    }

    @Override
    protected abstract SourceLabelFilteredViewController createViewController();

    @Override
    protected SourceLabelFilteredViewController getViewController() {
        return (SourceLabelFilteredViewController) super.getViewController();
    }

    /**
     * Does nothing until theLabel is set.
     */
    protected void playMontage() {
        if (theLabel != null) {
            getViewController().playLabelMontage(theLabel);
        }
    }

    @Override
    public void promptLabelName(final Label label) {
        PlatformFactory.getDialogManager().showEditTextDialog((Activity) this,
                controller.getLocalization().getLanguageWithSource("add_to_label_picker_add_label_dialog_title", refreshablePlugin.getTag()),
                label.getName(), false, controller.getLocalization().getLanguage("dialog_ok"), name -> {
                    // A null or empty name shows a message and leaves the label unchanged.
                    if (name == null || name.isEmpty()) {
                        controller.getDisplayManager().showMessage(controller.getLocalization().getLanguageWithSource(
                                "add_to_label_picker_add_label_empty_name", refreshablePlugin.getTag()));
                        return;
                    }
                    // The name is set on the label before renameLabel, so the controller receives
                    // the new name.
                    label.setName(name);
                    getViewController().renameLabel(label);
                }, controller.getLocalization().getLanguage("dialog_cancel"), null);
    }

    @Override
    public void launchPickItemActivity(Label label, LaunchPickItemOptions action) {
        SourcePlugin sourcePlugin = controller.getLabels().getSourcePluginForLabel(controller.getRefreshablePluginManager(), label);
        // Falls back to this view's plugin when no source plugin is found for the label.
        int pluginId = sourcePlugin != null ? sourcePlugin.getId() : refreshablePlugin.getId();
        AndroidPickItemsFromSource.Config config = new AndroidPickItemsFromSource.Config();
        int requestCode;
        // A cover pick allows one item, limited to the label's own items; an add-to pick sets no
        // label filter, so any item of the plugin can be chosen.
        if (LaunchPickItemOptions.SETCOVER.equals(action)) {
            requestCode = REQUEST_CODE_PICK_TO_COVER;
            config.isSingleItem = true;
            config.labelFilter = label.getId();
            config.doneActionMessage = controller.getLocalization().getLanguage("menu_pick_item_from_source_done_for_label_cover");
        } else {
            requestCode = REQUEST_CODE_PICK_TO_ADDTO;
            config.doneActionMessage = controller.getLocalization().getLanguage("menu_pick_item_from_source_done_for_labels");
        }
        Intent intent = new Intent(this, AndroidPickItemsFromSource.class);
        intent.putExtra(AndroidPickItemsFromSource.REQUEST_REFRESHABLE_PLUGIN_ID, pluginId);
        intent.putExtra(AndroidPickItemsFromSource.REQUEST_CONFIG, config);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The controller sees every result, including cancelled ones, before the checks below.
        getViewController().onActivityResult(requestCode, resultCode, data);
        // Ids are applied only on RESULT_OK with data and a label.
        if (resultCode != RESULT_OK || data == null || theLabel == null) {
            return;
        }
        long[] ids = data.getLongArrayExtra(AndroidPickItemsFromSource.RESULT_ITEM_IDS);
        if (ids == null || ids.length == 0) {
            return;
        }
        if (requestCode == REQUEST_CODE_PICK_TO_COVER) {
            // Only the first id is used, so for ids {7, 9} item 7 becomes the cover.
            getViewController().setCover(ids[0], theLabel);
        } else if (requestCode == REQUEST_CODE_PICK_TO_ADDTO) {
            // The primitive ids are boxed into a Vector sized to the array.
            Vector<Long> items = new Vector<>(ids.length);
            for (long id : ids) {
                items.add(id);
            }
            // The label is looked up again by id through a new Labels instance instead of passing
            // theLabel itself.
            getViewController().addToLabel(items, new Labels().getLabel(theLabel.getId()), true);
        }
    }
}
