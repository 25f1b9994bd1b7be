/*
 * Names the table of folder children and the columns holding its guid, parent folder id and child
 * id.
 */
package com.gallavio.client.source;

import com.gallavio.storage.Table;

/**
 * A table whose rows belong to folders, and the columns that tie them.
 */
public interface FolderChildren {

    Table getChildrenTable();

    String getGuidColumn();

    String getParentFolderIdColumn();

    String getChildIdColumn();
}
