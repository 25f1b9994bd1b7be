/*
 * Builds HTTP connection adapters for three uses (SAPI, SyncML and plain requests). Each adapter
 * comes from PlatformFactory and then goes through one shared configureConnection step. That step
 * copies the user agent from Configuration and the SSL skip and custom-certificate flags from
 * Customization. It then reads the current network status to decide whether the adapter is marked
 * as forbidden. Roaming and the saver setting are checked when each adapter is created, not later
 * when it is used.
 */
package com.gallavio.client.configuration;

import com.gallavio.client.customization.Customization;
import com.gallavio.client.network.NetworkStatusObserver;
import com.gallavio.http.HttpConnectionAdapter;
import com.gallavio.http.HttpConnectionFactory;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.Log;

public class ConfigurationBasedHttpConnectionFactory implements HttpConnectionFactory {

    private static final String TAG_LOG = ConfigurationBasedHttpConnectionFactory.class.getSimpleName();

    private final Configuration configuration;
    private final Customization customization;

    public ConfigurationBasedHttpConnectionFactory(Configuration configuration,
                                                   Customization customization) {
        this.configuration = configuration;
        this.customization = customization;
    }

    @Override
    public HttpConnectionAdapter createHttpConnectionForSapi() {
        HttpConnectionAdapter httpConnectionAdapterForSapi =
                PlatformFactory.createHttpConnectionAdapterForSapi();
        configureConnection(httpConnectionAdapterForSapi);
        return httpConnectionAdapterForSapi;
    }

    /**
     * Create a new {@link HttpConnectionAdapter} specifically to be used for SyncML connections
     */
    @Override
    public HttpConnectionAdapter createHttpConnectionForSyncML() {
        HttpConnectionAdapter httpConnectionAdapterForSyncML =
                PlatformFactory.createHttpConnectionAdapterForSyncML();
        configureConnection(httpConnectionAdapterForSyncML);
        return httpConnectionAdapterForSyncML;
    }

    @Override
    public HttpConnectionAdapter createNormalHttpConnection() {
        HttpConnectionAdapter normalHttpConnectionAdapter =
                PlatformFactory.createNormalHttpConnectionAdapter();
        configureConnection(normalHttpConnectionAdapter);
        return normalHttpConnectionAdapter;
    }

    /**
     * Applies the same settings to every adapter the factory returns. The forbidden flag is always
     * set explicitly: it is false unless the roaming check below turns it on.
     */
    private void configureConnection(HttpConnectionAdapter adapter) {
        adapter.setUserAgent(configuration.getUserAgent());
        adapter.setSkipSSL(customization.isSslCertificateSkipped());
        adapter.setUseCustomSSLCertificate(customization.isSslCertificateCustomized());
        boolean isConnForbidden = false;

        NetworkStatus networkStatus = PlatformFactory.createNetworkStatus();
        if (networkStatus.isDataConnectionOverNetworkRoaming()) {
            // The shared NetworkStatusObserver is asked to re-send its current notification only
            // while on roaming; off roaming it is not touched.
            final NetworkStatusObserver observer = NetworkStatusObserver.getInstance();

            // In case a notification was sent already, "Newly created" observers should be notified
            observer.notifyCurrent();

            Log.debug(TAG_LOG, () -> "Network roaming with no Wi-Fi connection detected");

            // Behave accordingly to the user setting for roaming traffic saver
            int roamingSaver = configuration.getRoamingSaverStatus();
            // Only a roaming saver status of exactly 2 forbids the connection. Any other value,
            // and any connection made off roaming, leaves the connection allowed.
            // AccountScreenController.login changes a stored 2 to 1 while roaming before it
            // authenticates.
            if (roamingSaver == 2) {
                Log.debug(TAG_LOG, () -> "The newly created HTTP connection is FORBIDDEN");
                isConnForbidden = true;
            }
        }

        adapter.setConnectionForbidden(isConnForbidden);
    }

}
