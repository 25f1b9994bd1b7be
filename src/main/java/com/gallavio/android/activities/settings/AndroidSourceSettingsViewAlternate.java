/*
 * Keeps a source's sync switch in step with the contacts sync library's enabled flag and the
 * source's runtime permission group. loadSettings sets the switch and the originalEnabled
 * baseline, hasChanges compares the two, and saveSettings writes the flag, resets the baseline and
 * triggers or cancels the sync. Turning the switch on without the permission starts a permission
 * request instead of a save. onRequestPermissionsResult then either finishes the setup, saving
 * when autosave is on, or turns the switch back off and shows a snack bar. Subclasses supply the
 * icon, texts, permission group, data manager and the sync calls.
 */
package com.gallavio.android.activities.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.runtime.permissions.Permissions;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.ui.Box;
import com.gallavio.contacts.ContactsSync;
import com.gallavio.contacts.sync.AbstractDataManager;
import com.gallavio.contacts.sync.ContactManager;
import com.gallavio.util.Log;

/**
 * Settings of a source that the contacts sync library keeps in sync with the server: a switch that
 * turns its sync on and off, the sync state and the source's buttons. Turning the sync on asks for
 * the source's permission group first; the hosting screen hands the answer to
 * onRequestPermissionsResult.
 */
public abstract class AndroidSourceSettingsViewAlternate extends AndroidSourceSettingsView {

    private static final String TAG_LOG = AndroidSourceSettingsViewAlternate.class.getSimpleName();

    /**
     * Its checked state is what saveSettings writes. The view sets it only through
     * setSwitchChecked, so that its own changes skip the listener.
     */
    private final CompoundButton syncSwitch;
    /**
     * The enabled state last loaded or saved, and the baseline for hasChanges. saveSettings
     * updates it, so a saved switch no longer counts as a change.
     */
    private boolean originalEnabled;
    /** True while the view itself sets the switch, so that no change is saved. */
    private boolean settingSwitch;

    public AndroidSourceSettingsViewAlternate(Activity activity) {
        super(activity);
        // Inflated into this view itself (attach to root true), so the findViewById calls below
        // search the inflated layout. The icon Box's content is cast to an Integer drawable
        // resource.
        LayoutInflater.from(activity).inflate(R.layout.vwsourcebasicsettings, this, true);
        ((ImageView) findViewById(R.id.sourcebasicsettings_icon))
                .setImageResource((Integer) getSourceIcon().getContent());
        ((TextView) findViewById(R.id.sourcebasicsettings_title))
                .setText(loc.getLanguageWithSource("source_title", getSourceTag()));
        syncSwitch = (CompoundButton) findViewById(R.id.sourcebasicsettings_switch);
        // loadSettings sets the switch from the configuration: a restored state would save again
        syncSwitch.setSaveEnabled(false);
        syncSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Changes made by setSwitchChecked return here, so loading or reverting the switch
                // neither saves nor asks for the permission again.
                if (settingSwitch) {
                    return;
                }
                // The switch stays checked while the request is open, and nothing is saved yet. A
                // denial later turns it back off through onRequestPermissionsResult.
                if (checked && !isPermissionGranted()) {
                    // Sync is turned on once the permission is granted
                    Permissions.Request.from(AndroidSourceSettingsViewAlternate.this.activity)
                            .request(getPermissionGroup());
                } else if (isAutoSave()) {
                    saveSettings(AppInitializer.i(getContext()).getConfiguration());
                }
            }
        });
    }

    protected abstract Box getSourceIcon();

    protected abstract AbstractDataManager<?> getDataManager(Activity act);

    protected abstract void triggerSync();

    protected abstract void cancelSync();

    protected abstract String getSnackBarText();

    protected abstract String getToastText();

    protected abstract String getPermissionGroup();

    protected abstract String getSourceTag();

    private boolean isPermissionGranted() {
        // Checked each time rather than cached, so a permission revoked in the system settings is
        // seen on the next load or save.
        return Permissions.Check.from(getContext()).isGranted(getPermissionGroup());
    }

    @Override
    public void loadSettings(Configuration configuration, boolean isAutoUpload) {
        boolean granted = isPermissionGranted();
        // Both must hold. If the library flag is on but the permission is revoked, the switch
        // shows off; the baseline is off too, so hasChanges stays false.
        originalEnabled = granted && ContactsSync.getInstance().configuration().isEnabled();
        setSwitchChecked(originalEnabled);
        // The buttons appear only with the permission; without it the view shows just the switch
        // until a grant arrives.
        if (granted) {
            initSettingsViewAfterPermissionsGranted();
        }
    }

    @Override
    public boolean hasChanges() {
        return syncSwitch.isChecked() != originalEnabled;
    }

    @Override
    public void saveSettings(Configuration configuration) {
        // A checked switch without the permission saves false and cancels the sync, so this method
        // never writes true without the permission.
        boolean enabled = syncSwitch.isChecked() && isPermissionGranted();
        ContactsSync.getInstance().configuration().setEnabled(enabled);
        originalEnabled = enabled;
        if (enabled) {
            triggerSync();
        } else {
            cancelSync();
        }
    }

    private void setSwitchChecked(boolean checked) {
        // setChecked calls the listener synchronously and only when the state really changes; the
        // flag set around it makes that call return early.
        settingSwitch = true;
        syncSwitch.setChecked(checked);
        settingSwitch = false;
    }

    /**
     * Sets up the view once the source's permission is granted; the sync starts if the user turned
     * it on while asking for the permission.
     */
    public void initSettingsViewAfterPermissionsGranted() {
        addButtons();
        // Example: the view loaded off, the user turns the switch on and the permission is
        // granted. The switch is checked and the baseline is false, so with autosave the sync is
        // enabled and started. When called from loadSettings, the switch matches the baseline and
        // nothing is saved.
        if (syncSwitch.isChecked() && hasChanges() && isAutoSave()) {
            saveSettings(AppInitializer.i(getContext()).getConfiguration());
        }
    }

    /**
     * Shows the buttons of the source: the sync now button.
     */
    protected void addButtons() {
        // Runs on every load that has the permission and on every grant. Each run replaces the
        // click listener, so repeated calls add nothing twice.
        Button syncButton = (Button) findViewById(R.id.sourcebasicsettings_syncbtn);
        syncButton.setText(loc.getLanguage("sync_now_button_title"));
        syncButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a sync directly, without saving, so the enabled flag is unchanged.
                triggerSync();
            }
        });
        syncButton.setVisibility(View.VISIBLE);
    }

    /**
     * The answer to the permission request made when the user turned the sync on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Decides by checking the permission group again, not by reading requestCode or
        // grantResults.
        if (isPermissionGranted()) {
            initSettingsViewAfterPermissionsGranted();
        } else {
            // Reverts the switch without saving, so the baseline and the library flag keep their
            // values.
            setSwitchChecked(false);
            showSnackBar(getSnackBarText());
        }
    }

    /**
     * Shows the message with an action that opens the app's system settings, where the user can
     * grant the permission the system no longer asks for.
     */
    protected void showSnackBar(String message) {
        // Every snack bar shown through this method leaves the switch off, whoever calls it.
        setSwitchChecked(false);
        AppInitializer.i(getContext()).getDisplayManager().showSnackBar(this, message,
                loc.getLanguage("permissions_snackbar_action"), new Runnable() {
                    @Override
                    public void run() {
                        // Opens the system details page of this app, addressed by a package URI
                        // built from its own package name.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                });
    }

    protected boolean isSourceInSync() {
        return ContactsSync.getInstance().plugin().isInSync();
    }

    /**
     * The number of items of the source on the device.
     */
    protected int getItemsCount() {
        AbstractDataManager<?> dataManager = getDataManager(activity);
        try {
            // Only a ContactManager can count. Any other data manager gives 0, and a failed count
            // is logged and also gives 0, so callers cannot tell an empty source from an error.
            return dataManager instanceof ContactManager ? ((ContactManager) dataManager).getAllCount() : 0;
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot count the items of " + getSourceTag(), e);
            return 0;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detached so that switch changes after the view is destroyed no longer save or request
        // permissions.
        syncSwitch.setOnCheckedChangeListener(null);
    }
}
