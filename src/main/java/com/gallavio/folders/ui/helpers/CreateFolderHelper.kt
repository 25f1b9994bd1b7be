package com.gallavio.folders.ui.helpers

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.gallavio.client.controller.Controller
import com.gallavio.client.ui.DisplayManager
import com.gallavio.platform.DialogManager
import com.gallavio.platform.PlatformFactory

/**
 * Helper used to init the Create new folder dialog.
 * The dialog is initialized with a user supplied handler (for the confirm operation).
 */
class CreateFolderHelper {
    /**
     * shows a dialog for getting the name of the new folder.
     * After the user clicks ok the handler is invoked with the supplied name;
     * an empty name shows an error message instead.
     *
     * @param activity needed to initialize the dialog.
     * @param handler  after the user completes the dialog the handler is passed the new name.
     */
    fun createFolderWithNameSelection(activity: FragmentActivity, handler: (String) -> Unit) {
        // Without a connection nothing is shown; the check itself displays the no-connection
        // toast, so the caller gets no callback.
        if (!hasNetwork(activity)) return

        Controller.getInstance().let {
            val localization = it.localization

            // The dialog starts with no initial text, and cancel has no action, so dismissing it
            // never calls the handler.
            PlatformFactory.getDialogManager().showEditTextDialog(
                activity,
                localization.getLanguage("create_folder_dialog_title"),
                null,
                false,
                localization.getLanguage("create_folder_dialog_ok"),
                { text ->
                    if (text.isEmpty()) {
                        // An empty name keeps the handler from running and shows a localized
                        // error, so the handler never receives an empty string.
                        Controller.getInstance().displayManager
                            .showMessage(Controller.getInstance().localization.getLanguage("create_folder_dialog_empty_name"))
                    } else {
                        handler(text)
                    }
                },
                localization.getLanguage("create_folder_dialog_cancel"), null)
        }
    }

    //check connection
    private fun hasNetwork(activity: Activity) =
            Controller.getInstance().displayManager
                    .isConnectionAvailableOrDisplayMessage(activity,
                            Controller.getInstance().localization.getLanguage("no_connection_toast"))

}
