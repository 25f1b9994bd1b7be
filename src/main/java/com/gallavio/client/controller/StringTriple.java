/*
 * Immutable holder for three strings; EMPTY has all three set to null.
 */
package com.gallavio.client.controller;

public class StringTriple {

    public final String first;
    public final String second;
    public final String third;

    public static StringTriple EMPTY = new StringTriple(null, null, null);

    public StringTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

}
