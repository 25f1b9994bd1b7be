/*
 * Reads an input stream to its end into a byte array, 512 bytes per read.
 */
package com.gallavio.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SimpleStreamReader implements StreamReader {

    @Override
    public byte[] readStream(InputStream chunk, int chunkSize) throws IOException {

        // chunkSize only presizes the output buffer, and a non-positive value falls back to 512.
        // The stream is not closed here.
        if (chunkSize <= 0) {
            chunkSize = 512;
        }

        ByteArrayOutputStream bao = new ByteArrayOutputStream(chunkSize);
        byte readBuffer[] = new byte[512];
        int readLength = 0;
        while ((readLength = chunk.read(readBuffer)) >= 0) {
            bao.write(readBuffer, 0, readLength);
        }
        return bao.toByteArray();
    }
}
