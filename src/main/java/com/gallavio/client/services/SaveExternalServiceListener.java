/*
 * Single callback that takes the previous and the saved version of a service.
 */
package com.gallavio.client.services;

/**
 * Told when an external service has been saved , with the service as it was before (null when new) and after.
 */
public interface SaveExternalServiceListener {

    void serviceSaved(Service oldService, Service newService);
}
