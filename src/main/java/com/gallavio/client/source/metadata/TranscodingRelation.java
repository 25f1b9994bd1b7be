/*
 * Stores one transcoding status string per item guid in a table created through PlatformFactory. A
 * lookup filters on the guid column and keeps the first matching row. A write first runs that
 * lookup, then either inserts a new row holding guid and status, or changes only the status on the
 * row it found. Each query or write opens the table itself. On a failed read the stack trace is
 * printed and null is returned, as when nothing matches. On a failed write the error is logged and
 * false is returned.
 */
package com.gallavio.client.source.metadata;

import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.io.IOException;

public class TranscodingRelation {
    
    private static final String TAG_LOG = "TranscodingRelation";
    
    //Transcoding Relations Table definition constants
    public static final String TRANSCODING_TABLE_NAME               = "transcoding_relation";
    public static final String TRANSCODING_RELATION_ID              = "_id";
    public static final String TRANSCODING_ITEM_GUID                = "guid";
    public static final String TRANSCODING_STATUS                   = "transcodingstatus";
    
    /**
     * Column order here fixes the indexes used by COL_TYPES, which pairs with it by position.
     */
    protected static final String[] COL_NAMES = new String[] {
        TRANSCODING_RELATION_ID,
        TRANSCODING_ITEM_GUID,
        TRANSCODING_STATUS
    };
    
    protected static final int[] COL_TYPES = new int[] {
        1,
        0,
        0,
    };
    
    /**
     * Each instance builds its own table handle once, when the object is constructed; every method
     * below works through it.
     */
    private Table table = PlatformFactory.createTable(TRANSCODING_TABLE_NAME, COL_NAMES, COL_TYPES, 0, true);
    
    public Table getTable() {
        return table;
    }
    
    /**
     * Returns null both when no row exists for the guid and when the lookup fails, so callers
     * cannot tell the two apart.
     */
    public String getTranscodingStatusForGuid(String itemGuid) {
        String transcodingStatus = null;
        Tuple transcodingTuple = getTranscodingTupleForGuid(itemGuid);
        if(transcodingTuple != null) {
            transcodingStatus = transcodingTuple.getStringField(table.getColIndexOrThrow(TRANSCODING_STATUS));
        }
        return transcodingStatus;
    }
    
    public Tuple getTranscodingTupleForGuid(String itemGuid) {
        Tuple transcodingTuple = null;
        QueryResult results = null;
        
        // A null guid returns at once without opening the table.
        if(itemGuid == null){
            return null;
        }
        
        QueryFilter filter = table.createQueryFilter();
        filter.addValueFilter(table.getColIndexOrThrow(TRANSCODING_ITEM_GUID), true, 6, itemGuid);
        
        try {
            table.open();
            results = table.query(filter);
            // Only the first match is taken; any further rows with the same guid are ignored.
            if(results.hasMoreElements()){
                transcodingTuple = results.nextElement();
            }
        } catch (IOException e) {
            // An IOException here is printed rather than rethrown, and the method goes on to
            // return whatever tuple it read, possibly null.
            e.printStackTrace();
        }finally{
            // The result set is closed before the table, and both happen in finally so they run
            // after a failed query too.
            if (results != null) {
                results.close();
                results = null;
            }
            try {
                table.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return transcodingTuple;
    }
    
    /**
     * Example: the first call for "g1" finds no row and inserts guid "g1" with the status; a later
     * call for "g1" finds that row and rewrites only its status. A null guid returns false without
     * touching the table.
     */
    public boolean createOrUpdateTranscodingStatus(String guid, String status) {
        if(guid == null) {
            return false;
        }
        Tuple transcodingTuple = getTranscodingTupleForGuid(guid);
        if(transcodingTuple == null) {
            return createTranscoding(guid, status);
        } else {
            return updateTranscoding(transcodingTuple, status);
        }
    }
    

    /**
     * The tuple comes from the earlier lookup, so its id and guid stay as read; only the status
     * field is changed before the update.
     */
    private boolean updateTranscoding(Tuple transcodingTuple, String status) {
        //update transcoding status only
        int statusColIndex = transcodingTuple.getColIndexOrThrow(TRANSCODING_STATUS);
        transcodingTuple.setField(statusColIndex, status);
        
        Exception exception = updateOrCreateTupleOnTable(transcodingTuple, false);
        if(exception != null) {
            Log.error(TAG_LOG, "Failed to update transcoding tuple", exception);
            return false;
        }
        return true;
    }
    
    private boolean createTranscoding(String guid, String status) {
        // Only guid and status are set on the new row; the id column is left as createNewRow
        // provides it.
        Tuple transcodingTuple = table.createNewRow();
        //set guid and transcoding status
        int guidColIndex = transcodingTuple.getColIndexOrThrow(TRANSCODING_ITEM_GUID);
        transcodingTuple.setField(guidColIndex, guid);
        
        int statusColIndex = transcodingTuple.getColIndexOrThrow(TRANSCODING_STATUS);
        transcodingTuple.setField(statusColIndex, status);
        
        Exception exception = updateOrCreateTupleOnTable(transcodingTuple, true);
        
        if(exception != null) {
            Log.error(TAG_LOG, "Failed to create new transcoding tuple", exception);
            return false;
        }
        return true;
    }

    
    /**
     * Returns the caught exception instead of throwing it, so each caller can log its own message;
     * null means the insert or update went through. Only IOException and
     * ConstraintViolationException are caught here; other exceptions propagate to the caller.
     */
    private Exception updateOrCreateTupleOnTable(Tuple transcodingTuple, boolean isInsert) {
        try {            
            table.open();
            if (isInsert) {
                table.insert(transcodingTuple);
            } else {
                table.update(transcodingTuple);
            }
            table.close();
        } catch (IOException e) {
            return e;
        }catch (Table.ConstraintViolationException e) {
            return e;
        }
        return null;
    }
}
