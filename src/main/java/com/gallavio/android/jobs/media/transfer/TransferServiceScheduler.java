/*
 * Starts the given TransferService subclass with an explicit intent.
 */
package com.gallavio.android.jobs.media.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.gallavio.client.transfer.TransferServiceSchedulerI;

public class TransferServiceScheduler  implements TransferServiceSchedulerI {

    public static TransferServiceSchedulerI from(Context context, Class<? extends TransferService> cls) {
	    return new TransferServiceScheduler(context, cls);
    }
	
	private final Context context;
	private final Class<? extends TransferService> cls;

	public TransferServiceScheduler(Context context, Class<? extends TransferService> cls) {
		this.context = context;
		this.cls = cls;
	}

	@Override
	public void start() {
		Intent intent = new Intent(context, cls);
		// From Android O, the app must use startForegroundService, and the service then has to
		// call startForeground soon after. TransferService does this in both onCreate and
		// onStartCommand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}

}
