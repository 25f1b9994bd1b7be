package com.gallavio.dal;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony.Sms;

import androidx.annotation.NonNull;

import com.gallavio.client.engine.Progress;
import com.gallavio.util.Log;
import com.gallavio.util.RxLog;
import com.gallavio.util.smsbackup.TelephonyThreadsCompat;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsRepository {

    private static final String TAG_LOG = SmsRepository.class.getSimpleName();
    /**
     * Used for every ContentResolver call; the repository keeps this reference for its whole
     * lifetime.
     */
    private Context context;

    public SmsRepository(Context context) {
        this.context = context;
    }

    /**
     * Walks the cursor from its first row, so an empty store or a null cursor yields an empty list
     * rather than null; runs on the calling thread.
     */
    @NonNull
    private List<SMSEntry> fetchFromContentProvider() {
        List<SMSEntry> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(Uri.parse("content://sms/"), null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                SMSEntry entry = retrieveFromCursor(cursor);
                list.add(entry);
            } while (cursor.moveToNext());
        }
        // The cursor is closed even when it held no rows.
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }


    /**
     * Deferred: the provider query only runs on subscribe, on the io scheduler, and errors are
     * logged before being passed on.
     */
    public Single<List<SMSEntry>> getMessages() {
        return Single.fromCallable(this::fetchFromContentProvider)
                .compose(RxLog.<List<SMSEntry>>singleError(TAG_LOG))
                .subscribeOn(Schedulers.io());
    }

    /**
     * A null selection deletes every row under the SMS URI.
     */
    public Completable deleteMessages() {
        return Completable.fromRunnable(() -> context.getContentResolver().delete(Uri.parse("content://sms/"), null, null))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Order matters: the delete completes first, then sorted() buffers the whole list before
     * emitting anything, and each entry is inserted in doOnNext before scan counts it. scan also
     * emits its seed, so for 3 messages subscribers see 0/3, 1/3, 2/3 and 3/3, each after that
     * many inserts. updateConversationsTimestamps runs only once the stream completes after the
     * last insert.
     */
    public Observable<Progress> setMessages(List<SMSEntry> messages) {
        return deleteMessages()
                .andThen(Observable.fromIterable(messages))
                .sorted(SMSEntryComparator.INSTANCE)
                .doOnNext(this::storeMessageToContentProvider)
                .scan(new Progress(0, messages.size()), (progress, smsEntry) -> {
                    // The total stays at messages.size(); only the done count grows, by one per
                    // inserted entry.
                    return new Progress(progress.getPartialSize() + 1, progress.getTotalSize());
                })
                .doOnComplete(this::updateConversationsTimestamps)
                .compose(RxLog.error(TAG_LOG))
                .subscribeOn(Schedulers.io());
    }


    /**
     * Logs only when the provider returns a URI; a null result is skipped without error.
     */
    private void storeMessageToContentProvider(SMSEntry entry) {
        ContentValues values = convertToContentValues(entry);
        Uri uri = context.getContentResolver().insert(Uri.parse("content://sms/"), values);
        if (uri != null) {
            Log.debug(TAG_LOG, "Stored message with uri: " + uri);
        }
    }

    // Re-inserts and removes one message per thread so the conversations pick up their timestamps
    private void updateConversationsTimestamps() {
        // Reads back the restored store rather than the input list, so the thread ids are the ones
        // the provider now holds.
        List<SMSEntry> messages = fetchFromContentProvider();
        Map<String, SMSEntry> lastMessageInThread = new HashMap<>();
        for (SMSEntry entry: messages) {
            // Later rows overwrite earlier ones, so each thread keeps the entry that comes last in
            // the query's result order.
            lastMessageInThread.put(entry.threadId, entry);
        }
        for(String threadId: lastMessageInThread.keySet()) {
            SMSEntry entry = lastMessageInThread.get(threadId);
            ContentValues values = convertToContentValues(entry);
            Uri uri = context.getContentResolver().insert(Uri.parse("content://sms/"), values);
            if (uri != null) {
                Log.debug(TAG_LOG, "Deleting useless message message: " + uri);
                // Removes the duplicate straight away, leaving the message count unchanged.
                context.getContentResolver().delete(uri, null, null);
            }
        }
    }

    /**
     * The thread id is looked up or created from the address instead of copied from
     * entry.threadId, so the row joins the local thread for that address. Booleans become 1 or 0,
     * matching the integer columns that retrieveFromCursor reads back.
     */
    private ContentValues convertToContentValues(SMSEntry entry) {
        ContentValues values = new ContentValues();
        values.put(Sms.TYPE, entry.type);
        values.put(Sms.THREAD_ID, TelephonyThreadsCompat.getOrCreateThreadId(context, entry.address));
        values.put(Sms.ADDRESS, entry.address);
        values.put(Sms.DATE, entry.date);
        values.put(Sms.DATE_SENT, entry.dateSent);
        values.put(Sms.READ, entry.read ? 1 : 0);
        values.put(Sms.SEEN, entry.seen ? 1 : 0);
        values.put(Sms.STATUS, entry.status);
        values.put(Sms.SUBJECT, entry.subject);
        values.put(Sms.BODY, entry.body);
        values.put(Sms.PROTOCOL, entry.protocol);
        values.put(Sms.SERVICE_CENTER, entry.serviceCenter);
        values.put(Sms.TYPE, entry.type);
        return values;
    }

    /**
     * Columns are looked up by name for every row, and any non-zero int reads as true. The thread
     * id is read as a string, which is the map key updateConversationsTimestamps groups by.
     */
    private SMSEntry retrieveFromCursor(Cursor cursor) {
        SMSEntry entry = new SMSEntry();
        entry.id = cursor.getLong(cursor.getColumnIndex(Sms._ID));
        entry.type = cursor.getInt(cursor.getColumnIndex(Sms.TYPE));
        entry.threadId = cursor.getString(cursor.getColumnIndex(Sms.THREAD_ID));
        entry.address = cursor.getString(cursor.getColumnIndex(Sms.ADDRESS));
        entry.date = cursor.getLong(cursor.getColumnIndex(Sms.DATE));
        entry.dateSent = cursor.getLong(cursor.getColumnIndex(Sms.DATE_SENT));
        entry.read = cursor.getInt(cursor.getColumnIndex(Sms.READ)) != 0;
        entry.seen = cursor.getInt(cursor.getColumnIndex(Sms.SEEN)) != 0;
        entry.status = cursor.getInt(cursor.getColumnIndex(Sms.STATUS));
        entry.subject = cursor.getString(cursor.getColumnIndex(Sms.SUBJECT));
        entry.body = cursor.getString(cursor.getColumnIndex(Sms.BODY));
        entry.protocol = cursor.getInt(cursor.getColumnIndex(Sms.PROTOCOL));
        entry.serviceCenter = cursor.getString(cursor.getColumnIndex(Sms.SERVICE_CENTER));
        return entry;
    }

    /**
     * Orders by date ascending; a null entry counts as date 0, so it sorts before any message with
     * a positive date. For example, dates 300 and 100 come out as 100, 300.
     */
    private static class SMSEntryComparator implements Comparator<SMSEntry> {

        public static SMSEntryComparator INSTANCE = new SMSEntryComparator();

        @Override
        public int compare(SMSEntry o1, SMSEntry o2) {
            return Long.valueOf(o1 != null ? o1.date : 0).compareTo(o2 != null ? o2.date : 0);
        }
    }
}
