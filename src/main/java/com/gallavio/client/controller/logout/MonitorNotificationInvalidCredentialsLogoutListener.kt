/*
 * Reacts to an invalid-credentials logout only by sending the LOGOUT_FROM_SERVER event through the
 * given monitor.
 */
package com.gallavio.client.controller.logout

import com.gallavio.analytics.constants.Event
import com.gallavio.analytics.monitor.Monitor
import com.gallavio.client.localization.Localization

class MonitorNotificationInvalidCredentialsLogoutListener(val monitor: Monitor, val localization: Localization) :
        IInvalidCredentialsLogoutListener {

    override fun onInvalidCredentialsLogout() {
        monitor.sendEvent(Event.LOGOUT_FROM_SERVER)
    }
}
