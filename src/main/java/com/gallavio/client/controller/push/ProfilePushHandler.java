/*
 * Reacts to a profile push by queueing a network operation that reloads the user profile through a
 * ProfileHelper and then posts a ProfileUpdatedMessage on the bus.
 */
package com.gallavio.client.controller.push;

import com.gallavio.client.controller.AccountSettingsScreenController;
import com.gallavio.client.controller.Controller;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.sapisync.SapiException;
import com.gallavio.util.bus.Bus;

public class ProfilePushHandler implements PushHandler {

    @Override
    public void run() {
        Controller.getInstance().getNetworkTaskExecutor().scheduleSimpleNetworkOperation(() -> {
            try {
                getProfileHelper().getUserProfile();
            } catch (SapiException e) {
                e.printStackTrace();
            }
            // Posted even when getUserProfile threw, since the catch only prints the trace.
            Bus.getInstance().sendMessage(new AccountSettingsScreenController.ProfileUpdatedMessage());
        });
    }

    protected ProfileHelper getProfileHelper() {
        return new ProfileHelper(Controller.getInstance());
    }
}
