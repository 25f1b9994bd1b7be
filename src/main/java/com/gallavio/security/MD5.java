/*
 * Hashes a byte array with MessageDigest and turns the checked missing-algorithm exception into an
 * unchecked IllegalStateException, so callers need not catch it.
 */
package com.gallavio.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes MD5 digests.
 */
public class MD5 {

    /** The 16 byte MD5 digest of data. */
    public byte[] calculateMD5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
