/*
 * aessify and unaessify are inverses: both get the same key store key through getKey, which
 * creates it on first use, and both use a Base64 string in which the IV comes before the GCM
 * output. A stored value can be read back only while the key store holds the entry under this
 * alias.
 */
package com.gallavio.security;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

/**
 * Encrypts values for local storage with AES/GCM, using a key kept in the Android key store
 * (created on first use). The result is Base64 text of the 12 byte IV followed by the
 * ciphertext.
 */
public class Aessifier {

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "aessifier";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private Aessifier() {
    }

    public static String aessify(String value) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey());
        // The cipher picks a new IV on each init, so encrypting the same text twice gives
        // different output.
        byte[] iv = cipher.getIV();
        // In GCM the output is the ciphertext followed by the 128-bit authentication tag.
        byte[] encrypted = cipher.doFinal(value.getBytes(UTF8));
        ByteBuffer out = ByteBuffer.allocate(iv.length + encrypted.length);
        out.put(iv).put(encrypted);
        // false gives a single line of text with no line breaks.
        return Base64.encodeToString(out.array(), false);
    }

    public static String unaessify(String value) throws Exception {
        byte[] data = Base64.decode(value);
        // A value no longer than the IV holds no ciphertext or tag, so it is rejected before the
        // cipher runs.
        if (data.length <= IV_LENGTH) {
            throw new IllegalArgumentException("Encrypted value too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 12 bytes are read back as the IV, matching the layout aessify writes.
        cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
        // Throws AEADBadTagException if the data or tag was changed or a different key is used.
        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, UTF8);
    }

    /**
     * synchronized so two threads using it for the first time cannot both generate a key for the
     * alias.
     */
    private static synchronized SecretKey getKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        // load(null) opens the Android key store, which takes no stream or password.
        keyStore.load(null);
        KeyStore.Entry entry = keyStore.getEntry(KEY_ALIAS, null);
        if (entry instanceof KeyStore.SecretKeyEntry) {
            // An existing key is reused, so values stored earlier stay readable.
            return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        // The key is limited to GCM with no padding, the same as TRANSFORMATION; a cipher in any
        // other mode will not init with it.
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }
}
