/*
 * Static wrapper with no instances that returns the SMS conversation id for one address. It passes
 * straight through to Telephony.Threads.getOrCreateThreadId.
 */
package com.gallavio.util.smsbackup;

import android.content.Context;
import android.provider.Telephony;

/**
 * Thread lookup for restored SMS: the conversation id this device uses for an address.
 */
public class TelephonyThreadsCompat {

    private TelephonyThreadsCompat() {
    }

    /**
     * Returns the id of the thread with the given recipient, creating the thread if there is none.
     */
    public static long getOrCreateThreadId(Context context, String address) {
        // The platform call adds the thread when none exists for the address, so the same address
        // yields the same id on later calls.
        return Telephony.Threads.getOrCreateThreadId(context, address);
    }
}
