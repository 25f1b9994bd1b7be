/*
 * Tracks the device's connection type as a NetworkStatus by listening to connectivity, airplane
 * mode and account change broadcasts. The lazily created shared instance needs init with a Context
 * before use. init stores the system managers, seeds a BehaviorSubject with the active status and
 * registers the receiver for the three broadcasts. Each broadcast, or a notifyCurrent call,
 * resolves a status. notify then pushes it to the subject and also posts it as a
 * ConnectivityChangeMessage to bus subscribers.
 */
package com.gallavio.client.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.gallavio.client.source.ConnectivityChangeMessage;
import com.gallavio.util.Log;
import com.gallavio.util.bus.BusService;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Manages network changes and notifies all its subscribers with an instance of NetworkStatus describing the current
 * connection type
 */
public class NetworkStatusObserver extends BroadcastReceiver {

    private static final String TAG_LOG = "NetworkStatusObserver";

    public final static String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    public final static String AIRPLANE_MODE = "android.intent.action.AIRPLANE_MODE";
    public final static String ACCOUNT_CHANGE_LISTENER = "com.gallavio.android.ACCOUNT_CHANGE_LISTENER";

    private static NetworkStatusObserver instance;

    /**
     * This is null until init runs. Before then asObservable returns null and getCurrentStatus
     * throws NullPointerException.
     */
    private BehaviorSubject<NetworkStatus> networkStatusSubject;
    private ConnectivityManager connectivityManager;
    private TelephonyManager telephonyManager;

    public synchronized static NetworkStatusObserver getInstance() {
        if (instance == null) {
            instance = new NetworkStatusObserver();
        }
        return instance;
    }

    protected NetworkStatusObserver() {
        // initialized in init()
    }

    public void init(final Context context) {
        // Convenience overload that fetches the connectivity and telephony services from the
        // context. The three-argument form lets callers supply the managers directly.
        init(context, (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE), (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    }

    public void init(final Context context,
                     final ConnectivityManager connectivityManager,
                     final TelephonyManager telephonyManager) {

        this.connectivityManager = connectivityManager;
        this.telephonyManager = telephonyManager;

        // The subject is created before the receiver is registered and starts with the status at
        // init time, so every subscriber gets a value at once.
        networkStatusSubject = BehaviorSubject.createDefault(getActiveNetworkStatus());
        // Receiving changes about wifi, 3G, data network enabling
        context.registerReceiver(this, new IntentFilter(CONNECTIVITY_CHANGE_ACTION));
        // Receiving changes about Airplane Mode enabling
        context.registerReceiver(this, new IntentFilter(AIRPLANE_MODE));
        // Receiving account changes
        context.registerReceiver(this, new IntentFilter(ACCOUNT_CHANGE_LISTENER));
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.trace(TAG_LOG, () -> "onReceive " + intent.getAction());

        // Intents that carry no network extra, such as airplane mode changes, take the
        // active-network path below.
        final NetworkInfo intentNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        NetworkStatus networkStatus;
        if (intentNetworkInfo != null) {
            Log.trace(TAG_LOG, () -> "NetworkInfo from Intent: " + intentNetworkInfo);
            networkStatus = getStatus(intentNetworkInfo);
            if (NetworkStatus.DISCONNECTED.equals(networkStatus)) {
                // When the Intent reports DISCONNECTED, rely on the active NetworkInfo instead.
                // If we're actually disconnected, the resulting notification is the same.
                Log.trace(TAG_LOG, () -> "NetworkInfo from Intent results in DISCONNECTED status, fallback to active NetworkInfo");
                networkStatus = getActiveNetworkStatus();
            }
        } else {
            Log.trace(TAG_LOG, () -> "NetworkInfo from Intent is null, fallback to active NetworkInfo");
            networkStatus = getActiveNetworkStatus();
        }

        notify(networkStatus);
    }

    private void notify(final NetworkStatus networkStatus) {
        // Nothing is deduplicated here, so every broadcast emits again even when the status is
        // unchanged. The bus message is still sent when the subject is null because init has not
        // run.
        if (networkStatusSubject != null) {
            Log.trace(TAG_LOG, () -> "Dispatching new NetworkStatus: " + networkStatus);
            networkStatusSubject.onNext(networkStatus);
        }
        // to notify bus subscribers
        BusService.sendMessage(new ConnectivityChangeMessage(networkStatus));
    }

    /**
     * Generates a network notification based on the active NetworkInfo, if any.
     */
    public void notifyCurrent() {
        final NetworkStatus networkStatus = getActiveNetworkStatus();
        notify(networkStatus);
    }

    public Observable<NetworkStatus> asObservable() {
        return networkStatusSubject;
    }

    public NetworkStatus getCurrentStatus() {
        return networkStatusSubject.getValue();
    }

    /**
     * This reads the system's current default network rather than the network a broadcast named.
     * It needs the managers stored by init.
     */
    private NetworkStatus getActiveNetworkStatus() {
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        Log.trace(TAG_LOG, () -> "Active NetworkInfo: " + networkInfo);
        return getStatus(networkInfo);
    }

    /**
     * A connected TYPE_WIFI network gives CONNECTED_WIFI. Any other connected type counts as
     * mobile: if either the NetworkInfo or the TelephonyManager reports roaming it gives
     * CONNECTED_ROAMING, otherwise CONNECTED_3G. A null or unconnected NetworkInfo gives
     * DISCONNECTED.
     */
    private NetworkStatus getStatus(final NetworkInfo networkInfo) {
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // it's a wifi network
                return NetworkStatus.CONNECTED_WIFI;
            } else {
                // it's a non-wifi network, e.g. 3G
                // check if roaming network
                if (networkInfo.isRoaming() || telephonyManager.isNetworkRoaming()) {
                    return NetworkStatus.CONNECTED_ROAMING;
                } else {
                    return NetworkStatus.CONNECTED_3G;
                }
            }
        } else {
            return NetworkStatus.DISCONNECTED;
        }
    }

}
