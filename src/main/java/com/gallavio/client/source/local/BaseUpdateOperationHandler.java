/*
 * Decides how a change to a local file maps onto the stored metadata rows and applies it. The
 * lookup runs in a fixed order: tracked row in digital life, tracked row in excluded items, twin
 * in digital life, twin in excluded items. The first hit decides which table is written. The
 * chosen row is then checked with the update detection policy. Unchanged rows are left alone
 * unless they are twins, while changed rows must pass that table's constraint and are rewritten
 * through the metadata filler. Each outcome maps to a result code on the operations handler, and a
 * constraint rejection is carried by an exception up to the caller.
 */
package com.gallavio.client.source.local;

import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.io.File;

/**
 * This class is responsible for the common code of the handling of a local
 * operation specific for an update, meaning that a given item is updated in
 * the local file system. Different types of update should be covered (rename,
 * move, etc.).
 */
public class BaseUpdateOperationHandler extends BaseOperationHandler {

    private static final String TAG_LOG = BaseUpdateOperationHandler.class.getSimpleName();

    /**
     * Fills the rewritten row from the file and may return a callback that is run after the row is
     * written.
     */
    protected LocalItemMetadataFiller localItemMetadataFiller;

    /**
     * May be null; then no change is ever detected, so tracked rows stay untouched and twins are
     * only restored.
     */
    protected LocalUpdateDetectionPolicy localUpdateDetectionPolicy;

    /**
     * Either constraint may be null, which allows every file for that table.
     */
    protected DigitalLifeConstraint digitalLifeConstraint;

    protected ExcludedItemsConstraint excludedItemsConstraint;

    public BaseUpdateOperationHandler(MediaMetadata mediaMetadata,
                                      LocalItemMetadataFiller localItemMetadataFiller,
                                      LocalTwinDetectionPolicy localTwinDetectionPolicy,
                                      LocalUpdateDetectionPolicy localUpdateDetectionPolicy,
                                      DigitalLifeConstraint digitalLifeConstraint,
                                      ExcludedItemsConstraint excludedItemsConstraint) {
        super(mediaMetadata, localTwinDetectionPolicy);
        this.localItemMetadataFiller = localItemMetadataFiller;
        this.localUpdateDetectionPolicy = localUpdateDetectionPolicy;
        this.digitalLifeConstraint = digitalLifeConstraint;
        this.excludedItemsConstraint = excludedItemsConstraint;
    }

    // -----------------------------------------------------------------------
    // Update operations
    // Here there are two variants: one starts from a predefined item tuple
    // and the target file, the other refers to source and target file
    // -----------------------------------------------------------------------
    protected int handleUpdateOperation(Tuple sourceTuple, File targetFile) {
        if (sourceTuple != null) {
            return handleUpdateOperationWithTuple(targetFile, sourceTuple);
        } else {
            return itemNotFound();
        }
    }

    /**
     * Lookups use sourceFile while writes use targetFile; for a rename from a.jpg to b.jpg, the
     * row found for a.jpg is checked and rewritten against b.jpg.
     */
    protected int handleUpdateOperation(File sourceFile,
            File targetFile) {
        Log.debug(TAG_LOG, () -> "Handling update operation fromFile=" + sourceFile.getPath() + " toFile=" + targetFile.getPath());

        // search for an existing item tracked source file path in digital life
        Tuple tuple = findItemFromMetadata(sourceFile);

        // Only a tracked digital life row goes through the item-kind check; excluded rows and
        // twins are updated directly.
        if (tuple != null) {
            return handleUpdateOperationWithTuple(targetFile, tuple);
        }

        // search for an existing item tracked source file path in excluded items
        tuple = findItemFromExcludedMetadata(sourceFile);

        if (tuple != null) {
            try {
                // isTwin is false because this row already tracks the source file, so an unchanged
                // file leaves it untouched.
                if (updateToExcludedItems(targetFile, tuple, false)) {
                    return itemUpdatedToExcludedItems();
                } else {
                    return excludedItemUntouched();
                }
            } catch (ItemNotAllowedException e) {
                return itemNotAllowed();
            }
        }

        // search for a digital life twin of the source file
        tuple = findTwinFromMetadata(sourceFile);

        if (tuple != null) {
            try {
                // isTwin is true, so even with no detected change the twin row is restored to this
                // local file and the call counts as updated.
                if (updateToDigitalLife(targetFile, tuple, true)) {
                    return itemUpdatedToDigitalLife();
                } else {
                    return digitalLifeItemUntouched();
                }
            } catch (BaseOperationHandler.ItemNotAllowedException e) {
                return itemNotAllowed();
            }
        }

        // search for an excluded items twin of the source file
        tuple = findTwinFromExcludedMetadata(sourceFile);

        if (tuple != null) {
            try {
                if (updateToExcludedItems(targetFile, tuple, true)) {
                    return itemUpdatedToExcludedItems();
                } else {
                    return excludedItemUntouched();
                }
            } catch (ItemNotAllowedException e) {
                return itemNotAllowed();
            }
        }

        // Reached when neither table holds a tracked row or a twin; the add-or-update handler uses
        // this code to decide to insert.
        return itemNotFound();
    }

    /**
     * Rows that pass isOneMediaHubItem are updated in the digital life table; any other row is
     * detached from the file instead.
     */
    private int handleUpdateOperationWithTuple(File targetFile, Tuple tuple) {
        try {
            if (MediaMetadataUtils.isOneMediaHubItem(tuple)) {
                if (updateToDigitalLife(targetFile, tuple, false)) {
                    return itemUpdatedToDigitalLife();
                } else {
                    return digitalLifeItemUntouched();
                }
            }
            else {
                return excludeMetadataFromTuple(tuple);
            }
        } catch (BaseOperationHandler.ItemNotAllowedException e) {
            return itemNotAllowed();
        }
    }

    /**
     * Blanks the path and native folder name fields on the row and writes it to the digital life
     * table, keeping the row itself. The reported result is digital life untouched.
     */
    protected int excludeMetadataFromTuple(Tuple tuple) {
        Table table = getMetadataTable();

        // invalidate file
        int itemPathFieldIndex = tuple.getColIndexOrThrow("item_path");
        tuple.setField(itemPathFieldIndex, "");

        int nativeFolderNameFieldIndex = tuple.getColIndexOrThrow("native_folder_name");
        tuple.setField(nativeFolderNameFieldIndex, "");

        MediaMetadataUtils.updateItem(tuple, table);

        return digitalLifeItemUntouched();
    }

    // -----------------------------------------------------------------------
    // Actual update operation, done on the given metadata tuple
    // -----------------------------------------------------------------------
    protected final boolean updateToDigitalLife(File file, Tuple tuple, boolean isTwin) throws ItemNotAllowedException {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Updating item to digital life");
        }
        return updateItem(file, tuple, getMetadataTable(), true, isTwin);
    }

    protected final boolean updateToExcludedItems(File file, Tuple tuple, boolean isTwin) throws ItemNotAllowedException {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Updating item to excluded items");
        }
        return updateItem(file, tuple, getExcludedMetadataTable(), false, isTwin);
    }

    /**
     * The flag names the destination table: true checks the digital life constraint, false the
     * excluded items constraint.
     */
    protected boolean isItemAllowed(File file, boolean updated, boolean digitalLifeToUpdate) {
        return digitalLifeToUpdate ? isItemAllowedOnDigitalLife(file, updated) :
                isItemAllowedOnExcludedItems(file, updated);
    }

    boolean isItemAllowedOnDigitalLife(File file, boolean updated) {
        if (digitalLifeConstraint != null) {
            return digitalLifeConstraint.allowsItem(file, updated);
        }
        return true;
    }

    boolean isItemAllowedOnExcludedItems(File file, boolean updated) {
        if (excludedItemsConstraint != null) {
            return excludedItemsConstraint.allowsItem(file, updated);
        }
        return true;
    }

    private boolean isFileContentUpdated(File file, Tuple tuple) {
        if (localUpdateDetectionPolicy != null) {
            return localUpdateDetectionPolicy.isFileContentUpdated(file, tuple);
        } else {
            return false;
        }
    }

    private boolean isFileMetadataUpdated(File file, Tuple tuple) {
        if (localUpdateDetectionPolicy != null) {
            return localUpdateDetectionPolicy.isFileMetadataUpdated(file, tuple);
        } else {
            return false;
        }
    }

    /**
     * Returns false when the file shows no change and the row is not a twin. Returns true after
     * restoring an unchanged twin or after rewriting a changed row. The constraint is consulted
     * only for changed files and with updated set to true, so an unchanged twin is restored
     * without any constraint check.
     */
    private boolean updateItem(File file,
            Tuple tuple,
            Table table,
            boolean addedToDigitalLife,
            boolean isTwin) throws ItemNotAllowedException {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Updating item");
        }

        boolean contentUpdated = isFileContentUpdated(file, tuple);
        boolean metadataUpdated = isFileMetadataUpdated(file, tuple);

        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "File content updated: " + contentUpdated);
            Log.debug(TAG_LOG, "File metadata updated: " + metadataUpdated);
        }

        // With the default policy, a size of 1200 bytes against a stored 1000 sets contentUpdated.
        // A same-size file in a different parent folder sets only metadataUpdated, and either one
        // is enough to rewrite.
        boolean doUpdate = contentUpdated || metadataUpdated;

        if (!doUpdate) {
            if (isTwin) {
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "The item is not actually updated, but is a twin. Restoring to local item.");
                }
                MediaMetadataUtils.restoreItemToLocal(tuple, file, table);
                return true;
            }
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "The item is not actually updated. Ignoring it");
            }
            return false;
        }

        // Check the item is allowed with all the added constraints in order to
        // stop the operation
        if (!isItemAllowed(file, true, addedToDigitalLife)) {
            throw new ItemNotAllowedException();
        }

        // The new row reuses the old key, so the write targets the existing row. The filler is
        // told the item is not new and whether content changed, and the callback runs only after
        // the write.
        Tuple updatedTuple = table.createNewRow(tuple.getKey());
        LocalItemMetadataFiller.MetadataCommittedCallback callback = localItemMetadataFiller.fillItemWithMetadata(updatedTuple, file, false, contentUpdated);
        MediaMetadataUtils.updateItem(updatedTuple, table);
        if (callback != null) {
            callback.metadataCommitted(updatedTuple, table, addedToDigitalLife, contentUpdated);
        }
        return true;
    }

    // -----------------------------------------------------------------------
    // Return values
    // -----------------------------------------------------------------------
    private int itemUpdatedToDigitalLife() {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Item updated to digital life");
        }

        return LocalOperationsHandler.OPERATION_RESULT_UPDATED_TO_DIGITAL_LIFE;
    }

    private int itemUpdatedToExcludedItems() {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Item updated to excluded items");
        }

        return LocalOperationsHandler.OPERATION_RESULT_UPDATED_TO_EXCLUDED_ITEMS;
    }

    private int digitalLifeItemUntouched() {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Digital life item untouched");
        }

        return LocalOperationsHandler.OPERATION_RESULT_DIGITAL_LIFE_ITEM_UNTOUCHED;
    }

    private int excludedItemUntouched() {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Excluded item untouched");
        }

        return LocalOperationsHandler.OPERATION_RESULT_EXCLUDED_ITEM_UNTOUCHED;
    }
}
