/*
 * Static wrappers over android.util.Base64 that choose its flags: encoding uses NO_WRAP unless
 * line breaks are asked for, and decoding always uses DEFAULT.
 */
package com.gallavio.security;

import java.nio.charset.Charset;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding) on top of android.util.Base64.
 */
public class Base64 {

    private Base64() {
    }

    /** The Base64 bytes of data, on one line. */
    public static byte[] encode(byte[] data) {
        // NO_WRAP adds no newline anywhere, not even at the end.
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    /** The Base64 text of data, broken into 76 character lines if lineBreaks. */
    public static String encodeToString(byte[] data, boolean lineBreaks) {
        return android.util.Base64.encodeToString(data,
                lineBreaks ? android.util.Base64.DEFAULT : android.util.Base64.NO_WRAP);
    }

    /** Decodes Base64 bytes; line breaks and other white space are skipped. */
    public static byte[] decode(byte[] data) {
        // Malformed input makes android.util.Base64 throw IllegalArgumentException.
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }

    /** Decodes Base64 text and reads the bytes in the given charset. */
    public static String decode(String data, String charsetName) {
        // An unknown charset name makes Charset.forName throw.
        return new String(decode(data), Charset.forName(charsetName));
    }
}
