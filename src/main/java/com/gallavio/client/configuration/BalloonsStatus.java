package com.gallavio.client.configuration;

import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.IOException;

/**
 * This class stores and retrieve the status for a balloon, i.e. if it has been
 * already displayed or not.
 */
public class BalloonsStatus {

    private static final String TAG_LOG = "BalloonsStatus";
    /**
     * Position of the display flag inside each tuple; the key sits at position 0.
     */
    private static final int VALUE_IDX = 1;

    /**
     * Column type codes for the key and the value columns, in that order; the table is created
     * with the key at index 0.
     */
    private static final int[] COLS_TYPE = {
        // KEY
        0,
        // VALUE
        1
    };    


    private Table store = null;
    private Class klass = null;

    public BalloonsStatus(Class klass) {
        this.klass = klass;
        // One table per owning class, named after its fully qualified name with dots turned into
        // underscores, so each class keeps its own balloon flags.
        store = PlatformFactory.createTable("balloons_status_" + StringUtil.replaceAll(klass.getName(), '.', '_'), COLS_TYPE, 0);
    }

    /**
     * Set if the balloon corresponding to the hint param has been displayed or
     * not.
     * The corresponding information will be stored on the local store.
     * The internal class Hint enumerates different balloons.
     * 
     * @param hint Indicates about which balloon we want to set the status.
     * @param displayed The display status
     */
    public void setDisplayed(Hint hint, boolean displayed) throws BalloonStatusException {
        // The store is opened on every call and closed in the finally block, so no connection
        // stays open between calls.
        try {
            store.open();

            // Check if a tuple exists
            if (store.contains(String.valueOf(hint))) {
                QueryFilter queryFilter;
                QueryResult queryResult = null;

                Tuple tuple = null;
                try {
                    queryFilter = store.createQueryFilter(String.valueOf(hint));

                    queryResult = store.query(queryFilter);

                    if (queryResult.hasMoreElements()) {
                        tuple = queryResult.nextElement();
                        // The flag is stored as a long: 1 for displayed, 0 otherwise.
                        tuple.setField(VALUE_IDX, displayed == false ? 0L : 1L);
                    }

                    // If contains() said yes but the query returned nothing, no update is made.
                    if (tuple != null) {
                        store.update(tuple);    
                    }

                } finally {
                    if (queryResult != null) {
                        queryResult.close();
                    }
                }
            } else {
                // create tuple
                Tuple tuple = store.createNewRow(String.valueOf(hint));
                // Without an existing row a new one is inserted instead of updated, so each hint
                // has at most one row.
                tuple.setField(VALUE_IDX, displayed == false ? 0L : 1L);
                store.insert(tuple);    
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot set balloons displayed status for " + klass.getName(), e);
            throw new BalloonStatusException("Cannot load balloons status");
        } finally {
            try {
                store.close();
            } catch (IOException ex) {
                // we can do nothing here
            }
        }
    }

    /**
     * Removes the stored status of the balloon corresponding to the hint param.
     * The internal class Hint enumerates different balloons.
     * 
     * @param hint Indicates about which balloon we want to reset the status.
     */
    public void resetBallonStatus(Hint hint) throws BalloonStatusException {
        try {
            store.open();

            // Check if a tuple exists
            if (store.contains(String.valueOf(hint))) {
                store.delete(String.valueOf(hint));
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot delete the balloons status for " + klass.getName(), e);
            throw new BalloonStatusException("Cannot delete balloons status");
        } finally {
            try {
                store.close();
            } catch (IOException ex) {
                // we can do nothing here
            }
        }
    }

    /**
     * Returns if the balloon corresponding to the hint param has been displayed
     * (see setDisplayed method), otherwise false is returned.
     * If the hint corresponds to no balloon, false is returned.
     * The internal class Hint enumerates different balloons.
     * 
     * @param hint Indicates about which balloon we want to get the status.
     * @return True if the balloon corresponding to the hint has been already
     *         displayed, false otherwise.
     */
    public boolean getDisplayed(Hint hint) throws BalloonStatusException {

        // Reads the flag; a missing row or an undefined value both count as not displayed.
        QueryFilter queryFilter;
        QueryResult queryResult = null;
        Long longValue = null;
        try {

            store.open();

            queryFilter = store.createQueryFilter(String.valueOf(hint));

            queryResult = store.query(queryFilter);

            if (queryResult.hasMoreElements()) {
                Tuple tuple = queryResult.nextElement();
                longValue = tuple.getLongFieldOrNullIfUndefined(VALUE_IDX);

                if (longValue == null) {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot get balloons displayed status for " + klass.getName(), e);
            throw new BalloonStatusException("Cannot load balloons status");
        } finally {
            // The query result is closed before the store itself.
            if (queryResult != null) {
                queryResult.close();
            }
            try {
                store.close();
            } catch (IOException ex) {
                // we can do nothing here
            }
        }

        // Only a stored 1 means displayed; any other number yields false.
        if (longValue == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Non-static inner class, so an instance needs an enclosing BalloonsStatus.
     */
    public class BalloonStatusException extends Exception {

        public BalloonStatusException(String msg) {
            super(msg);
        }
    }

    /**
     * Contains all the hint that can be used in order to get the status of
     * a balloon.
     */
    public enum Hint {

        FIRST_USAGE_BALLOON,
        NONE
    }
}
