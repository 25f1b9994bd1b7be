/*
 * Bus message naming the service and the media type whose import status changed. Both are fixed at
 * construction, and readers get the media type through getMediaType.
 */
package com.gallavio.client.engine;

import com.gallavio.client.services.Service;
import com.gallavio.util.bus.BusMessage;

/**
 * Sent on the bus when the import of a media type from an external service starts or ends.
 */
public class ServiceImportStatusChangedMessage extends BusMessage {

    private final Service service;
    private final String mediaType;

    public ServiceImportStatusChangedMessage(Service service, String mediaType) {
        this.service = service;
        this.mediaType = mediaType;
    }

    public String getMediaType() {
        return mediaType;
    }
}
