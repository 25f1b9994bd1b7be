/*
 * Resets locally held user data in a fixed order: all sources, external services, the stored user
 * picture, account quota, labels storage, label sync and finally the store. The picture is
 * overwritten with a one-byte array whose single byte is 1, and configuration is saved before the
 * quota reset, which is built on that same configuration.
 */
package com.gallavio.client.controller;

import com.gallavio.client.account.AccountQuotaHandler;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.Labels;
import com.gallavio.util.Log;

import java.util.Arrays;

public class UserDataDeleter {
    
    private static final String TAG_LOG = UserDataDeleter.class.getSimpleName();

    private Controller controller;
    private RefreshablePluginManager sourcePluginManager;

    public UserDataDeleter(Controller controller) {
        this.controller = controller;
        this.sourcePluginManager = controller.getRefreshablePluginManager();
    }

    public void resetUserData() {
        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "resetUserData");
        }
        
        sourcePluginManager.resetAllSources();

        controller.getExternalServices().reset();

        byte[] defaultUserPicture = new byte[1];
        Arrays.fill(defaultUserPicture, (byte)1);
        controller.getConfiguration().setUserPicture(defaultUserPicture);
        // Saving here persists the new picture before the quota handler is built from the same
        // configuration.
        controller.getConfiguration().save();

        new AccountQuotaHandler(controller.getConfiguration()).resetAccountQuota();

        Labels storage = new Labels();
        storage.reset();

        // Label sync is reached through Controller.getInstance() rather than the controller given
        // to the constructor.
        Controller.getInstance().getLabelsSyncManager().reset();

        controller.getStore().reset();
    }    
}
