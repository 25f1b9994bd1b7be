package com.gallavio.storage;

import com.gallavio.contacts.storage.ContactsFilter;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A filter to apply to the content of a table. It is either:
 * - a key filter: a set of keys; only tuples with these keys are part of the result set
 * - a value filter: a list of (column, operator, value) conditions, joined with AND/OR
 * It also carries the projection, projection map, group by and count column of the query.
 */
public class QueryFilter extends ContactsFilter {

    private static final String[] SQL_COMPARISON_OPERATOR = {
        "=", "<>", ">", ">=", "<", "<=", " LIKE ", " NOT LIKE ", " IS "
    };

    private Vector filterKeys = null;
    private ArrayList<FieldFilter> filterValues = null;

    public QueryFilter() {
    }

    /**
     * Creates a key filter for the given key
     */
    public QueryFilter(Object key) {
        filterKeys = new Vector();
        filterKeys.addElement(key);
    }

    /**
     * Creates a key filter for the given keys
     */
    public QueryFilter(Vector filterKeys) {
        this.filterKeys = filterKeys;
    }

    @Override
    public boolean isKeyFilter() {
        return filterKeys != null;
    }

    @Override
    public boolean isValueFilter() {
        return filterValues != null;
    }

    /**
     * Adds a condition on the column idx. isAnd tells whether it is joined to the
     * previous conditions with AND (true) or OR (false). A value filter cannot be added
     * to a key filter.
     */
    @Override
    public void addValueFilter(int idx, boolean isAnd, int operator, Object value) {
        if (filterKeys != null) {
            throw new IllegalArgumentException("Cannot define a value filter on top of a key filter");
        }
        if (operator < 0 || operator >= SQL_COMPARISON_OPERATOR.length) {
            throw new IllegalArgumentException("Invalid operator " + operator);
        }
        if (value == null) {
            throw new IllegalArgumentException("Null value in filter");
        }
        if (filterValues == null) {
            filterValues = new ArrayList<FieldFilter>();
        }
        filterValues.add(new FieldFilter(idx, isAnd, operator, value));
    }

    /**
     * Returns the where clause of this filter for the given table, with the values as
     * selection arguments, or null if the filter defines no condition.
     */
    public WhereClause getSQLWhereClause(Table table) {
        if (filterKeys != null) {
            StringBuilder sb = new StringBuilder();
            String[] args = new String[filterKeys.size()];
            sb.append(table.getColName(table.getKeyIdx())).append(" IN (");
            for (int i = 0; i < filterKeys.size(); ++i) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append("?");
                args[i] = filterKeys.elementAt(i).toString();
            }
            sb.append(")");
            return new WhereClause(sb.toString(), args);
        } else if (filterValues != null) {
            StringBuilder sb = new StringBuilder();
            ArrayList<String> args = new ArrayList<String>();
            boolean isFirst = true;
            for (FieldFilter f : filterValues) {
                if (!isFirst) {
                    sb.append(f.and ? " AND " : " OR ");
                }
                sb.append(table.getColName(f.idx));
                sb.append(SQL_COMPARISON_OPERATOR[f.operator]);
                if (f.operator == IS) {
                    // Only NULL / NOT NULL are accepted after IS
                    String v = f.value.toString();
                    if (!IS_CLAUSE_NULL.equals(v) && !IS_CLAUSE_NOT_NULL.equals(v)) {
                        throw new IllegalArgumentException("Invalid value for IS operator: " + v);
                    }
                    sb.append(v);
                } else {
                    sb.append("?");
                    args.add(f.value.toString());
                }
                isFirst = false;
            }
            return new WhereClause(sb.toString(), args.toArray(new String[args.size()]));
        }
        return null;
    }

    protected static class FieldFilter {
        private final int idx;
        private final boolean and;
        private final int operator;
        private final Object value;

        public FieldFilter(int idx, boolean isAnd, int operator, Object value) {
            this.idx = idx;
            this.and = isAnd;
            this.operator = operator;
            this.value = value;
        }
    }

    public static class WhereClause {
        private final String selection;
        private final String[] selectionArgs;

        public WhereClause(String selection, String[] selectionArgs) {
            this.selection = selection;
            this.selectionArgs = selectionArgs;
        }

        public String getSelection() {
            return selection;
        }

        public String[] getSelectionArgs() {
            return selectionArgs;
        }
    }
}
