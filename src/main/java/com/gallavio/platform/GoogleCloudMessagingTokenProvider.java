package com.gallavio.platform;

import java.io.IOException;

/**
 * This interface defines the only method exposed to the SDK
 * to get the push notification registration id
 */
public interface GoogleCloudMessagingTokenProvider {

    /**
     * This method is called by the SDK.
     * It should return a valid token from GCM, or FCM, or null in case of errors.
     *
     * @return registration id from GCM or FCM
     * @throws IOException because GCM or FCM implementations may throw this exception
     */
    String getToken() throws IOException;
    
}
