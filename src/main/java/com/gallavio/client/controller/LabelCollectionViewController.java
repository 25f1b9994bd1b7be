/*
 * Keeps a collection view refreshed while it is alive. init registers a bus handler for label
 * membership messages; its listener, a MetadataTableBasicUpdater, calls the view's updateView.
 * destroy unregisters the handler and releases the updater. init must run before destroy, which
 * uses the handler created there, and failures in either are logged, not thrown.
 */
package com.gallavio.client.controller;

import com.gallavio.client.source.LabelMembershipBusMessage;
import com.gallavio.client.ui.view.CollectionView;
import com.gallavio.util.Log;
import com.gallavio.util.bus.BusService;

/**
 * Collection view controller for labels.
 * LabelCollectionViewController registers for label membership messages and on such messages updates the view
 */
public class LabelCollectionViewController implements ICollectionViewController {


    private static final String TAG_LOG = LabelCollectionViewController.class.getSimpleName();
    private LabelMembershipTableEventHandler labelMembershipTableEventHandler;
    private MetadataTableBasicUpdater labelMembershipUpdater;
    private CollectionView view;

    /**
     * Returns a new controller that registers nothing until init is called.
     */
    public static ICollectionViewController createNew() {
        return new LabelCollectionViewController();
    }

    @Override
    public void init(CollectionView collectionView) {
        this.view = collectionView;
        try {
            registerLabelMembershipMessage();
        } catch (Exception ex) {
            Log.error(TAG_LOG, () -> "The view controller cannot register for the messages", ex);
        }
    }

    @Override
    public void destroy() {
        try {
            unregisterLabelMembershipMessage();
        } catch (Exception ex) {
            Log.error(TAG_LOG, () -> "The view controller cannot unregister for the messages", ex);
        }
    }

    private void registerLabelMembershipMessage() {
        labelMembershipTableEventHandler = new LabelMembershipTableEventHandler();
        // The updater reaches the view through this lambda and calls updateView when the handler
        // reports a change.
        labelMembershipUpdater = new MetadataTableBasicUpdater(() -> view.updateView());
        labelMembershipTableEventHandler.setListener(labelMembershipUpdater);
        BusService.registerMessageHandler(LabelMembershipBusMessage.class, labelMembershipTableEventHandler);
    }

    private void unregisterLabelMembershipMessage() {
        BusService.unregisterMessageHandler(LabelMembershipBusMessage.class, labelMembershipTableEventHandler);
        // Clearing the listener and destroying the updater drop the link to the view; the null
        // check skips the updater on a repeated call.
        labelMembershipTableEventHandler.setListener(null);
        if(labelMembershipUpdater != null) {
            labelMembershipUpdater.onDestroy();
            labelMembershipUpdater = null;
        }
    }

}
