/*
 * Set intersection and difference that copy the first set into a new HashSet, leaving both inputs
 * unchanged.
 */
package com.gallavio.util;

import java.util.HashSet;
import java.util.Set;

public class SetUtils {

    public static <T> Set<T> intersection(Set<T> set1, Set<T> set2) {
        Set<T> intersection = new HashSet<T>(set1);
        intersection.retainAll(set2);

        return intersection;
    }

    public static <T> Set<T> subtraction(Set<T> set1, Set<T> set2) {
        Set<T> subtraction = new HashSet<>(set1);
        subtraction.removeAll(set2);
        return subtraction;
    }

}
