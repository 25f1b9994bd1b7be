/*
 * Parses dotted version strings into an int array plus an optional qualifier, and orders them
 * numerically. fromString splits at the first dash, then at the dots through StringUtil.split, and
 * parses each part. compareTo pads the shorter array with zeros and only then compares qualifiers.
 * equals and hashCode both follow compareTo, so "21" and "21.0.0" are equal and hash alike, while
 * toString keeps the parts exactly as parsed.
 */
package com.gallavio.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A dotted version number such as "20.0.1.12", optionally with a "-QUALIFIER" suffix.
 * Versions are ordered by their numbers, missing parts counting as 0 ("21" equals "21.0.0");
 * with equal numbers a qualified version ("20.0.1-SNAPSHOT") comes before the plain one.
 */
public class Version implements Comparable<Version> {

    private final int[] numbers;
    private final String qualifier;

    private Version(int[] numbers, String qualifier) {
        this.numbers = numbers;
        this.qualifier = qualifier;
    }

    /**
     * @throws IllegalArgumentException if a dotted part is not a number
     */
    public static Version fromString(String version) {
        String numbersPart = version.trim();
        String qualifier = null;
        // Only the first dash splits, so "1.2-rc-1" keeps "rc-1" whole as its qualifier.
        int dash = numbersPart.indexOf('-');
        if (dash >= 0) {
            qualifier = numbersPart.substring(dash + 1);
            numbersPart = numbersPart.substring(0, dash);
        }
        List<Integer> parts = new ArrayList<Integer>();
        for (String part : StringUtil.split(numbersPart, ".")) {
            try {
                // A part that is not a decimal int, including one past the int range, ends up as
                // IllegalArgumentException with the original text.
                parts.add(Integer.parseInt(part));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Invalid version: " + version, e);
            }
        }
        int[] numbers = new int[parts.size()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = parts.get(i);
        }
        return new Version(numbers, qualifier);
    }

    @Override
    public int compareTo(Version other) {
        int length = Math.max(numbers.length, other.numbers.length);
        for (int i = 0; i < length; i++) {
            int a = i < numbers.length ? numbers[i] : 0;
            int b = i < other.numbers.length ? other.numbers[i] : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        // An unqualified version sorts after any qualified one with the same numbers. Two
        // qualifiers compare as plain strings, so "rc10" sorts before "rc2".
        if (qualifier == null) {
            return other.qualifier == null ? 0 : 1;
        }
        return other.qualifier == null ? -1 : qualifier.compareTo(other.qualifier);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Version && compareTo((Version) o) == 0;
    }

    @Override
    public int hashCode() {
        // Trailing zeros are dropped before hashing so that "21" and "21.0.0", which are equal,
        // also get the same hash.
        int last = numbers.length;
        while (last > 0 && numbers[last - 1] == 0) {
            last--;
        }
        int h = qualifier != null ? qualifier.hashCode() : 0;
        for (int i = 0; i < last; i++) {
            h = 31 * h + numbers[i];
        }
        return h;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < numbers.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(numbers[i]);
        }
        if (qualifier != null) {
            sb.append('-').append(qualifier);
        }
        return sb.toString();
    }
}
