package com.gallavio.contacts.storage;

import com.gallavio.util.StringUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

/**
 * This class defines a filter to apply to a set of items or selection of them
 * A filter acts on a column, which has an index (0 based) , field name and type.
 * Normally in a table the first usually plays the role of key (string id for PIM items).
 * The filter value can be:
 * - a key filter: a set of keys that identify the result set, only items with these keys
 *                 are part of the result set (normally the filter consist of only 1 key, 
 *                 so there is a one-to-one relation).
 * - a value filter: a filter defined by column, value, operator (>,=,<,...). Only items
 *                 that satisfy this condition are part of the result set
 * 
 *
 */
public class ContactsFilter {



    /*
     * Comparison operators: first the standard operators and then on strings.
     * Caution: the values are indexes for the sql operators! 
     */
    final public static int EQUAL  = 0;
    final public static int NOT_EQUAL  = 1;
    final public static int GREATER  = 2;
    final public static int GREATER_EQUAL  = 3;
    final public static int LESS  = 4;
    final public static int LESS_EQUAL  = 5;
    final public static int EQUAL_STRING   = 6;
    final public static int NOT_EQUAL_STRING   = 7;
    final public static int IS = 8;

    /**
     * Used as the value with IS; the IS operator skips quoting, giving "col IS NULL" or "col IS
     * NOT NULL".
     */
    final public static String IS_CLAUSE_NULL = "NULL";

    final public static String IS_CLAUSE_NOT_NULL = "NOT NULL";

    /**
     * Indexed by the operator constants above, so entries must keep the same order as those
     * values. Entries 6 and 7 use LIKE, so % and _ in the value act as wildcards.
     */
    final private static String[] SQL_COMPARISON_OPERATOR = {
        "=", "<>", ">", ">=", "<", "<=", " LIKE ", " NOT LIKE ", " IS "
    };
    
    final public static int MAX_QUERY_FILTER_KEYS = 100;
    
    private String mGroupByColumn;

    private String mCountColumnProjection;
    private String mCountColumnProjectionMap;
    
    private String mOrderBy;

    private String mHaving;
    
    /**
     * Key filter and value filter exclude each other. A non-null filterKeys makes this a key
     * filter, and addValueFilter refuses to add values on top of it.
     */
    private Vector filterKeys = null;
    
    private ArrayList<FieldFilter> filterValues = null;
    
    private String[] projection = null;
    
    private Map<String,String> projectionMap = null;

    /**
     * Default contructor
     */
    public ContactsFilter() {
    }
    
    /**
     * Creates a new key filter for the given key
     * @param key the filtered key
     */
    public ContactsFilter(Object key) {
        filterKeys = new Vector();
        filterKeys.addElement(key);
    }
    
    public ContactsFilter(Vector filterKeys) {
        // The vector is kept by reference, so later changes to it alter the where clause. Passing
        // null leaves the filter as neither kind.
        this.filterKeys = filterKeys;
    }
    
    /**
     * Checks if this filter is a key filter. This attribute actually determines
     * the filter behaviour: only items with the given key are part of the result
     * set
     * @return true for key filter, false for value based filters
     */
    public boolean isKeyFilter() {
        return filterKeys != null;
    }
    
    /**
     * Checks if this filter is a value filter. This attribute actually determines
     * the filter behaviour: only items with the given column-value matching are
     * part of the result set. This filter cannot have a key filter associated.
     * @return true for value filters, false for key filters
     */
    public boolean isValueFilter() {
        return filterValues != null;
    }

    /**
     * Adds a select filter defined by the column index,
     * whether the filter action for the field must be in-and with the other
     * existing defined filters (or-ed otherwise), the operator (see the list
     * of predefined vales) and the comparison value.
     * This filter cannot be added to a key filter.
     * @param idx the field index (0 based), from the list of fields in the
     * underlying table
     * @param isAnd a flag to signal is the filter has to be combined
     * with existing filters with an and (true) or or (false) operation
     * @param operator the comparison operator (see the list of predefined vales
     * in this class)
     * @param value the comparison value
     */
    public void addValueFilter(int idx, boolean isAnd, int operator, Object value) {
        if (filterKeys != null) {
            throw new IllegalArgumentException("Cannot define a value filter on top of a key filter");
        }
        // Column 0 is treated as the key column here and in the key IN clause.
        if (idx == 0) {
            // They cannot be filtered on the key
            throw new IllegalArgumentException("Cannot define a value filter on the key");
        }
        if (filterValues == null) {
            filterValues = new ArrayList<FieldFilter>();
        }
        // Operator and value are not checked here. An out-of-range operator fails when the where
        // clause is built, and so does a null value.
        FieldFilter filterValue = new FieldFilter(idx, isAnd, operator, value);
        filterValues.add(filterValue);
    }

    /**
     * Returns the sql representation of the where clause normalized on the
     * given database table, that means with the column names in corrispondence of
     * the given table instead of the conceptual ones.
     * In case of value filter, the sql where clause is a well formatted "field
     * name operator value" by joining all the filters with the right operators
     * In case of key filter, the sql where clause return the items associated to
     * the primary key
     * 
     * @param table the table the filter is applied to
     * @return the where clause, or null if no filter is defined
     */
    public WhereClause getSQLWhereClause(ContactsTable table) {
    	String where = null;
    	WhereClause whereClause = null;
    	String[] selectionArgs = null;
		// Key filters take precedence. Each key becomes a ? placeholder with its toString as the
		// argument; for example keys 5 and 7 give "id IN (?, ?)" with args {"5", "7"}. An empty
		// vector gives "IN ()" with no args.
		if(filterKeys != null) {
		    StringBuffer sb = new StringBuffer();
		    selectionArgs = new String[filterKeys.size()];
			sb.append(table.getColName(0));
		    sb.append(" IN (");
		    int n = filterKeys.size();
		    for (int i=0; i<n; ++i) {
		        Object key = filterKeys.elementAt(i);
		        if (i > 0) {
		            sb.append(", ");
		        }
                sb.append("?");
		        selectionArgs[i] = key.toString();
		    }
		    sb.append(")");
		    where = sb.toString();
		    whereClause = new WhereClause(where, selectionArgs);
		} else if (filterValues != null) {
			// Process filter:
			StringBuffer sb = new StringBuffer();
			boolean quotes = false;
			boolean isFirst = true;
			for (FieldFilter filterValue : filterValues) {
				int operator = filterValue.getOperator();
				Object value = filterValue.getValue();
				// The first filter's and-flag is ignored. Terms are joined left to right without
				// parentheses, so SQL precedence applies: A OR B AND C means A OR (B AND C).
				if ((!isFirst)) {
				    if (filterValue.getAnd()) {
				        sb.append(" AND ");
				    } else {
				        sb.append(" OR ");
				    }
				}
				String sqlOp = getSqlOperator(operator);
				// Single quotes are doubled, so O'Brien becomes 'O''Brien'. Value filters inline
				// their values and pass no selection args.
				String sqlValue = escape(value.toString());
				sb.append(table.getColName(filterValue.getIdx()));
				sb.append(sqlOp);
				// Add quotes to string value if needed (exclude the IS operator and integers)
                quotes = (operator != IS) && ContactsTable.isStringColumn(table.getColType(filterValue.getIdx()));
	            if (quotes) {
	                sb.append("'");
	            }
				sb.append(sqlValue);
                if (quotes) {
                    sb.append("'");
                }
				isFirst = false;
			}
			where = sb.toString();
			whereClause = new WhereClause(where);
		}
		// Null when neither keys nor values were set.
		return whereClause;
    }

	private String escape(String value) {
        return StringUtil.replaceAll(value, "'", "''");
	}
	/**
     * Returns the sql where clause corrispondent to the given comparison operator.
     * @param operator
     * @return where clause corrispondent to the given comparison operator
     */
	private String getSqlOperator(int operator) {
		return SQL_COMPARISON_OPERATOR[operator];
	}
	
    /**
     * Compares two values using the requested operator
     * Note that the first parameter (v1) must be the db value, the second (v2) must
     * be the value to compare.
     */
    private boolean compareValues(int type, int op, Object v1, Object v2) {
        switch(type) {
            case 0:
                return compareStringValues(op, (String)v1, (String)v2, true);

            case 2:
                return compareStringValues(op, (String)v1, (String)v2, false);

            case 1:
                return compareLongValues(op, (Long)v1, (Long)v2);
            default:
                throw new IllegalArgumentException("Unknown field type "+type);

        }
    }

    /**
     * Only operators 0 to 5 are handled; the LIKE and IS operators throw here.
     */
    private boolean compareStringValues(int op, String v1, String v2, boolean isCaseSensitive) {
        int ret;
        // Compare values using the filter
        if (isCaseSensitive) {
            ret = v1.compareTo(v2);
        } else {
            ret = v1.compareToIgnoreCase(v2);
        }
        boolean match = false;
        
        switch (op) {
        case EQUAL:
            match = (ret == 0);
            break;
        case NOT_EQUAL:
            match = (ret != 0);
            break;
        case GREATER:
            match = (ret > 0);
            break;
        case GREATER_EQUAL:
            match = (ret >= 0);
            break;
        case LESS:
            match = (ret < 0);
            break;
        case LESS_EQUAL:
            match = (ret <= 0);
            break;
        default:
            throw new IllegalArgumentException("Invalid operator "+op);
            
        }
        return match;
    }

    

    private boolean compareLongValues(int op, Long v1, Long v2) {
        long ret;
        // Compare values using the filter
        ret = Long.compare(v1.longValue(), v2.longValue());
        boolean match = false;
        
        switch (op) {
        case EQUAL:
            match = (ret == 0);
            break;
        case NOT_EQUAL:
            match = (ret != 0);
            break;
        case GREATER:
            match = (ret > 0);
            break;
        case GREATER_EQUAL:
            match = (ret >= 0);
            break;
        case LESS:
            match = (ret < 0);
            break;
        case LESS_EQUAL:
            match = (ret <= 0);
            break;
        default:
            throw new IllegalArgumentException("Invalid operator "+op);
            
        }
        return match;
    }
    
    /**
     * Class that represents the field filter to apply
     */
    protected class FieldFilter {
        /**
         * The filter operator (see available values)
         */
        private int operator;
        
        /**
         * The field value to match
         */
        private Object value;
        
        /**
         * Whether this filter must be combined with others in an AND fashion
         * (true) or OR fashion (false)
         */
        private boolean and;
        
        /**
         * The underlying filtered table index
         */
        private int idx;
        
        /**
         * Builds a new field filter
         * @param idx the underlying filtered table index
         * @param isAnd a flag to signal is the filter has to be combined
         * with existing filters with an and (true) or or (false) operation
         * @param operator the comparison operator (see the list of predefined vales
         * in this class)
         * @param value the comparison value
         */
        public FieldFilter(int idx, boolean isAnd, int operator, Object value) {
            this.idx = idx;
            this.and = isAnd;
            this.operator = operator;
            this.value = value;
        }

        /**
         * Returns the underlying filtered table index
         * @return the underlying filtered table index
         */
        public int getIdx() {
            return idx;
        }
        
        /**
         * Gets the field filter operator
         * @return the field filter operator
         */
        public int getOperator() {
            return operator;
        }

        /**
         * Returns the comparison value for the field
         * @return the comparison value of the field filter
         */
        public Object getValue() {
            return value;
        }

        /**
         * Returns the 'and' boolean indicating if the filter
         * has to be combined with the other ones with an
         * And (true) or Or (false) logical operation
         * @return true if the filter has to be combined in an and fashion
         * false if the filter has to be combined in an or fashion
         */
        public boolean getAnd() {
            return and;
        }
    }

    public class WhereClause {
    	private String selection;
		private String[] selectionArgs;
		
		public WhereClause(String where) {
			this(where, null);
		}
		
		public WhereClause(String selection, String[] selectionArgs) {
			this.selection = selection;
			this.selectionArgs = selectionArgs;
		}
		
		public String getSelection() {
			return selection;
		}
		
		public String[] getSelectionArgs() {
			// Null for value filters, whose values are inlined in the selection.
			return selectionArgs;
		}
    }

    /**
     * Sets the projection to pass to Android Query
     */
    public void setProjection(String[] projection) {
        this.projection = projection;
    }

    /**
     * Gets the projection
     * @return projection
     */
    public String[] getProjection() {
        return this.projection;
    }

    /**
     * Sets the projection map to pass to Android Query
     */
    public void setProjectionMap(Map<String,String> projectionMap) {
        this.projectionMap = projectionMap;
    }

    /**
     * Gets the projection map
     * @return projectionMap
     */
    public Map<String,String> getProjectionMap() {
        return this.projectionMap;
    }

    /**
     * Sets value of groupBy
     */
    public void setGroupByColumn(String groupBy) {
        this.mGroupByColumn = groupBy;
    }

    /**
     * Gets the mGroupByColumn
     * @return mGroupByColumn
     */
    public String getGroupByColumn() {
        return this.mGroupByColumn;
    }

    /**
     * Sets value of countColumn and countColumnProjectionMap  
     */
    public void setCountColumn(String mCountColumnProjection,
            String mCountColumnProjectionMap) {
        this.mCountColumnProjection = mCountColumnProjection;
        this.mCountColumnProjectionMap = mCountColumnProjectionMap;
    }

    /**
     * Gets the countColumnProjection
     * @return countColumnProjection
     */
    public String getCountColumn() {
        return this.mCountColumnProjection;
    }

    /**
     * Gets the countColumnProjectionMap
     * @return countColumnProjectionMap
     */
    public String getCountColumnProjectionMap() {
        return this.mCountColumnProjectionMap;
    }

    /**
     * Checks if filter has CountColumn added
     * @return true if filter has CountColumn added
     */
    public boolean isCountFilterAdded() {
        // A count filter needs both strings set.
        return (mCountColumnProjection != null && mCountColumnProjectionMap !=  null); 
    }

    /**
     * Sets orderby 
     */
    public void setOrderBy(String orderBy) {
        this.mOrderBy = orderBy;
    }

    /**
     * Gets the orderBy
     * @return orderBy
     */
    public String getOrderBy() {
        return this.mOrderBy;
    }

    /**
     *  Checks if filter has orderBy added
     * @return true if filter has OrderBy added
     */
    public boolean isOrderByAdded() {
        return (mOrderBy != null); 
    }

    /**
     * Sets Having 
     */
    public void setHaving(String having) {
        this.mHaving = having;
    }

    /**
     * Gets the Having
     * @return the having clause
     */
    public String getHaving() {
        return this.mHaving;
    }
}
