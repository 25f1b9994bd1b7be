/*
 * Holds what an item dialog needs: the selected item ids, refreshable plugin, screen and
 * controller, plus the display manager and localization taken from that controller. The owning
 * OpenItemScreenController is attached later through setOwner and read back with getOwner.
 */
package com.gallavio.client.controller;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;

import java.util.Vector;

public class OpenItemDialogController {

    /**
     * Stays null until setOwner is called.
     */
    protected OpenItemScreenController openItemScreenController = null;
    protected Vector<Long> itemsIds;
    protected RefreshablePlugin refreshablePlugin;
    protected Screen screen;
    protected Controller controller;
    protected DisplayManager displayManager;
    protected Localization localization;

    public OpenItemDialogController(Vector<Long> itemsIds, RefreshablePlugin refreshablePlugin, Screen screen, Controller controller) {
        this.itemsIds = itemsIds;
        this.refreshablePlugin = refreshablePlugin;
        this.screen = screen;
        this.controller = controller;
        displayManager = controller.getDisplayManager();
        localization = controller.getLocalization();
    }

    public void setOwner(OpenItemScreenController openItemScreenController) {
        this.openItemScreenController = openItemScreenController;
    }

    public OpenItemScreenController getOwner() {
        return this.openItemScreenController;
    }

    public ShareDialogOption[] getDropdownShareOptions() {
        // Returns null in this class; the method is not final, so subclasses can supply share
        // options.
        return null;
    }
}
