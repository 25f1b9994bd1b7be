/*
 * Notification trigger for the "my connections" notification. It is enabled when the configuration
 * checkbox is on, at least one cloud service is neither importing nor updating, and the cloud
 * service list is not empty. The one-argument constructor builds a callback that logs and shows
 * that notification, and trigger just runs it.
 */
package com.gallavio.client.controller;

import com.gallavio.client.services.Service;
import com.gallavio.client.services.ServicesUtils;
import com.gallavio.util.Log;

/**
 * A Notifier that checks whether at least one of the cloud services is not connected.
 */
public class UnconnectedServiceNotifier extends NotificationTrigger {

    private static final String TAG_LOG = UnconnectedServiceNotifier.class.getSimpleName();

	public UnconnectedServiceNotifier(Controller controller) {
		this(controller, new NotificationTriggerCallback(() -> {

            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Showing unconnected service notification");
            }
			controller.getNotificationController().showNotificationMyConnections();

		}, true));
	}

	public UnconnectedServiceNotifier(Controller controller, NotificationTriggerCallback triggerCallback) {
		super(controller, triggerCallback);
	}

	@Override
	public boolean isEnabled() {
		// && short-circuits, so the service lists are fetched only when the checkbox setting is
		// on.
		return controller.getConfiguration().isMyConnectionsCheckBoxEnabled() && isAtLeastOneServiceNotConnected() && areServicesSupported();
	}

	private boolean areServicesSupported() {
		return ServicesUtils.getCloudServices(controller).size() != 0;
	}

    @Override
    public void trigger() {

        triggerCallback();
    }

    /**
     * An empty cloud service list gives false, so nothing is reported.
     */
    private boolean isAtLeastOneServiceNotConnected() {

        for (Service mService : ServicesUtils.getCloudServices(controller)) {
            if (!isServiceActivated(mService)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only an import status of exactly "importing" or "updating" counts as connected; a null
     * service, a null status or any other value such as "error" counts as not connected and
     * enables the notifier.
     */
    private boolean isServiceActivated(final Service currentService) {
        boolean isActivated = false;
        if (currentService != null) {
            isActivated = "importing".equals(currentService.getImportStatus()) ||
                    "updating".equals(currentService.getImportStatus());
        }
        return isActivated;
    }
}
