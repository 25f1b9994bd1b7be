/*
 * Reads and writes a label's cover in the local labels table. A cover is the row's cover_id item
 * id plus a cover_boundary rectangle stored as one comma-joined string. Lookups open the table,
 * query by label id and use the first matching tuple, closing the query result afterwards.
 * Boundary text is produced by getBoundaryAsString and parsed back by getBoundaryFromString in the
 * same x,y,x,y order.
 */
package com.gallavio.dal;

import androidx.annotation.Nullable;

import com.gallavio.client.controller.Controller;
import com.gallavio.sapi.models.label.Boundary;
import com.gallavio.sapi.models.label.Cover;
import com.gallavio.sapi.models.label.Point;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.IOException;
import java.util.Arrays;

public class CoverRepository implements ICoverRepository {
    private final Table table;
    private static ICoverRepository instance;
    private String TAG_LOG = CoverRepository.class.getSimpleName();

    /**
     * The table comes from the Controller's labels when the singleton is first built, so the
     * Controller must be set up by then.
     */
    private CoverRepository(){
        table = (Controller.getInstance().getLabels().getTable());
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static ICoverRepository getInstance(){
        if(instance==null){
            synchronized (CoverRepository.class){
                if(instance==null){
                    instance = new CoverRepository();
                }
            }
        }
        return instance;
    }

    @Override
    public Cover getCover(long labelId) {
        Tuple tuple = getTuple(labelId);
        return getCoverFromTuple(tuple);
    }

    /**
     * Null when there is no tuple or its cover_id is unset, so a label without a cover gives null
     * rather than an empty Cover. The boundary may still be null when only the id is stored.
     */
    protected Cover getCoverFromTuple(Tuple tuple){
        if(tuple!= null){
            Long itemId = (Long) tuple.getFieldOrNullIfUndefined(tuple.getColIndexOrThrow("cover_id"));
            if(itemId != null ) {
                Cover cover = new Cover();
                cover.setCoverItemId(itemId);
                cover.setBoundary(getBoundaryFromString(tuple.getStringFieldOrNullIfUndefined(tuple.getColIndexOrThrow("cover_boundary"))));
                return cover;
            }
        }
        return null;
    }

    @Nullable
    private Boundary getBoundaryFromString(String boundaryAsString) {
        if(boundaryAsString == null)
            return null;
        String[] split = StringUtil.split(boundaryAsString, ",");
        Boundary boundary = new Boundary();
        boundary.setUpperleft(new Point(Double.parseDouble(split[0]), Double.parseDouble(split[1])));
        boundary.setLowerright(new Point(Double.parseDouble(split[2]), Double.parseDouble(split[3])));
        return boundary;
    }

    /**
     * Returns null when no row matches or when opening or querying throws IOException. Only the
     * query result is closed here, not the table itself.
     */
    private Tuple getTuple(long labelId){
        QueryResult table =null;
        Tuple tuple = null;
        try {
            this.table.open();
            QueryFilter queryFilter = this.table.createQueryFilter(labelId);
            table = this.table.query(queryFilter);
            // When a row exists, its first element is taken.
            tuple = table.hasMoreElements() ? table.nextElement() : null;
            if(tuple == null) {
                if(Log.isLoggable(Log.DEBUG))
                    Log.debug(TAG_LOG, "Unable to retrieve label from table");
            }
        } catch (IOException e) {
            if(Log.isLoggable(Log.DEBUG))
                Log.error(TAG_LOG, "Unable to get label with labelid" + labelId, e);
        } finally {
            if(table != null)
                table.close();
        }
        return tuple;
    }

    @Override
    public void updateCover(long labelId, Cover cover) {
        QueryResult table = null;
        Tuple tuple = null;
        try {
            this.table.open();
            QueryFilter queryFilter = this.table.createQueryFilter(labelId);
            table = this.table.query(queryFilter);
            tuple = !table.hasMoreElements()? null : table.nextElement();

            if(tuple == null) {
                if(Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Unable to retrieve label from table");
                }
                // The finally block still closes the query result on this early return.
                return;
            }

            // Column indexes come from the table schema, and both fields are set before a single
            // update writes the tuple back.
            tuple.setField(this.table.getColIndexOrThrow("cover_id"), cover.getCoverItemId());
            tuple.setField(this.table.getColIndexOrThrow("cover_boundary"), getBoundaryAsString(cover.getBoundary()));

            // A null boundary is stored as null in cover_boundary, which getCover later reads back
            // as a cover with no boundary.
            this.table.update(tuple);
        } catch (Exception e) {
            if(Log.isLoggable(Log.DEBUG))
                Log.error(TAG_LOG, "Unable to update label cover locally", e);
        } finally {
            if(table != null) {
                table.close();
            }
        }
    }


    @Override
    public Cover getCover(Tuple tuple) {
        return getCoverFromTuple(tuple);
    }


    @Nullable
    private String getBoundaryAsString(Boundary boundary){
        if(boundary == null)
            return null;
        String string = null;
        try{
            string= StringUtil.join( Arrays.asList
                    (boundary.getUpperleft().getX().toString(),  boundary.getUpperleft().getY().toString(),
                            boundary.getLowerright().getX().toString(),  boundary.getLowerright().getY().toString()), ",");
        } catch (Exception e){
            Log.error(TAG_LOG, "unable to convert boundary to string " + boundary, e);
        }
        return string;
    }
}
