/*
 * Immutable holder: the three public final fields are set once by the constructor, and EMPTY is a
 * shared instance whose fields are all empty.
 */
package com.gallavio.client.controller;

/**
 * Holds one encrypted build value as its three Base64 parts: the data (B52), the key (H64) and
 * the initialisation vector (V32). It does no decryption itself.
 */
public class Hj128I {

    public static final Hj128I EMPTY = new Hj128I("", "", "");

    public final String B52;
    public final String H64;
    public final String V32;

    public Hj128I(String b52, String h64, String v32) {
        this.B52 = b52;
        this.H64 = h64;
        this.V32 = v32;
    }
}
