/*
 * Declares a service with no behaviour that refuses binding by returning null from onBind.
 */
package com.gallavio.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class DummySMSService extends Service {
    public DummySMSService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
