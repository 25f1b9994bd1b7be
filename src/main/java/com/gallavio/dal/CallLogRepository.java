/*
 * Reads and replaces the device call log through the CallLog content provider using RxJava.
 * Reading maps every provider row into a CallLogEntry list on the io scheduler. Writing first
 * deletes all existing call log rows, then inserts each given entry in turn and emits a Progress
 * count after each insert. The same column set is used in both directions, so entries read here
 * can be written back unchanged.
 */
package com.gallavio.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import androidx.annotation.NonNull;

import com.gallavio.client.engine.Progress;
import com.gallavio.util.Log;
import com.gallavio.util.RxLog;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CallLogRepository {

    private static final String TAG_LOG = android.provider.CallLog.class.getSimpleName();

    private Context context;

    public CallLogRepository(Context context){
        this.context = context;
    }

    /**
     * Runs the whole query when subscribed. Errors are logged through RxLog.singleError and then
     * still delivered to the subscriber.
     */
    public Single<List<CallLogEntry>> getCallLogEntries(){
        return Single.fromCallable(()->{
            return fetchFromContentProvider();
        })
                .compose(RxLog.singleError(TAG_LOG))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Deletion must finish before any insert, so the new entries are never removed by the wipe.
     * The scan seed is emitted first, so with 3 entries the stream is 0/3, 1/3, 2/3, 3/3. Inserts
     * run on the thread where the delete completed, the io scheduler.
     */
    public Observable<Progress> setCallLogEntries(List<CallLogEntry> callLogEntries){
        return deleteCallLogEntries()
                .andThen(Observable.fromIterable(callLogEntries))
                .doOnNext( entry -> storeCallLogEntryToContentProvider(entry))
                .compose(RxLog.log(TAG_LOG))
                .scan(new Progress(0, callLogEntries.size()), (Progress progress, CallLogEntry item) ->
                        new Progress(progress.getPartialSize() + 1, progress.getTotalSize()));
    }

    /**
     * Null selection and arguments delete every row in the call log, not only rows this class
     * inserted.
     */
    public Completable deleteCallLogEntries(){
        return Completable.fromRunnable(()->
            context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null)
        ).subscribeOn(Schedulers.io());
    }

    private void storeCallLogEntryToContentProvider(CallLogEntry callLogEntry) {
        ContentValues values = convertToContentValues(callLogEntry);
        // A null Uri means the provider did not store the row. It is neither logged nor reported,
        // and progress still counts it.
        Uri uri = context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        if(uri != null){
            Log.debug(TAG_LOG, ()-> "Stored call log entry with uri: " + uri);
        }
    }

    @NonNull
    private List<CallLogEntry> fetchFromContentProvider() {
        List<CallLogEntry> callLogEntries = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        // moveToFirst is false for an empty result, so an empty call log yields an empty list, not
        // null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                CallLogEntry callLogEntry = retrieveFromCursor(cursor);
                callLogEntries.add(callLogEntry);
            } while (cursor.moveToNext());
        }
        if(cursor!=null){
            cursor.close();
        }
        return callLogEntries;
    }

    /**
     * getColumnIndex returns -1 for a column the provider lacks, which makes the getter fail for
     * that row.
     */
    private CallLogEntry retrieveFromCursor(Cursor cursor) {
        CallLogEntry callLogEntry = new CallLogEntry();
        callLogEntry.number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
        callLogEntry.date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
        callLogEntry.duration= cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
        callLogEntry.type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
        callLogEntry.newEntry = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.NEW));
        return callLogEntry;
    }

    private ContentValues convertToContentValues(CallLogEntry callLogEntry) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, callLogEntry.number);
        values.put(CallLog.Calls.DATE, callLogEntry.date);
        values.put(CallLog.Calls.DURATION, callLogEntry.duration);
        values.put(CallLog.Calls.TYPE, callLogEntry.type);
        values.put(CallLog.Calls.NEW, callLogEntry.newEntry);
        return values;
    }



}
