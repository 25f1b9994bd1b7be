package com.gallavio.storage;

import java.util.Vector;

/**
 * A generic tuple of values. A tuple has a fixed number of fields, given by its
 * schema. The value of each field can be a long or a string. The key of a tuple
 * must be unique within a table.
 */
public class Tuple {

    /**
     * Undefined fields are recognised by identity with this exact instance.
     */
    private static final String UNDEFINED_VALUE = "UNDEFINED";

    private TableSchema schema;

    private Vector<Object> values;

    /**
     * Creates a new tuple for the given schema, with all fields undefined.
     */
    public Tuple(TableSchema schema) {
        this.schema = schema;
        values = new Vector<Object>(schema.getArity());
        for (int i = 0; i < schema.getArity(); ++i) {
            values.addElement(UNDEFINED_VALUE);
        }
    }

    public int getType(int idx) {
        return schema.getColType(idx);
    }

    /**
     * Sets the value of a long field. If the field is not a long column an
     * IllegalArgumentException is thrown.
     */
    public void setField(int fieldIdx, long l) {
        if (Table.TYPE_LONG != getType(fieldIdx)) {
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
            if (!Table.isStringColumn(getType(fieldIdx))) {
                throw new IllegalArgumentException("trying to set a string value into a non string column " + getType(fieldIdx));
            }
        } else if (null == value) {
            value = UNDEFINED_VALUE;
        } else if (value instanceof Long) {
            if (!Table.isLongColumn(getType(fieldIdx))) {
                throw new IllegalArgumentException("trying to set a long value into a non long column " + getType(fieldIdx));
            }
        } else {
            throw new IllegalArgumentException("Trying to set a value of unsupported type " + value);
        }
        values.setElementAt(value, fieldIdx);
    }

    public int getArity() {
        return schema.getArity();
    }

    /**
     * Returns the key of this tuple, or null if the key is undefined or the schema has no key.
     */
    public Object getKey() {
        if (schema.getKeyIdx() < 0) {
            return null;
        }
        return getFieldOrNullIfUndefined(schema.getKeyIdx());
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

    public Object getFieldOrNullIfUndefined(int fieldIdx) {
        if (isUndefined(fieldIdx)) {
            return null;
        }
        return values.elementAt(fieldIdx);
    }

    public String getStringField(int fieldIdx) {
        return (String) getField(fieldIdx);
    }

    public String getStringFieldOrNullIfUndefined(int fieldIdx) {
        return (String) getFieldOrNullIfUndefined(fieldIdx);
    }

    public Long getLongField(int fieldIdx) {
        return (Long) getField(fieldIdx);
    }

    public Long getLongFieldOrNullIfUndefined(int fieldIdx) {
        return (Long) getFieldOrNullIfUndefined(fieldIdx);
    }

    public Long getLongFieldOrDefault(int fieldIdx, Long defaultValue) {
        Long value = getLongFieldOrNullIfUndefined(fieldIdx);
        return value == null ? defaultValue : value;
    }

    public boolean isUndefined(int fieldIdx) {
        return values.elementAt(fieldIdx) == UNDEFINED_VALUE;
    }

    /**
     * Returns the index of the column with given name or throws
     * an {@link IllegalArgumentException} if such column is not part of the schema.
     */
    public int getColIndexOrThrow(String name) {
        return schema.getColIndexOrThrow(name);
    }

    public boolean containsColumn(String columnName) {
        return schema.containsColumn(columnName);
    }

    public TableSchema getTableSchema() {
        return schema;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append('(');
        for (int i = 0; i < schema.getArity(); ++i) {
            if (isUndefined(i)) {
                s.append("N/A");
            } else if (schema.getColType(i) == Table.TYPE_LONG) {
                s.append(values.elementAt(i));
            } else {
                s.append('"').append(values.elementAt(i)).append('"');
            }
            if (i != schema.getArity() - 1) {
                s.append(", ");
            }
        }
        s.append(')');
        return s.toString();
    }
}
