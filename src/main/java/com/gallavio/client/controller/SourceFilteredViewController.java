/*
 * Listens on the bus for refresh messages about one refreshable plugin. When that plugin's source
 * refresh succeeds, it asks the full-source view currently shown inside its filtered view to
 * update the action bar title. It also hides the filtered view through the display manager once a
 * label or an artist has no items left. The handler is registered in onCreate and unregistered in
 * onDestroy, so messages reach it only between those two calls.
 */
package com.gallavio.client.controller;

import com.gallavio.client.engine.RefreshMessage;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.SourceFilteredView;
import com.gallavio.client.ui.view.FullSourceView;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;
import com.gallavio.util.bus.BusService;

/**
 * Controller for a <code>SourceFilteredView</code> that handles some specific
 * modifications for its refreshable plugin
 */
public class SourceFilteredViewController implements BusMessageHandler {

    protected SourceFilteredView sourceFilteredView;
    protected RefreshablePlugin refreshablePlugin;
    protected DisplayManager displayManager;

    public SourceFilteredViewController(Controller controller, SourceFilteredView sourceFilteredView, RefreshablePlugin refreshablePlugin) {
        this.sourceFilteredView = sourceFilteredView;
        this.refreshablePlugin = refreshablePlugin;
        // Only the display manager is kept from the controller; it is used later to hide the
        // filtered view.
        displayManager = controller.getDisplayManager();
    }

    @Override
    public void receiveMessage(BusMessage message) {
        if (message instanceof RefreshMessage) {
            RefreshMessage refreshMessage = (RefreshMessage) message;
            switch (refreshMessage.getCode()) {
                case RefreshMessage.SOURCE_START:
                case RefreshMessage.SOURCE_SUCCESS:
                case RefreshMessage.SOURCE_FAILURE:
                    // Matching is by reference identity, so a message about a different plugin
                    // instance is ignored even if it has the same id. Start and failure codes for
                    // the matching plugin reach this point too, but only success updates the
                    // title.
                    if (refreshMessage.getRefreshablePlugin() == refreshablePlugin) {
                        if(refreshMessage.getCode() == RefreshMessage.SOURCE_SUCCESS){
                            updateTitle();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void onCreate() {
        BusService.registerMessageHandler(RefreshMessage.class, this);
    }

    public void onResume() {
    }

    public void onDestroy() {
        BusService.unregisterMessageHandler(RefreshMessage.class, this);
    }

    public void onAllItemsRemovedFromLabel(){
        hideSourceFilteredView();
    }

    public void onAllItemsRemovedFromArtist() {
        hideSourceFilteredView();
    }

    private void hideSourceFilteredView(){
        displayManager.hideScreen(sourceFilteredView);
    }

    protected void updateTitle(){
        FullSourceView fullSourceView = sourceFilteredView.getCurrentFullSourceVIew();
        // No full-source view may be showing, in which case the refresh is skipped.
        if(fullSourceView != null) {
            fullSourceView.getController().updateActionBarTitle();
        }
    }


    @Override
    public boolean runOnSeparateThread() {
        // Tells the bus not to run this handler on a separate thread.
        return false;
    }
}
