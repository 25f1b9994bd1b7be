/*
 * Receives the Service whose thumbnail was clicked, so one listener can serve many services.
 */
package com.gallavio.client.ui.view;

import com.gallavio.client.services.Service;

/**
 * This listener is triggered when the thumbnail-view of a service is clicked.
 */
public interface ServiceViewOnClickListener {
    void onServiceViewClick(Service service);
}
