package com.gallavio.contacts.storage;

import com.gallavio.util.ComparableI;

import java.util.Vector;

/**
 * A generic tuple of values. A row has a fixed number of fields, given by its
 * schema. The value of each field can be a long or a string. The key of a row
 * must be unique within a table.
 */
public class ContactsTableRow implements ComparableI {

	/**
	 * Undefined fields are recognised by identity with this exact instance, so an equal string set
	 * elsewhere is a real value, not undefined.
	 */
	private static final String UNDEFINED_VALUE = "UNDEFINED";
	
    private ContactsTableSchema schema;
	
	/**
	 * Fields content.
	 */
	private Vector values = null;
	
	/**
	 * Index of the field used to compare rows.
	 */
	private int orderingField = -1;
		
	/**
	 * Creates a new row for the given schema, with all fields undefined.
	 */
	public ContactsTableRow(ContactsTableSchema schema) {
	    this.schema = schema;
	    // Every field starts undefined, so the row always holds exactly arity elements.
	    values = new Vector(schema.getArity());
	    for (int i=0;i<schema.getArity();++i) {
	        values.addElement(UNDEFINED_VALUE);
	    }
	    
	}
	
	/**
	 * Returns the type of the given field
	 */
	public int getType(int idx) {
		return schema.getColType(idx);
	}
	
	/**
     * Sets the value of a long field. If the field is not a long column an
     * IllegalArgumentException is thrown.
     */
    public void setField(int fieldIdx, long l) {
        // Throws before the field is changed, leaving the row untouched on a type mismatch.
        if (ContactsTable.TYPE_LONG != getType(fieldIdx)) {
            throw new IllegalArgumentException("trying to set a long value into a non long column " + getType(fieldIdx));
        }
        values.setElementAt(Long.valueOf(l), fieldIdx);
    }
	
	/**
	 * Sets the value of the field. If the value is of the wrong type an
	 * IllegalArgumentException is thrown; a null value makes the field undefined.
	 */
	public void setField(int fieldIdx, Object value) {
	    if (value instanceof String) {
	        if (!ContactsTable.isStringColumn(getType(fieldIdx))) {
	            throw new IllegalArgumentException("trying to set a string value into a non string column " + getType(fieldIdx));
	        }
	    } else if (null == value) {
	    	// The shared marker is stored so that isUndefined, which compares by identity, sees
	    	// the field as undefined.
	    	value = UNDEFINED_VALUE;
	    } else if (value instanceof Long) {
	        if (!ContactsTable.isLongColumn(getType(fieldIdx))) {
	            throw new IllegalArgumentException("trying to set a long value into a non long column " + getType(fieldIdx));
	        }
	    } else {
	        // Integer and other numeric types are rejected; long columns accept only Long.
	        throw new IllegalArgumentException("Trying to set a value of unsupported type " + value);
	    }
	    values.setElementAt(value, fieldIdx);
	}
	
	/**
	 * Remove a field from the row by setting it to undefined
	 */
	public void removeField(int fieldIdx){
	    // The marker is stored directly so that columns of any type can be cleared.
	    values.setElementAt(UNDEFINED_VALUE, fieldIdx);
	}
	
	/**
	 * Returns the arity of this row
	 */
	public int getArity() {
	    return schema.getArity();
	}
	
	/**
	 * Returns the key of this row
	 */
	public Object getKey()  {
		// Returns the marker string itself, not null, when the key is undefined.
		return values.elementAt(schema.getKeyIdx());
	}
	
	/**
	 * Returns the content of a given field. If the field is undefined throws an
	 * IllegalArgumentException
	 */
	public Object getField(int fieldIdx) {
	    if (isUndefined(fieldIdx)) {
	        throw new IllegalArgumentException("Field " + fieldIdx + " is undefined");
	    }
	    return values.elementAt(fieldIdx);
	}
	
	/**
	 * Lets callers read optional fields without catching IllegalArgumentException.
	 */
	public Object getFieldOrNullIfUndefined(int fieldIdx) {
        if (isUndefined(fieldIdx)) {
            return null;
        }
        return values.elementAt(fieldIdx);
    }
	
	
	/**
	 * Returns the content of a given field cast as a string. If the field is a
	 * long a ClassCastException is thrown.
	 */
	public String getStringField(int fieldIdx)  {
		return (String)getField(fieldIdx);
	}
	
	public String getStringFieldOrNullIfUndefined(int fieldIdx)  {
        Object value = getFieldOrNullIfUndefined(fieldIdx);
        if (value == null) {
            return null;
        }
        return (String)value;
    }
 	
	/**
	 * Returns the content of a given field cast as a long. If the field is 
	 * undefined an IllegalArgumentException is thrown. If the field is a string
	 * a ClassCastException is thrown.
	 */
	public Long getLongField(int fieldIdx) {
	    return (Long)( getField(fieldIdx) );
	}

    public Long getLongFieldOrNullIfUndefined(int fieldIdx) {
        Object value = getFieldOrNullIfUndefined(fieldIdx);
        // A string value here throws ClassCastException.
        return (Long)(value);
    }
    
    public Long getLongFieldOrDefault(int fieldIdx, Long defaultValue) {
        Long value = getLongFieldOrNullIfUndefined(fieldIdx);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }
	
	/**
	 * Returns whether the given field is undefined
	 */
	public boolean isUndefined(int fieldIdx) {
	    // Identity comparison is intended: only the stored marker instance counts as undefined.
	    return values.elementAt(fieldIdx) == UNDEFINED_VALUE;
	}

	/**
	 * Sets the index of the field used to compare rows.
	 */
	public void setOrderingField(int fieldIdx) {
	    orderingField = fieldIdx;
	}

	/**
	 * Returns an integer value >,= or < depending on how the current row
	 * compares to the given one on the ordering field. The ordering field
	 * must be set before calling the method.
	 */
    @Override
    public int compareTo(Object oo) {
        ContactsTableRow t = (ContactsTableRow)oo; 
        int f = orderingField;

        // orderingField starts at -1, so compareTo throws here unless setOrderingField was called.
        if (f == -1) {
            throw new IllegalStateException("Cannot compare items whose ordering field has not been set");
        }

        switch (getType(f)) {
            case ContactsTable.TYPE_STRING:
                return getStringField(f).compareTo(t.getStringField(f));
            case ContactsTable.TYPE_STRING_NO_CASE:
                return getStringField(f).compareToIgnoreCase(t.getStringField(f));
            case ContactsTable.TYPE_LONG:
                Long l1 = getLongField(f);
                Long l2 = t.getLongField(f);
                // Explicit comparison avoids the overflow that subtracting two longs could cause.
                if (l1.longValue() == l2.longValue()) {
                    return 0;
                } else if (l1.longValue() > l2.longValue()) {
                    return 1;
                } else {
                    return -1;
                }
            default:
                throw new IllegalStateException("Unknown field type in tuple comparison");
        }
    }
    
    
    /**
     * Returns the index of the column with given name  or throw
     * an {@link IllegalArgumentException} if such column is not part of the
     * schema.
     */
    public int getColIndexOrThrow(String name) {
        return schema.getColIndexOrThrow(name);
    }
    
    public boolean containsColumn(String columnName) {
    	return schema.containsColumn(columnName);
    }
    
    @Override
    public String toString() {

        StringBuilder s = new StringBuilder();
        s.append('(');
        for (int i = 0 ; i < schema.getArity(); ++i) {
            if (isUndefined(i)) {
                // Undefined fields print as N/A; strings are quoted and longs printed bare, e.g.
                // (3, "Ann", N/A).
                s.append("N/A");
            } else { 
                if (schema.getColType(i) == ContactsTable.TYPE_LONG) {
                    s.append((Long)values.elementAt(i));
                } else {
                    s.append('"');
                    s.append(values.elementAt(i));
                    s.append('"');
                }
            }
            if (i != schema.getArity() - 1) {
                s.append(", ");
            }
        }
        s.append(')');
        return s.toString();

    }
    
    public ContactsTableSchema getTableSchema() {
    	return schema;
    }
}
