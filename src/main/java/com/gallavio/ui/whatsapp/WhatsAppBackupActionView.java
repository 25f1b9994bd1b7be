/*
 * Fragment that starts a WhatsApp backup and shows when the WhatsApp database last changed. Each
 * resume sends an intent asking for that date. The start button sends the backup intent after a
 * connectivity check and an optional bandwidth-saver confirmation, both from the base class.
 * render receives every view model state: while a backup runs it shows a progress dialog, and on
 * either outcome it dismisses the dialog, shows a toast and finishes the activity, then updates
 * the description. A collapsible learn-more section can be toggled from its text or its icon.
 */
package com.gallavio.ui.whatsapp;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.basecompany.basecloud.R;

import com.gallavio.util.Log;
import com.gallavio.whatsapp.ui.WhatsAppViewIntent;
import com.gallavio.whatsapp.ui.WhatsAppViewState;

public class WhatsAppBackupActionView extends WhatsAppBaseActionView {

    private static final String TAG_LOG = "WhatsAppBackupActionView";

    private TextView description1;
    private TextView learnmore;
    private ImageView lernmoreicon;
    private LinearLayout moreinfolayout;
    private TextView learnmoreheader;

    public static WhatsAppBackupActionView newInstance() {
        return new WhatsAppBackupActionView();
    }

    public WhatsAppBackupActionView() {
        super();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base call creates the intent subject and fetches the dependencies; the view it
        // returns is discarded in favour of this fragment's own layout.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_whats_app_backup_action_view, container, false);
        view.findViewById(R.id.whatsapp_action_backup_start_button).setOnClickListener(v -> startButtonClicked());

        description1 = view.findViewById(R.id.whatsapp_action_backup_description_1);

        learnmore = view.findViewById(R.id.learnmore);
        lernmoreicon = view.findViewById(R.id.learnmoreicon);
        moreinfolayout = view.findViewById(R.id.moreinfolayout);
        learnmoreheader = view.findViewById(R.id.moreinfolayoutheader);
        // The header is the app_name string from the ly.img.android R class, then a space, then
        // the localized header text.
        learnmoreheader.setText(getString(ly.img.android.R.string.app_name) + " " + getString(R.string.whatsapp_action_learn_more_info_header));
        lernmoreicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateLearnMoreVisibility();
            }
        });
        learnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateLearnMoreVisibility();
            }
        });

        return view;
    }

    /**
     * Decides from the section's current visibility: visible becomes gone with a down arrow,
     * anything else becomes visible with an up arrow, so the layout's starting state decides what
     * the first click does.
     */
    private void updateLearnMoreVisibility(){
        if (moreinfolayout.getVisibility() == View.VISIBLE){
            moreinfolayout.setVisibility(View.GONE);
            lernmoreicon.setImageResource(R.drawable.baseline_keyboard_arrow_down_black_24);

        }else {
            lernmoreicon.setImageResource(R.drawable.baseline_keyboard_arrow_up_black_24);
            moreinfolayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen refreshes the date shown.
        triggerIntent(WhatsAppViewIntent.GetWhatsAppDatabaseLastModificationDate.INSTANCE);
    }

    @Override
    public void render(@NonNull WhatsAppViewState state) {
        Log.debug(TAG_LOG, state::toString);
        // The branches exclude each other and are checked in this order; showProgressDialog does
        // nothing while a dialog is open, so repeated running states do not stack dialogs.
        if (state.isBackupRunning()) {
            showProgressDialog(getResources().getString(R.string.whatsapp_backup_inprogress));
        } else if (state.isBackupCompletedWithSuccess()) {
            dismissProgressDialog();
            showToastMessage(R.string.whatsapp_backup_completed);
            close();
        } else if (state.isBackupCompletedWithError()) {
            Log.error(TAG_LOG, () -> "Error during WhatsApp backup", state.getBackupException());
            // On error, availability picks the toast: when WhatsApp is available the backup
            // failed, and when it is not, no chats were found. Both paths dismiss the dialog and
            // close.
            if (state.isWhatsAppAvailable()) {
                dismissProgressDialog();
                showToastMessage(R.string.whatsapp_backup_error);
            }
            else {
                //if WhatsAppState is not there the user has no chats
                dismissProgressDialog();
                showToastMessage(R.string.whatsapp_backup_no_chats_found);
            }
            close();
        }

        // Runs for every state, including one that has just finished the activity; when WhatsApp
        // is available but the date is null, the text is left as it was.
        if (!state.isWhatsAppAvailable()) {
            description1.setText(R.string.whatsapp_action_backup_database_not_available);
        } else if (state.getDatabaseLastModificationDate() != null) {
            // The ${DATABASE_DATE} placeholder in the resource string is replaced by the date in
            // numeric form with year and time.
            CharSequence message = getResources()
                    .getString(R.string.whatsapp_action_backup_database_available)
                    .replace("${DATABASE_DATE}",
                            DateUtils.formatDateTime(
                                    getActivity(),
                                    state.getDatabaseLastModificationDate(),
                                    DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            description1.setText(message);
        }
    }

    private void startButtonClicked() {
        // When offline, isConnectedToInternet shows the no-connection message itself, so returning
        // quietly here is enough.
        if (!isConnectedToInternet()) {
            return;
        }
        triggerActionAfterUserConfirmation(
                getResources().getString(R.string.whatsapp_action_backup_bws_message),
                this::triggerBackup);
    }

    private void triggerBackup() {
        triggerIntent(WhatsAppViewIntent.BackupIntent.INSTANCE);
    }
}
