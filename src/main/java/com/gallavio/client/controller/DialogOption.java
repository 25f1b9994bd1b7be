package com.gallavio.client.controller;

import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;

import java.util.Vector;

/**
 * One selectable entry of a selection dialog. run() records the choice and calls onClick.
 */
public class DialogOption implements Runnable {
    protected String description;

    protected int value = 0;

    /**
     * set to true when user selects this option
     */
    protected boolean chosen = false;

    /**
     * an identifier for the dialog containing this option
     */
    protected int dialogId = -1;

    /**
     * The Screen to which this DialogOption refers to
     * 
     */
    protected Screen screen;
    protected DisplayManager displayManager;
    /**
     * Makes the item darker than others
     */
    private boolean dark = false;

    private boolean enabled = true;

    /**
     * Whether or not to dismiss the dialog when this option is clicked
     *
     * If true, a dismissSelectionDialog operation is performed before onClick
     */
    private boolean dismissOnClick = true;

    public DialogOption(DisplayManager displayManager, Screen screen, String description, int value) {
        this.displayManager = displayManager;
        this.description = description;
        this.value = value;
        this.screen = screen;
    }

    public DialogOption(DisplayManager displayManager, Screen screen, String description, int value, boolean dismissOnClick) {
        this.displayManager = displayManager;
        this.description = description;
        this.value = value;
        this.screen = screen;
        this.dismissOnClick = dismissOnClick;
    }

    public String getDescription() {
        return description;
    }

    public int getValue() {
        return value;
    }

    public Screen getScreen() {
        return screen;
    }

    /**
     * Must be set to something other than -1 for run() to dismiss the dialog.
     */
    public void setDialogId(int dialogId) {
        this.dialogId = dialogId;
    }

    /**
     * The dialog is dismissed before onClick, and only when dialogId is set and dismissOnClick is
     * true; chosen is always set.
     */
    public void run() {
        if (dialogId != -1 && dismissOnClick) {
            displayManager.dismissSelectionDialog(screen, dialogId);
        }
        chosen = true;
        onClick();
    }

    public void setDark(boolean dark) {
        this.dark = dark;
    }

    public boolean isDark() {
        return dark;
    }

    public void setEnabled(boolean e) {
        enabled = e;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void onClick() {
        // Implementers can override this method
    }

    /**
     * Not called by run(); subclasses that handle item lists must be invoked directly.
     */
    public void onClick(Vector<Long> itemIDs) {
        // Implementers can override this method
    }
}
