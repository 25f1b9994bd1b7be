// Stand-in for firebase-jobdispatcher's JobService (com.firebase:firebase-jobdispatcher, not served).
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The work of a job. onStartJob answers whether work is still going on; onStopJob whether the job
 * should be retried.
 */
public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        // No binder here, while the library's JobService returns one for the dispatcher.
        return null;
    }
}
