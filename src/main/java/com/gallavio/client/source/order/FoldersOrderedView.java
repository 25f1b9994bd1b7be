/*
 * Queries a folder table for folders, optionally narrowed to one parent and to names containing a
 * search text, and always orders them by type and then by last_update, both descending. The filter
 * text and its "?" arguments are built in step, so each placeholder lines up with its value.
 * getFolders opens the table and returns the live result, and close() is the matching call that
 * closes it again.
 */
package com.gallavio.client.source.order;

import com.gallavio.client.source.Folder;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.util.StringUtil;

import java.io.IOException;
import java.util.Vector;

public class FoldersOrderedView  {

    private Table table;

    public FoldersOrderedView(Table table) {
        this.table = table;
    }

    public QueryResult getFolders(Folder parentFolder, String searchText) throws IOException {
        // Passes asc as true to the three-argument overload.
        return getFolders(parentFolder, searchText, true);
    }

    public QueryResult getFolders(Folder parentFolder, String searchText, boolean asc) throws IOException {
        StringBuffer filter = new StringBuffer();

        Vector arguments = new Vector();

        // Apply parent selection
        if (parentFolder != null) {
            // With a parent, the filter becomes "parent_id=?" and the parent's id is bound as a
            // string.
            filter.append("parent_id");
            filter.append("=?");
            arguments.add(String.valueOf(parentFolder.getId()));
        }

        // Apply filter
        if (StringUtil.isNotNullNorEmpty(searchText)) {
            // AND is added only when the parent clause is already there, so a search on its own
            // gives "(name LIKE ? )" with no leading operator.
            if (filter.length() > 0) {
                filter.append(" AND ");
            }
            filter.append("(");
            filter.append("name");
            filter.append(" LIKE ? )");
            // Wrapping the text in % matches it anywhere in the name, so "trip" matches "Summer
            // trip 2".
            arguments.add("%" + searchText + "%");
        }

        // Order by folder type, then most recently updated first
        StringBuffer order = new StringBuffer("");
        order.append("type")
            .append(" DESC")
            .append(", ");
        order.append("last_update")
            .append(" ")
            .append(" DESC");

        // A null parent and an empty search leave the filter empty and the argument array at
        // length zero.
        String[] argumentsArray = new String[arguments.size()];
        arguments.copyInto(argumentsArray);

        // The table stays open after the method returns so the result can be read; call close()
        // when done.
        table.open();
        QueryResult result = table.query(
            null,
            null,
            filter.toString(),
            argumentsArray,
            null,
            null,
            null,
            order.toString(),
            null,
            true
        );
        return result;
    }

    public void close() throws IOException {
        table.close();
    }
}
