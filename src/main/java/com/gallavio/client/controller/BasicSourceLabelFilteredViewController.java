/*
 * Listens on the bus for messages about one label. It registers for label messages while the
 * controller lives and drops those about other labels. A deletion becomes
 * onAllItemsRemovedFromLabel, and an update refreshes the title and the options menu. Every other
 * message goes to the superclass.
 */
package com.gallavio.client.controller;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.LabelsBusMessage;
import com.gallavio.client.ui.SourceFilteredView;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusService;

/**
 * Controller of a view filtered on one label: follows the changes of that label on the bus,
 * updating the view when it changes and closing it when it is deleted.
 */
public abstract class BasicSourceLabelFilteredViewController extends SourceFilteredViewController {

    protected final long labelId;

    public BasicSourceLabelFilteredViewController(Controller controller, SourceFilteredView sourceFilteredView,
                                                  RefreshablePlugin refreshablePlugin, long labelId) {
        super(controller, sourceFilteredView, refreshablePlugin);
        this.labelId = labelId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration comes after super.onCreate and unregistration before super.onDestroy, so
        // label messages arrive only between the two.
        BusService.registerMessageHandler(LabelsBusMessage.class, this);
    }

    @Override
    public void onDestroy() {
        BusService.unregisterMessageHandler(LabelsBusMessage.class, this);
        super.onDestroy();
    }

    @Override
    public void receiveMessage(BusMessage message) {
        if (message instanceof LabelsBusMessage) {
            LabelsBusMessage labelsMessage = (LabelsBusMessage) message;
            // Messages for any other label id stop here and are not passed to the superclass.
            if (labelsMessage.getLabelId() != labelId) {
                return;
            }
            if (labelsMessage.getAction() == BusMessage.Action.DELETED) {
                onAllItemsRemovedFromLabel();
            } else if (labelsMessage.getAction() == BusMessage.Action.UPDATED) {
                onLabelUpdated();
            }
        } else {
            super.receiveMessage(message);
        }
    }

    /** The label (name, cover, members) has changed. */
    protected void onLabelUpdated() {
        updateToolbarTitle();
        sourceFilteredView.reloadOptionsMenu();
    }

    /**
     * This is public so callers can refresh the title; it only delegates to updateTitle.
     */
    public void updateToolbarTitle() {
        updateTitle();
    }
}
