/*
 * Builds SQL where clauses in one of two modes. Key filters delegate to ContactsFilter and swap in
 * the key column's name. Value filters collect FieldFilter conditions through addValueFilter and
 * write them out left to right in getSQLWhereClause. addValueFilter refuses once keys are set, so
 * the two modes never mix. Values are bound as ? arguments, except after IS, where only the two
 * null-test constants are written into the SQL text.
 */
package com.gallavio.storage;

import com.gallavio.contacts.storage.ContactsFilter;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A filter to apply to the content of a table. It is either:
 * - a key filter: a set of keys; only tuples with these keys are part of the result set
 * - a value filter: a list of (column, operator, value) conditions, joined with AND/OR
 * It also carries the projection, projection map, group by and count column of the query.
 *
 * The keys are kept by {@link ContactsFilter}; the value conditions are kept here, since they
 * may name any column (the key too) and go into the SQL as selection arguments.
 */
public class QueryFilter extends ContactsFilter {

    /**
     * Indexed by operator number; LIKE, NOT LIKE and IS carry their own spaces because they are
     * words, while the symbols join directly, as in name=?.
     */
    private static final String[] SQL_COMPARISON_OPERATOR = {
        "=", "<>", ">", ">=", "<", "<=", " LIKE ", " NOT LIKE ", " IS "
    };

    /**
     * Stays null until the first condition is added; isValueFilter uses that to tell the modes
     * apart.
     */
    private ArrayList<FieldFilter> filterValues = null;

    public QueryFilter() {
    }

    /**
     * Creates a key filter for the given key
     */
    public QueryFilter(Object key) {
        super(key);
    }

    /**
     * Creates a key filter for the given keys
     */
    public QueryFilter(Vector filterKeys) {
        super(filterKeys);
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
        if (isKeyFilter()) {
            throw new IllegalArgumentException("Cannot define a value filter on top of a key filter");
        }
        // The operator must be a valid index into SQL_COMPARISON_OPERATOR, 0 to 8.
        if (operator < 0 || operator >= SQL_COMPARISON_OPERATOR.length) {
            throw new IllegalArgumentException("Invalid operator " + operator);
        }
        // Null is rejected because getSQLWhereClause calls toString on every value; null tests go
        // through the IS operator instead.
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
        if (isKeyFilter()) {
            // The contacts filter looks for the keys in the first column; here it is the key column
            WhereClause keys = super.getSQLWhereClause(table);
            // The parent's selection is taken to start with the name of column 0; that many
            // characters are cut off and the key column's name is put in their place, with the
            // arguments unchanged.
            String selection = keys.getSelection().substring(table.getColName(0).length());
            return new WhereClause(table.getColName(table.getKeyIdx()) + selection, keys.getSelectionArgs());
        } else if (filterValues != null) {
            StringBuilder sb = new StringBuilder();
            ArrayList<String> args = new ArrayList<String>();
            boolean isFirst = true;
            // No parentheses are added, so SQL precedence applies: the conditions A OR B AND C
            // group as A OR (B AND C).
            for (FieldFilter f : filterValues) {
                // The first condition's isAnd is ignored; each later condition chooses how it is
                // joined.
                if (!isFirst) {
                    sb.append(f.getAnd() ? " AND " : " OR ");
                }
                sb.append(table.getColName(f.getIdx()));
                sb.append(SQL_COMPARISON_OPERATOR[f.getOperator()]);
                // IS values are checked here, not in addValueFilter, so a bad one fails only when
                // the clause is built.
                if (f.getOperator() == IS) {
                    // Only NULL / NOT NULL are accepted after IS
                    String v = f.getValue().toString();
                    if (!IS_CLAUSE_NULL.equals(v) && !IS_CLAUSE_NOT_NULL.equals(v)) {
                        throw new IllegalArgumentException("Invalid value for IS operator: " + v);
                    }
                    sb.append(v);
                } else {
                    // Every value is bound as text through toString; for example, the Integer 5
                    // becomes "5".
                    sb.append("?");
                    args.add(f.getValue().toString());
                }
                isFirst = false;
            }
            return new WhereClause(sb.toString(), args.toArray(new String[args.size()]));
        }
        // Reached when the filter has neither keys nor conditions.
        return null;
    }
}
