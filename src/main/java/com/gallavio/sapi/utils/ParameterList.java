/*
 * Wraps a list so that toString joins its elements with commas and no spaces.
 */
package com.gallavio.sapi.utils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ParameterList<T> {
    private List<T> list;

    public ParameterList(List<T> list){
        this.list = list;
    }

    public static <T> ParameterList<T> of(T ... array){
        // Arrays.asList gives a fixed-size list backed by the varargs array.
        return new ParameterList<>(Arrays.asList(array));
    }

    public static <T> ParameterList<T> of(List<T> list){
        return new ParameterList<>(list);
    }

    @Override
    public String toString()
    {
        Iterator<T> it = list.iterator();
        if (! it.hasNext())
            return "";
        StringBuilder sb = new StringBuilder();
        for (;;)
        {
            Object e = it.next();
            // An element identical to this wrapper prints as empty text instead of recursing, and
            // null prints as null. For example, of(1, 2, 3) gives 1,2,3, and an empty list gives
            // an empty string.
            sb.append(e == this ? "" : e);
            if (! it.hasNext())
                return sb.toString();
            sb.append(',');
        }
    }
}
