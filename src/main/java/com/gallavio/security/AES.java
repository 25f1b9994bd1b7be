/*
 * Static holder whose private constructor blocks instances; decrypt ignores all three arrays and
 * throws UnsupportedOperationException on every call.
 */
package com.gallavio.security;

/**
 * Was the decryption of the encrypted build values (see Hj128I). This build has no working
 * decryption: every call throws, so the values that depend on it are not available.
 */
public class AES {

    private AES() {
    }

    public static byte[] decrypt(byte[] encrypted, byte[] key, byte[] iv) throws Exception {
        throw new UnsupportedOperationException("AES decryption of build values is not available");
    }
}
