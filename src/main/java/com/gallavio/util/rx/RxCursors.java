/*
 * Turns a database Cursor or a storage QueryResult into an Observable that, on each subscription,
 * walks the rows, emits them and then completes. The source is closed afterwards, whether the walk
 * finished or failed.
 */
package com.gallavio.util.rx;

import android.database.Cursor;

import com.gallavio.functional.Function;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Tuple;

import io.reactivex.Observable;

public class RxCursors {

    public static <T> Observable<T> consumeMap(Cursor cursor, Function<Cursor, T> mapper) {
        return Observable.create(sub -> {
            try {
                // Rewinds to before the first row, so emission starts at row 0 even if the cursor
                // had already been moved.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    // If the mapper throws, the catch below ends the stream with onError, and the
                    // rows after that one are not emitted.
                    sub.onNext(mapper.apply(cursor));
                }
                sub.onComplete();
            } catch (Exception e) {
                sub.onError(e);
            } finally {
                // Always close the cursor
                cursor.close();
            }
        });
    }

    public static Observable<Tuple> consume(QueryResult queryResult) {
        return Observable.create(sub -> {
            try {
                while (queryResult.hasMoreElements()) {
                    Tuple tuple = queryResult.nextElement();
                    // Null tuples are skipped because RxJava 2 does not accept null values in
                    // onNext.
                    if (tuple != null) {
                        sub.onNext(tuple);
                    }
                }

                sub.onComplete();
            } catch (Exception e) {
                sub.onError(e);
            } finally {
                // Always close the queryResult
                queryResult.close();
            }
        });
    }
}
