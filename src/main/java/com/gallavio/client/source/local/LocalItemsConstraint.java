/*
 * Filters local files for a source, and is told whether each file is new.
 */
package com.gallavio.client.source.local;

import java.io.File;

/**
 * Decides whether a local file is taken in by a source.
 */
public interface LocalItemsConstraint {

    boolean allowsItem(File file, boolean isNewItem);
}
