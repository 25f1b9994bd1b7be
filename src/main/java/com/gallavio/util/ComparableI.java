package com.gallavio.util;

/**
 * An object with an ordering against other objects of its kind.
 */
public interface ComparableI {

    /** Negative, zero or positive as this object is less than, equal to or greater than o. */
    int compareTo(Object o);
}
