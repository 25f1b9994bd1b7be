package com.gallavio.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This is a dummy receiver for MMS messages that ignores every
 * broadcast it gets.
 */
public class DummyMMSReceiver extends BroadcastReceiver {

    /**
     * Registered only to receive the broadcast; every MMS intent is dropped.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Do nothing
    }
}
