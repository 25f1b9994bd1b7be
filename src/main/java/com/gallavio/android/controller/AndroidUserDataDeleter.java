/*
 * Adds Android clean-up to the shared user data reset. After the base reset, it deletes synced
 * contacts if the contacts permission is granted, then clears the pending upload and pending
 * download repositories. Last, it resets the external account manager. An IOException from the
 * contact step is only logged, so the later steps still run.
 */
package com.gallavio.android.controller;

import android.content.Context;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.runtime.permissions.Permissions;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.UserDataDeleter;
import com.gallavio.client.transfer.download.PendingDownloadRepository;
import com.gallavio.client.transfer.upload.PendingUploadRepository;
import com.gallavio.contacts.ContactsSync;
import com.gallavio.contacts.ContactsSyncConfiguration;
import com.gallavio.contacts.ContactsSyncCustomization;
import com.gallavio.contacts.sync.GallavioContactManager;
import com.gallavio.util.Log;

import java.io.IOException;

public class AndroidUserDataDeleter extends UserDataDeleter {

    private final String TAG_LOG = AndroidUserDataDeleter.class.getSimpleName();

    private Context appContext;

    public AndroidUserDataDeleter(Controller controller, Context appContext) {
        super(controller);
        this.appContext = appContext;
    }

    @Override
    public void resetUserData() {
        super.resetUserData();

        // Delete PIM
        try {
            //only when the contacts permission is already granted
            if (Permissions.Check.from(appContext).isContactsPermissionGranted()) {
                ContactsSyncCustomization contactCustomization = ContactsSync.getInstance().customization();
                ContactsSyncConfiguration contactConfiguration = ContactsSync.getInstance().configuration();
                // A new contact manager is built on each reset from the current contacts sync
                // customization and configuration.
                GallavioContactManager fcm = new GallavioContactManager(appContext, contactCustomization, contactConfiguration);
                fcm.deleteAll();
            }
        } catch (IOException e) {
            Log.error(TAG_LOG, "Failed to reset PIM data", e);
        }

        // These calls sit outside the try block, so they run whether or not contact deletion
        // failed.
        PendingUploadRepository.getInstance(appContext).deleteAll();
        PendingDownloadRepository.getInstance(appContext).deleteAll();

        resetExternalAccountManager();
    }

    /**
     * Protected, so a subclass can replace this final step of resetUserData.
     */
    protected void resetExternalAccountManager() {
        AppInitializer.i(appContext).getExternalAccountManager().reset();
    }

}
