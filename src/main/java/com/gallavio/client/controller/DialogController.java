/*
 * Shows simple dialogs for a screen using the display manager and localization taken from the
 * controller. showOkDialog shows an untitled alert with a localized OK button whose dismissal does
 * nothing, and RunnableDialogOption lets a dialog choice run a supplied action.
 */
package com.gallavio.client.controller;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.platform.PlatformFactory;

public class DialogController {
    private static final String TAG_LOG = "DialogController";
    protected DisplayManager displayManager;
    private Controller controller;
    protected Localization localization;
    private RefreshablePluginManager refreshablePluginManager;

    public DialogController(DisplayManager displayManager, Controller controller) {
        this.displayManager = displayManager;
        this.controller = controller;
        localization = controller.getLocalization();
        refreshablePluginManager = controller.getRefreshablePluginManager();
    }

    public void showOkDialog(Screen screen, String text) {
        PlatformFactory.getDialogManager().showAlertDialog(
                screen,
                "",
                text,
                localization.getLanguage("dialog_ok"),
                () -> { });
    }

    public static class RunnableDialogOption extends DialogOption {
        private Runnable runnable;

        public RunnableDialogOption(DisplayManager displayManager, Screen screen, String description,
                                    int value, Runnable runnable) {
            super(displayManager, screen, description, value);
            this.runnable = runnable;
        }

        /**
         * DialogOption.run first dismisses the selection dialog when an id is set and
         * dismissOnClick holds, then calls this; a null runnable makes the option a no-op.
         */
        @Override
        public void onClick() {
            if (runnable != null) {
                runnable.run();
            }
        }
    }


}
