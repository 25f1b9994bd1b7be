// Stand-in for PersistentCookieJar's SerializableCookie (com.github.franmontiel:PersistentCookieJar, not served).
package com.franmontiel.persistentcookiejar.persistence;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import okhttp3.Cookie;

/**
 * Turns a cookie into a string and back: its fields, written in a fixed order, Base64-encoded.
 */
public class SerializableCookie {
    private static final int FORMAT_VERSION = 1;

    public String encode(Cookie cookie) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(FORMAT_VERSION);
            out.writeUTF(cookie.name());
            out.writeUTF(cookie.value());
            out.writeBoolean(cookie.persistent());
            out.writeLong(cookie.expiresAt());
            out.writeUTF(cookie.domain());
            out.writeBoolean(cookie.hostOnly());
            out.writeUTF(cookie.path());
            out.writeBoolean(cookie.secure());
            out.writeBoolean(cookie.httpOnly());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot encode cookie " + cookie.name(), e);
        }
        // The fields are Base64-encoded here, while the library hex-encodes a Java-serialized
        // cookie, so strings stored by one don't decode in the other.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * @throws IllegalArgumentException when the string is no encoded cookie
     */
    public Cookie decode(String encodedCookie) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(Base64.decode(encodedCookie, Base64.NO_WRAP)))) {
            if (in.readInt() != FORMAT_VERSION) {
                throw new IllegalArgumentException("Unknown cookie format");
            }
            Cookie.Builder builder = new Cookie.Builder()
                    .name(in.readUTF())
                    .value(in.readUTF());
            boolean persistent = in.readBoolean();
            long expiresAt = in.readLong();
            if (persistent) {
                builder.expiresAt(expiresAt);
            }
            String domain = in.readUTF();
            if (in.readBoolean()) {
                builder.hostOnlyDomain(domain);
            } else {
                builder.domain(domain);
            }
            builder.path(in.readUTF());
            if (in.readBoolean()) {
                builder.secure();
            }
            if (in.readBoolean()) {
                builder.httpOnly();
            }
            return builder.build();
        } catch (IOException e) {
            // Throws here, while the library's decode logs the failure and returns null.
            throw new IllegalArgumentException("Not an encoded cookie", e);
        }
    }
}
