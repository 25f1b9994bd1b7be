/*
 * Allows a file into the excluded items only when the source plugin supports excluded items and
 * the file then passes the base file checks.
 */
package com.gallavio.client.source.local;

import com.gallavio.client.source.SourcePlugin;

import java.io.File;

public class SourceExcludedItemsConstraint extends SourceBaseLocalItemsConstraint implements ExcludedItemsConstraint {
    public SourceExcludedItemsConstraint(SourcePlugin sourcePlugin) {
        super(sourcePlugin);
    }

    @Override
    public boolean allowsItem(File file, boolean isNewItem) {
        if (getSourcePlugin().supportsExcludedItems() == false) {
            return false;
        } else {
            return super.allowsItem(file, isNewItem);
        }
    }
}
