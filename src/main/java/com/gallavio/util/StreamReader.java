package com.gallavio.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole stream into memory.
 */
public interface StreamReader {

    /** All the bytes left in the stream; chunkSize is a hint for the buffer size. */
    byte[] readStream(InputStream stream, int chunkSize) throws IOException;
}
