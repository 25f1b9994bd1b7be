/*
 * Fragment that asks for confirmation and then starts a WhatsApp restore of the backup item named
 * by the hosting activity's "id" extra. A click on the start button checks connectivity, resolves
 * the item from the plugin's metadata table, and after confirmation sends a RestoreIntent through
 * the base class. Render then follows the restore state: it shows a progress dialog while the
 * restore runs and, on success or error, dismisses it, shows a message and closes the screen.
 */
package com.gallavio.ui.whatsapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.basecompany.basecloud.R;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.whatsapp.ui.WhatsAppViewIntent;
import com.gallavio.whatsapp.ui.WhatsAppViewState;

/**
 * Fragment that restores a WhatsApp backup: the backup file is the item of the files source
 * whose id is in the screen's "id" extra.
 */
public class WhatsAppRestoreActionView extends WhatsAppBaseActionView {

    private static final String TAG_LOG = "WhatsAppRestoreActionView";

    /**
     * Id under which the refreshable plugin manager is asked for the plugin whose metadata table
     * holds the backup item.
     */
    private static final int FILES_PLUGIN_ID = 256;

    public static WhatsAppRestoreActionView newInstance() {
        return new WhatsAppRestoreActionView();
    }

    public WhatsAppRestoreActionView() {
        super();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Called for its side effects in the base class (intent subject and dependencies)
        super.onCreateView(inflater, container, savedInstanceState);

        View layout = inflater.inflate(R.layout.fragment_whats_app_restore_action_view, container, false);
        TextView description = layout.findViewById(R.id.whatsapp_action_restore_description);
        description.setText(getLocalization().getLanguage("whatsapp_action_restore_description"));
        Button start = layout.findViewById(R.id.whatsapp_action_restore_start_button);
        start.setText(getLocalization().getLanguage("whatsapp_action_restore_start_button"));
        start.setOnClickListener(v -> startButtonClicked());
        return layout;
    }

    @Override
    public void render(@NonNull WhatsAppViewState state) {
        Log.debug(TAG_LOG, state::toString);
        // States with none of the three restore flags set leave the view as it is.
        if (state.isRestoreRunning()) {
            showProgressDialog(getLocalization().getLanguage("whatsapp_restore_inprogress"));
        } else if (state.isRestoreCompletedWithSuccess()) {
            dismissProgressDialog();
            getDisplayManager().showMessage(getLocalization().getLanguage("whatsapp_restore_completed"));
            close();
        } else if (state.isRestoreCompletedWithError()) {
            Log.error(TAG_LOG, () -> "Error during WhatsApp restore", state.getRestoreException());
            dismissProgressDialog();
            getDisplayManager().showMessage(getLocalization().getLanguage("whatsapp_restore_error"));
            close();
        }
    }

    private void startButtonClicked() {
        // Without a connection the click does nothing further here.
        if (!isConnectedToInternet()) {
            return;
        }
        // The item is resolved at click time and captured by the confirmation callback, so the
        // intent carries the item seen when the user tapped.
        Tuple item = getBackupItem();
        if (item == null) {
            Log.error(TAG_LOG, "No WhatsApp backup to restore");
            getDisplayManager().showMessage(getLocalization().getLanguage("whatsapp_restore_error"));
            return;
        }
        triggerActionAfterUserConfirmation(
                getLocalization().getLanguage("whatsapp_action_restore_bws_message"),
                () -> triggerIntent(new WhatsAppViewIntent.RestoreIntent(item)));
    }

    private Tuple getBackupItem() {
        // -1 is the default for a missing extra, so a screen opened without an id ends here with
        // null and the click shows the restore error.
        long id = getActivity().getIntent().getLongExtra("id", -1);
        if (id == -1) {
            return null;
        }
        RefreshablePlugin files = Controller.getInstance().getRefreshablePluginManager()
                .getRefreshablePlugin(FILES_PLUGIN_ID);
        // A missing plugin, like a missing id, gives null rather than an exception.
        return files != null ? MediaMetadataUtils.retrieveItemTuple(id, files.getMetadataTable()) : null;
    }
}
