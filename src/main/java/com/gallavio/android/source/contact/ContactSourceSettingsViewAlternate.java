/*
 * Settings screen for the contacts source. On construction it subscribes to the contacts sync
 * status stream and, on the main thread, switches the description text and progress bar between
 * running, in-sync and not-in-sync states; the subscription is disposed in onDestroyView. It adds
 * an import button when customization allows it, and maps the sync trigger and cancel actions onto
 * the contacts sync scheduler. After a contacts permission request it either starts the sync and
 * builds the view or informs the user through a snackbar or toast.
 */
package com.gallavio.android.source.contact;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.ContactsImporter;
import com.gallavio.android.activities.settings.AndroidSourceSettingsViewAlternate;
import com.gallavio.android.runtime.permissions.Permissions;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.ui.Box;
import com.gallavio.client.ui.Screen;
import com.gallavio.contacts.ContactsSync;
import com.gallavio.contacts.job.ContactsSyncMonitor;
import com.gallavio.contacts.job.ContactsSyncStatus;
import com.gallavio.contacts.sync.AbstractDataManager;
import com.gallavio.contacts.sync.Contact;
import com.gallavio.contacts.sync.ContactManagerFactory;
import com.gallavio.contacts.util.ContactsSyncUtils;
import com.gallavio.util.RXUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class ContactSourceSettingsViewAlternate extends AndroidSourceSettingsViewAlternate {
    private static final String SNACKBAR_MSG_KEY = "permissions_snackbar_message_contacts";
    private static final String TOAST_MSG_KEY = "permissions_toast_message_contacts";

    /**
     * Subscription to the sync status, kept so onDestroyView can release it.
     */
    private final Disposable disposable;

    public ContactSourceSettingsViewAlternate(Activity activity) {
        super(activity);
        disposable = bindContactsSyncMonitor();
    }

    @Override
    protected Box getSourceIcon() {
        return new Box(R.drawable.contact);
    }

    @Override
    protected AbstractDataManager<Contact> getDataManager(final Activity act) {
        return ContactManagerFactory.getInstance(act.getApplicationContext());
    }

    @Override
    public void initSettingsViewAfterPermissionsGranted() {
        super.initSettingsViewAfterPermissionsGranted();
        ContactsSyncUtils.enableContactVisibility(getContext());
    }

    private Disposable bindContactsSyncMonitor() {
        // observeOn moves each status to the main thread, which update requires; stream errors are
        // only logged.
        return ContactsSyncMonitor.getInstance()
                .getStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::update, RXUtils.LOG_ERROR);
    }

    @MainThread
    private void update(final ContactsSyncStatus status) {
        // Any status other than Running falls to the else branch and hides the progress bar.
        final boolean syncRunning = ContactsSyncStatus.Running.equals(status);
        TextView txtSyncInfo = (TextView) findViewById(R.id.sourcebasicsettings_lblDescExtended);
        ProgressBar pgrSyncInfo = (ProgressBar) findViewById(R.id.sourcebasicsettings_progress);

        if (syncRunning) {
            pgrSyncInfo.setVisibility(View.VISIBLE);
            txtSyncInfo.setText(loc.getLanguageWithSource("source_sync_in_progress", getSourceTag()));
        } else {
            pgrSyncInfo.setVisibility(View.GONE);
            if (isSourceInSync()) {
                // Fills the in-sync message with the source tag and the number of items reported
                // by getItemsCount.
                txtSyncInfo.setText(loc.getLanguageWithNumber("source_is_in_sync", getSourceTag(), getItemsCount()));
            } else {
                txtSyncInfo.setText(loc.getLanguageWithSource("source_not_in_sync", getSourceTag()));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RXUtils.dispose(disposable);
    }

    @Override
    protected void addButtons() {
        // The import button keeps its layout state unless customization enables contact import;
        // the base buttons are added in every case.
        if (customization.getContactsImportEnabled()) {

            // button to import contacts in a device
            Button importButton = (Button) findViewById(R.id.sourcebasicsettings_importbtn);
            importButton.setText(AppInitializer.i(getContext()).getLocalization()
                    .getLanguage("import_button_title"));
            importButton.setOnClickListener(new ImportButtonClickListener(activity));
            importButton.setVisibility(View.VISIBLE); // show the button in case the import is supported


        }
        super.addButtons();
    }

    @Override
    protected void triggerSync() {
        // Both sync actions work through the contacts sync scheduler: this one tries to schedule a
        // run, while cancelSync disables the scheduler.
        ContactsSync.getInstance().scheduler().trySchedule(true);
    }

    @Override
    protected void cancelSync() {
        ContactsSync.getInstance().scheduler().disable();
    }

    /**
     * Custom listener to handle the events generate from buttons
     */
    private class ImportButtonClickListener implements View.OnClickListener {

        Activity act;

        ImportButtonClickListener(Activity act) {
            this.act = act;
        }

        @Override
        public void onClick(View v) {
            // The activity must also be a Screen for this cast to succeed.
            new ContactsImporter(act).importContacts((Screen) act);
        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull final int[] grantResults) {
        // The live permission state is checked instead of grantResults, so neither requestCode nor
        // the results array is read.
        if (Permissions.Check.from(getContext()).isContactsPermissionGranted()) {
            // As the home screen does on the grant: the sync source is made only with the permission
            ContactsSync.getInstance().initSync(getContext());
            initSettingsViewAfterPermissionsGranted();
        } else if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
            showSnackBar(getSnackBarText());
        } else {
            Toast.makeText(activity, getToastText(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected String getSnackBarText() {
        return Controller.getInstance().getLocalization().getLanguage(SNACKBAR_MSG_KEY);
    }

    @Override
    protected String getToastText() {
        return Controller.getInstance().getLocalization().getLanguage(TOAST_MSG_KEY);
    }

    @Override
    protected String getPermissionGroup() {
        // Contacts permission group this view requests.
        return Manifest.permission_group.CONTACTS;
    }

    @Override
    protected String getSourceTag() {
        // Tag substituted into the localized sync messages built in update.
        return "contacts";
    }
}
