/*
 * Plain mutable holder for one call log row, copied field by field to and from the provider
 * columns.
 */
package com.gallavio.dal;

public class CallLogEntry {
    public String number;
    public long date;
    public long duration;
    public int type;
    public int newEntry;
}
