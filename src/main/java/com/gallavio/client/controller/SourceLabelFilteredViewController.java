/*
 * Carries out user actions on one label, mostly by handing them to a LabelActionsHandler built
 * from the same controller, plugin and view. Several actions first look the label up again by id
 * through a new Labels instance and pass that copy on instead of the argument. Network-dependent
 * actions check LabelActionsHandler.hasNetwork and do nothing when it returns false. The prompt
 * and picker actions cast the view to LabelActionsView, and playback and activity results go to
 * the optional montage player.
 */
package com.gallavio.client.controller;

import android.content.Intent;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.ui.SourceFilteredView;
import com.gallavio.client.ui.view.LabelActionsView;
import com.gallavio.functional.Optional;

import java.util.Vector;

public class SourceLabelFilteredViewController extends BasicSourceLabelFilteredViewController implements
        CommonLabelActions {

    /**
     * Wrapped once at construction; playback and activity results reach the player only through
     * ifPresent.
     */
    private final Optional<IMontagePlayer> montagePlayer;
    private LabelActionsHandler labelActionsHandler;

    public SourceLabelFilteredViewController(Controller controller, SourceFilteredView sourceFilteredView,
                                             RefreshablePlugin refreshablePlugin,
                                             long labelId, IMontagePlayer montagePlayer) {
        super(controller, sourceFilteredView, refreshablePlugin, labelId);
        this.montagePlayer = Optional.of(montagePlayer);
        labelActionsHandler = new LabelActionsHandler(controller, refreshablePlugin, sourceFilteredView);
    }


    @Override
    public void leaveLabel(Label label) {
        // Passes null as the second argument, unlike removeLabel, which passes a callback there.
        labelActionsHandler.askConfirmationAndLeaveLabel(label, null);
    }

    public void removeLabel(Label label) {
        // Given to the handler as the callback for when the label has no items left, so it runs
        // this controller's onAllItemsRemovedFromLabel.
        Runnable onAllItemsRemoved = this::onAllItemsRemovedFromLabel;
        labelActionsHandler.askConfirmationAndRemoveLabel(label, onAllItemsRemoved);
    }

    public void renameLabel(Label label) {
        labelActionsHandler.renameLabel(label);
    }

    public void addToLabel(Vector<Long> selectedItems, Label label, boolean isFromAddLaunchPicker) {
        labelActionsHandler.addToLabel(selectedItems, label, isFromAddLaunchPicker);
    }

    public void removeShareLabel(Label label) {
        Labels labels = new Labels();
        // The handler receives the label found by id, not the object passed in.
        Label labelToRemove = labels.getLabel(label.getId());
        labelActionsHandler.removeShareLabel(labelToRemove);
    }


    public void getLink(Label label) {
        Labels labels = new Labels();
        Label labelToLink = labels.getLabel(label.getId());
        labelActionsHandler.getLink(labelToLink);
    }

    @Override
    public void shareLink(Label label) {
        Labels labels = new Labels();
        Label labelToLink = labels.getLabel(label.getId());
        labelActionsHandler.shareLink(labelToLink);
    }

    @Override
    public void setCover(Long itemId, Label label) {
        labelActionsHandler.setCover(itemId, label);
    }

    @Override
    public void playLabelMontage(Label label) {
        // Needs both the network and a view; otherwise the montage does not start.
        if (LabelActionsHandler.hasNetwork() && sourceFilteredView != null) {
            Labels labels = new Labels();
            Label addedToLabel = labels.getLabel(label.getId());
            montagePlayer.ifPresent(player -> player.play(addedToLabel));
        }
    }

    @Override
    public void promptLabelName(Label label) {
        // Offline, nothing happens; online, the view must be a LabelActionsView or the cast fails.
        if (LabelActionsHandler.hasNetwork()) {
            ((LabelActionsView) sourceFilteredView).promptLabelName(label);
        }
    }

    @Override
    public void addToLaunchPicker(Label label) {
        if (LabelActionsHandler.hasNetwork()) {
            ((LabelActionsView) sourceFilteredView).launchPickItemActivity(label, LabelActionsView.LaunchPickItemOptions.ADDTO);
        }
    }

    @Override
    public void setCoverLaunchPicker(Label label) {
        if (LabelActionsHandler.hasNetwork()) {
            ((LabelActionsView) sourceFilteredView).launchPickItemActivity(label, LabelActionsView.LaunchPickItemOptions.SETCOVER);
        }
    }

    /**
     * Forwards the result unchanged to the montage player, if there is one.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        montagePlayer.ifPresent(player -> player.onActivityResult(requestCode, resultCode, data));
    }

}
