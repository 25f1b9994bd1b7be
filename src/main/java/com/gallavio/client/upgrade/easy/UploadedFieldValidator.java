/*
 * Once the server supports the uploaded field, this clears that field on gallery metadata rows
 * picked by a value filter on the uploaded column. upgrade queries the metadata table, streams the
 * cursor in batches and passes each batch to validate. validate nulls the field in each tuple and
 * writes the batch back in one bulk call.
 */
package com.gallavio.client.upgrade.easy;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FeaturesHelper;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;
import com.gallavio.util.rx.RxCursors;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class UploadedFieldValidator implements EasyUpgrader {

    private static final String TAG_LOG = UploadedFieldValidator.class.getSimpleName();

    @Override
    public boolean upgrade() {
        // Without server support, false keeps the feature pending, so validation is attempted on a
        // later pass.
        if (!FeaturesHelper.isFeatureSupported(ServerCaps.Feature.UPLOADED_FIELD_ON_SERVER)) {
            Log.debug(TAG_LOG, () -> "uploaded field not supported on this version");
            return false;
        }

        try {
            Table metadataTable = getMetadataTable();
            // The table is opened before the column index lookup and the query, which both run
            // against it.
            metadataTable.open();

            QueryFilter filter = new QueryFilter();
            filter.setProjection(new String[]{"guid"});
            filter.addValueFilter(metadataTable.getColIndexOrThrow("uploaded"),
                    false, 0, 0);

            // buffer(200) groups rows into lists of at most 200, with the last list holding the
            // rest. For 450 rows, validate runs three times, with 200, 200 and 50 tuples. Errors
            // raised in the stream, including those thrown by validate, go to RXUtils.LOG_ERROR,
            // not to the catch below.
            RxCursors.consume(metadataTable.query(filter))
                    .buffer(200)
                    .subscribe(this::validate, RXUtils.LOG_ERROR);

        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error while performing 'uploaded' field refresh", e);
            return false;
        }
        return true;
    }

    /**
     * Gets the metadata table again and opens it before the write. A failure here propagates out
     * to the stream's error handler.
     */
    private void validate(List<Tuple> tuples)
            throws IOException, Table.BulkOperationException {
        Table metadataTable = getMetadataTable();
        Log.debug(TAG_LOG, () -> "Validating uploaded field");
        Vector<Table.BulkOperation> bulkOperations = new Vector<>();
        for (Tuple tuple : tuples) {
            // Null tuples are skipped, so they add no bulk operation.
            if (tuple != null) {
                tuple.setField(tuple.getColIndexOrThrow("uploaded"), null);
                // BulkOperation is an inner class, so it is bound to this table instance; the 1 is
                // passed through unchanged.
                bulkOperations.add(metadataTable.new BulkOperation(1, tuple));
            }
        }
        metadataTable.open();
        metadataTable.bulkOperations(bulkOperations);
    }

    private Table getMetadataTable() {
        return getPlugin().getMetadataTable();
    }


    /**
     * Looks up the gallery plugin on every call. If the plugin is absent, getMetadataTable throws
     * a NullPointerException; in upgrade the catch turns that into false.
     */
    private RefreshablePlugin getPlugin() {
        return Controller.getInstance().getRefreshablePluginManager()
                .getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID);
    }
}
