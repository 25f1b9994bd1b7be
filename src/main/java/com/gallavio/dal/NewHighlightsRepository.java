package com.gallavio.dal;

import com.gallavio.client.source.Label;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

/**
 * Process-wide singleton over the new_highlights table, with one row per label currently marked as
 * a new highlight.
 */
public class NewHighlightsRepository {

    private static NewHighlightsRepository instance;

    public static final String NEW_HIGHLIGHTS_TABLE_NAME = "new_highlights";

    public static String ID = "_id";
    public static String LABEL_ID = "label_id";
    private static final String TAG_LOG = NewHighlightsRepository.class.getSimpleName();

    /**
     * The name of the DB field mapping to the various table fields.
     */
    public static final String[] COL_NAMES = {ID, LABEL_ID};
    /**
     * One type code per entry of COL_NAMES, in the same order; both arrays must stay the same
     * length.
     */
    public static final int COL_TYPES[] =
            {
                    1, 1
            };

    private final Table table;

    /**
     * Double-checked lazy init; the synchronized block stops two threads from both running the
     * CREATE TABLE constructor.
     */
    public static NewHighlightsRepository getInstance() {
        if (NewHighlightsRepository.instance == null) {
            synchronized (NewHighlightsRepository.class) {
                if (NewHighlightsRepository.instance == null) {
                    NewHighlightsRepository.instance = new NewHighlightsRepository();
                }
            }
        }
        return NewHighlightsRepository.instance;
    }

    /**
     * Rows are removed through ON DELETE CASCADE when the referenced row in labels is deleted.
     */
    private NewHighlightsRepository() {
        // Create the table if it's the first time ever we run.
        String createTableStatement = String.format(
                "CREATE TABLE IF NOT EXISTS %s (%s integer PRIMARY KEY, %s integer REFERENCES %s(%s) ON DELETE CASCADE)",
                NEW_HIGHLIGHTS_TABLE_NAME,
                ID, LABEL_ID, "labels", "_id"
        );
        PlatformFactory.execSQL(createTableStatement);

        table = PlatformFactory.createTable(
                NEW_HIGHLIGHTS_TABLE_NAME, COL_NAMES, COL_TYPES, 0);
        // no need to close the table as no cursor or transaction has been opened
    }

    /**
     * Returns 0 when the table cannot be opened or sized, so an error reads as "no new
     * highlights".
     */
    public int getNewHighlightCount() {
        int count = 0;
        try {
            table.open();
            count = table.getSize();
        } catch (IOException e) {
            Log.error(TAG_LOG, () -> "error getting new highlights table size", e);
        }
        return count;
    }

    /**
     * Insert the given label id as a new highlight into the DB.
     *
     * @param label the label to be added as new highlight
     */
    public void addAsNewHighlight(Label label) {
        // Runs synchronously on the caller's thread; failures are only logged, so callers never
        // see an exception.
        try {
            table.open();

            // Create the new row
            Tuple row = table.createNewRow();

            row.setField(row.getColIndexOrThrow(LABEL_ID), label.getId());

            table.insert(row);

        } catch (Exception ex) {
            Log.error(TAG_LOG, () -> "error adding highlight to new highlights table", ex);
        }
    }

    /**
     * Remove the specified label id from the table of new highlight.
     *
     * @param label the label to be removed from the new highlights
     */
    public Completable removeFromNewHighlight(Label label) {
        // Deferred to subscription on the io scheduler; nothing is deleted until the Completable
        // is subscribed, and errors go to the subscriber.
        return Completable.fromAction(() -> {
            table.open();

            // Prepare the filter
            QueryFilter filter = table.createQueryFilter();
            // Matches every row whose label_id equals the label's id, so duplicate rows for the
            // same label are all removed.
            filter.addValueFilter(table.getColIndexOrThrow(LABEL_ID),
                    false, 0, label.getId());

            // Execute the query
            table.deleteMatching(filter);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Reset the table of new highlights, marking as 'old' all the highlights.
     */
    public void clear() {
        try {
            table.open();
            table.reset();
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "error clearing new highlight table", e);
        }
    }

    /**
     * Is the given label a new highlight?
     *
     * @param label The label we want to check if new-highlight
     * @return true if new highlight, false otherwise.
     */
    public Observable<Boolean> isNewHighlights(Label label) {

        // Runs on the io scheduler; the query result is closed in every case, including when the
        // count throws.
        return Observable.fromCallable(() -> {
            QueryResult result = null;
            try {
                table.open();

                QueryFilter filter = table.createQueryFilter();
                filter.addValueFilter(table.getColIndexOrThrow(LABEL_ID),
                        false, 0, label.getId());

                result = table.query(filter);
                return result.getCount() != 0;
            } finally {
                if (result != null) {
                    result.close();
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
