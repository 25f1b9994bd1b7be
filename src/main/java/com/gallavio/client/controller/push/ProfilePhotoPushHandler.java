/*
 * Reacts to a profile-photo push by queueing a network operation that fetches the account profile
 * picture, using a handler built on the current configuration. It then posts a
 * ProfileUpdatedMessage on the bus so listeners can refresh.
 */
package com.gallavio.client.controller.push;

import com.gallavio.client.account.AccountInformationHandler;
import com.gallavio.client.controller.AccountSettingsScreenController;
import com.gallavio.client.controller.Controller;
import com.gallavio.util.Log;
import com.gallavio.util.bus.Bus;

public class ProfilePhotoPushHandler implements PushHandler {

    private static final String TAG_LOG = ProfilePhotoPushHandler.class.getSimpleName();

    @Override
    public void run() {
        // The update message is sent only after the fetch returns normally; any exception is
        // logged and no message goes out.
        Controller.getInstance().getNetworkTaskExecutor().scheduleSimpleNetworkOperation(() -> {
            AccountInformationHandler accountInformationHandler =
                    new AccountInformationHandler(Controller.getInstance().getConfiguration());
            try {
                accountInformationHandler.getAccountProfilePicture();
                Bus.getInstance().sendMessage(new AccountSettingsScreenController.ProfileUpdatedMessage());
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Failed to retrieve account picture profile" + e.getLocalizedMessage());
            }
        });
    }
}
