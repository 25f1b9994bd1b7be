package com.gallavio.common.pim;

import java.util.ArrayList;

/**
 * A simple list of string items with support for additional features.
 */
public class FieldsList extends ArrayList {

    /**
     * Constructs an empty list.
     */
    public FieldsList() {
        super();
    }

    /**
     * Adds a value to the list of fields. If the string contains a
     * semicolon character we have to split it in more elements.
     * If a subfield contains a semicolon (because it was escaped) we have
     * to de-escape it. Escaped semicolons are already de-escaped.
     * @param value the string containing one or more fields.
     */
    public void addValue(String value) {
        // A null value throws NullPointerException here. A value without semicolons is added
        // unchanged, backslashes included.
        if (value.indexOf(";") == -1) {
            add(value);
        } else {
            // This one is a little bit complex.
            // Semicolons are escaped with backslash if inside a string.
            // If the backslash is meant to escape the semicolon, then we escape it at the
            // same time, if not we have to duplicate the backslash.
            // Then: backslashes are duplicated, semicolons are escaped, both if they are
            //       meant to be part of the text
            value += ";"; // Add an end boundary
            // Example: "a\;b\\c;d" gives "a;b\c" and "d". A backslash before any other character
            // is kept, so "a\b" stays "a\b".
            StringBuffer newField = new StringBuffer();
            int vlen = value.length();
            boolean leftover = false;
            for (int i = 0; i < vlen; i++) {
                char c = value.charAt(i);
                if (c == ';') { // Important character
                    if (leftover) { // We found a ;
                        leftover = false;
                        newField.append(';'); // Just append it
                    } else {
                        // Add the new item and reset the buffer
                        add(newField.toString());
                        newField = new StringBuffer();
                    }
                } else if (c == '\\') {
                    if (leftover) {
                        leftover = false;
                        newField.append("\\");
                    } else {
                        leftover = true;
                    }
                } else { // All the other characters need to be appended.
                    if (leftover) {
                        newField.append("\\");
                        leftover = false;
                    }
                    newField.append(c);
                }
            }
            // May be there is something leftover
            if (newField.length() != 0) {
                add(newField.toString());
            }
        }
    }

    /**
     * Never splits. Null is stored as an empty string.
     */
    public void addValueAsString(String value) {
        if (value != null) {
            add(value);
        } else {
            add("");
        }
    }

    // Helper method to extract a specific field from this object.
    public String getElementAt(int index) {
        // Throws ClassCastException if the element at index is not a String.
        return (String)get(index);
    }


    /**
     * helper to get the first item
     * @return the first element of this list
     */
    public String getTheOnlyElement() {
        // An empty list throws IndexOutOfBoundsException. A null first element returns "".
        String ret="";
        if (get(0)!=null)
            ret = (String)get(0);

        return ret;
    }
}
