/*
 * Describes a table's layout: its name, column names, types and constraints, the key column index
 * and the autoincrement flag. When no column names are given, names are made from the index. Name
 * lookup accepts a table prefix, any letter case and a count(...) wrapper. createSubSchema uses
 * that lookup to build a narrower schema for a projection.
 */
package com.gallavio.contacts.storage;

public class ContactsTableSchema {
    private static final String KEY_COLUMN_NAME = "key";
    private static final String VALUE_COLUMN_NAME_PREFIX = "value";
    
	private String name;
	private String[] colsName;
	private int[] colsType;
	private int[] colsConstraint;
    private int arity;
    private int keyIdx;
    private boolean autoincrement;
    
    public ContactsTableSchema(String tableName, String[] colsName, int[] colsType, int [] colsConstraint, int keyIdx, boolean autoincrement) {
    	this.name = tableName;
    	this.colsName = colsName;
    	this.colsType = colsType;
    	this.colsConstraint = colsConstraint;
    	// Arity comes only from colsType, so colsName and colsConstraint, when given, must be at
    	// least that long. The arrays are stored as passed, not copied.
    	this.arity = colsType.length;
    	this.keyIdx = keyIdx;
    	this.autoincrement = autoincrement;
    }
    
    public String getName() {
    	return name;
    }
    
    public int getArity() {
    	return arity;
    }
    
    public int getKeyIdx() {
    	return keyIdx;
    }
    
    public boolean getAutoincrement() {
    	return autoincrement; 
    }
    
    public String[] getColsName() {
		return colsName;
	}

	public String getColName(int idx) {
		final String colName;
		
		// Without stored names, a name is made for any index with no range check: with keyIdx 0,
		// index 0 gives key and index 3 gives value_3.
		if (colsName == null) {
			if (idx == keyIdx) {
				colName = KEY_COLUMN_NAME;
			} else {
				colName = (new StringBuffer()).append(VALUE_COLUMN_NAME_PREFIX)
						.append("_").append(idx).toString();
			}
		} else if (idx >= arity) {
            throw new IllegalArgumentException("Invalid index");
        } else {
            colName = colsName[idx];
        }
		return colName;
	}

	public int[] getColsType() {
		return colsType;
	}
	
	public int getColType(int i) {
        // Only the upper bound is checked, so a negative index fails on the array access instead.
        if (i >= arity) {
            throw new IllegalArgumentException("Invalid index: " + i + " of " + arity + " on " + getName());
        } else {
        	return colsType[i];
        }
    }

    public int[] getColsConstraint(){
        return colsConstraint;
    }
    
    public int getColConstraint(int i) {
        if (i >= arity) {
            throw new IllegalArgumentException("Invalid index");
        } else if (colsConstraint != null) {
            return colsConstraint[i];
        } else {
            return ContactsTable.CONSTRAINT_NONE;
        }
    }


    public int getColIndexOrThrow(String name) {
    	
        // A qualified name loses everything up to the first dot, so t.Name becomes Name before
        // lower-casing.
        if (name.contains(".")) {
            name = name.substring(name.indexOf(".") + 1);
        }
        
        name = name.toLowerCase();
        
        // Special treatment for count operators
        if (name.contains("count(")) {
            // Keeps the text between count( and the last closing parenthesis: t.COUNT(key) becomes
            // count(key), then key.
            name = name.substring(name.indexOf("count(") + 6, name.lastIndexOf(")"));
        }
        
        for (int i = 0; i < arity; ++i) {
            if (name.equals(getColName(i).toLowerCase())) {
                return i;
            }
        }
        
        throw new IllegalArgumentException("Cannot find column named " + name);
    }
    
    public boolean containsColumn(String columnName) {
        for (int i = 0; i < arity; ++i) {
            // Unlike getColIndexOrThrow, this check is case-sensitive and does not strip prefixes
            // or count(...).
            if (columnName.equals(getColName(i))) {
            	return true;
            }
        }
        return false;
    }
    
    public ContactsTableSchema createSubSchema(String[] colsName) {
    	return createSubSchema(colsName, colsName);
    }
    
    /**
     * Method which create a (sub)schema given a (sub)set of columns
     * 
     * @param colsName columns defining sub-schema to create
     * @param subColsName new columns names to use in sub-schema to create
     * @return sub schema corresponding to the columns selected (if null this) 
     */
    public ContactsTableSchema createSubSchema(String[] colsName, String[] subColsName) {
    	// A null selection returns this same instance.
    	if (colsName == null) {
    		return this;
    	}
    	
    	int colsTypeSize = colsName.length;
    	int[] colsType = new int[colsTypeSize];
    	int[] colsConstraint = new int[colsTypeSize];
    	// Stays -1 when the key column is not among the selected ones.
    	int keyIdx = -1;
    	
    	for (int idx=0; idx<colsTypeSize; ++idx) {
    		// An unknown name throws IllegalArgumentException, so no partial schema is returned.
    		int index = getColIndexOrThrow(colsName[idx]);
    		colsType[idx] = getColType(index);
    		colsConstraint[idx] = getColConstraint(index);
    		if (index == getKeyIdx()) {
    			keyIdx = idx;
    		}
    	}
    	// Columns are found by their original names, but the new schema carries subColsName, so a
    	// projection can rename them. A null subColsName falls back to the made-up names.
    	return new ContactsTableSchema(getName(), subColsName, colsType, colsConstraint, keyIdx, getAutoincrement());
    }
}
