package com.gallavio.client.transfer;

import com.gallavio.client.network.NetworkConstraint;
import com.gallavio.client.network.NetworkStatus;

/**
 * Provides the next {@link PendingTransfer} or null depending on the current network status.
 */
public class PendingTransferProvider {

    public static PendingTransferProvider from(PendingTransferRepository pendingTransferRepository) {
        return new PendingTransferProvider(pendingTransferRepository);
    }

    private final PendingTransferRepository pendingTransferRepository;

    protected PendingTransferProvider(PendingTransferRepository pendingTransferRepository) {
        this.pendingTransferRepository = pendingTransferRepository;
    }

    /**
     * NetworkStatus - current state of device network connection
     *                   - if no network - do not return any PendingTransfer
     *                   - if WIFI on - return any PendingTransfer
     *                   - if connected to cellular network - then return next PendingTransfer with the constraint of NetworkConstraint
     * NetworkConstraint
     *                   - Any - transfer items of any size
     *                   - Wifi only - transfer forced items only
     *                   - Wifi only for large items - transfer small items, otherwise forced ones
     */
    public PendingTransfer getNext(NetworkStatus networkStatus,
                                        NetworkConstraint networkConstraint) {

        // Any status other than Wi-Fi, 3G or roaming, such as no connection, yields null.
        switch (networkStatus) {

            case CONNECTED_WIFI:
                return pendingTransferRepository.getNext();

            // Roaming follows the same constraint rules as 3G.
            case CONNECTED_3G:
            case CONNECTED_ROAMING:
                switch (networkConstraint) {
                    case ANY:
                        return pendingTransferRepository.getNext();

                    case WIFI_ONLY:
                        return pendingTransferRepository.getNextForced();

                    case WIFI_ONLY_LARGE_ITEMS:
                        // Small items go first. A forced item is returned only when no small item
                        // is pending.
                        PendingTransfer pendingSmallTransfer = pendingTransferRepository.getNextSmall();
                        if(pendingSmallTransfer != null) {
                            return pendingSmallTransfer;
                        }
                        return pendingTransferRepository.getNextForced();


                    default:
                        return null;
                }

            default:
                return null;
        }
    }

    /**
     * Tells whether {@link #getNext(NetworkStatus, NetworkConstraint)} would return a PendingTransfer
     * for the given network status and constraint.
     */
    public boolean hasNext(NetworkStatus networkStatus,
                                       NetworkConstraint networkConstraint) {
        // This calls getNext, so it costs the same repository query as fetching the transfer.
        return getNext(networkStatus, networkConstraint) != null;
    }
}
