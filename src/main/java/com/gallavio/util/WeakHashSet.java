/*
 * Delegates every operation to a set view over a WeakHashMap. Membership therefore uses equals and
 * hashCode, and size and iteration can shrink between calls as unreferenced elements are
 * collected.
 */
package com.gallavio.util;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A set that holds its elements weakly: elements no longer referenced elsewhere drop out.
 */
public class WeakHashSet<E> extends AbstractSet<E> {

    /**
     * Only the map's keys hold elements; the Boolean values are never read.
     */
    private final Set<E> elements = Collections.newSetFromMap(new WeakHashMap<E, Boolean>());

    @Override
    public boolean add(E e) {
        return elements.add(e);
    }

    @Override
    public boolean remove(Object o) {
        return elements.remove(o);
    }

    @Override
    public Iterator<E> iterator() {
        return elements.iterator();
    }

    @Override
    public int size() {
        return elements.size();
    }
}
