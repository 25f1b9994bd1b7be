package com.gallavio.client.source.family;

import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.SQLTable;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * This class is used to store and handle family metadata table
 * This table stores only for each family id its name
 * The full information about the members and the invites is stored in other tables
 *
 */
public class FamilyModelMetadatas {

    private static final String TAG_LOG = "FamilyModelMetadatas";

    public static final String FAMILY_ID        = "family_id";
    public static final String FAMILY_NAME      = "family_name";

    private static final String[] COL_NAMES = new String[] {
        FAMILY_ID,       // 0
        FAMILY_NAME      // 1
    };

    private static final int[] COL_TYPES = new int[] {
        1, // 0
        0, // 1
    };

    private final SQLTable table;

    public FamilyModelMetadatas() {
        // Unlike the other family tables, this one is created with the last flag set to false.
        table = (SQLTable) PlatformFactory.createTable("family_models_metadata", COL_NAMES, COL_TYPES, 0, false);
    }

    public void setFamilyMetadataList(Vector<FamilyModel.FamilyModelMetadata> metadata) {
        List<Tuple> modelMetadataTuples = new Vector<>();
        for(FamilyModel.FamilyModelMetadata familyModelMetadata : metadata) {
            modelMetadataTuples.add(metadataToTuple(familyModelMetadata));
        }
        setMetadataTuples(modelMetadataTuples);
    }

    /**
     * Read errors only print a stack trace and return whatever was collected so far, possibly an
     * empty list. The table is closed before returning.
     */
    public Vector<FamilyModel.FamilyModelMetadata> getFamilyMetadataList() {
        Vector<FamilyModel.FamilyModelMetadata> metadata = new Vector<>();
        try {
            table.open();
            QueryResult queryResults = table.query();
            try {
                while (queryResults.hasMoreElements()) {
                    Tuple metadataTuple = queryResults.nextElement();
                    metadata.add(tupleToMetadata(metadataTuple));
                }
            } finally {
                queryResults.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                table.close();
            } catch (Exception ex) {}
        }
        return metadata;
    }

    public void reset() {
        try {
            table.open();
            table.reset();
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to reset family model metadata table", e);
        } finally {
            try {
                table.close();
            } catch (Exception ex) {}
        }
    }

    /**
     *
     * Sets new metadata (clear table and add them)
     * This is used when we decide to atomically replace the old metadata with the new ones
     *
     */
    private void setMetadataTuples(List<Tuple> familyModelMetadata) {
        // clean the table
        reset();
        try{
            table.open();
            Vector<Table.BulkOperation> bulkOp = new Vector<Table.BulkOperation>(familyModelMetadata.size());
            for (Tuple famMetadataTuple : familyModelMetadata) {
                bulkOp.add(table.new BulkOperation(0, famMetadataTuple));
            }
            table.bulkOperations(bulkOp);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to set new family metadata", e);
        } finally {
            try {
                table.close();
            } catch (Exception e) {}
        }
    }

    private FamilyModel.FamilyModelMetadata tupleToMetadata(Tuple metadataTuple) {
        long id = metadataTuple.getLongField(metadataTuple.getColIndexOrThrow(FAMILY_ID));
        String name = metadataTuple.getStringField(metadataTuple.getColIndexOrThrow(FAMILY_NAME));
        return new FamilyModel.FamilyModelMetadata(id, name);
    }

    private Tuple metadataToTuple(FamilyModel.FamilyModelMetadata familyModelMetadata) {
        // The family id becomes the row key, so duplicate ids in the input collide on insert.
        Tuple metadataTuple = table.createNewRow(familyModelMetadata.getId());
        metadataTuple.setField(metadataTuple.getColIndexOrThrow(FAMILY_NAME), familyModelMetadata.getName());
        return metadataTuple;
    }

}
