/*
 * On each broadcast, obtains the AppInitializer instance on a new thread so onReceive returns
 * without waiting.
 */
package com.gallavio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
		new Thread(() -> AppInitializer.getInstance(context)).start();
    }
}
