/*
 * OkHttp request body that streams a file to the sink in 2048-byte chunks. It reports the upload
 * percentage to an optional callback and then signals that it has finished.
 */
package com.gallavio.sapi.objects;

import com.gallavio.sapi.IProgressCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    private static final int DEFAULT_BUFFER_SIZE = 2048;

    private File mFile;
    private IProgressCallback mCallback;
    private MediaType mMediaType;

    public ProgressRequestBody(final File file, final MediaType mediaType, final IProgressCallback progressCallback) {
        mFile = file;
        mMediaType = mediaType;
        mCallback = progressCallback;
    }

    @Override
    public MediaType contentType() {
        return mMediaType;
    }

    @Override
    public long contentLength() throws IOException {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        try (final FileInputStream in = new FileInputStream(mFile)) {
            long uploaded = 0;
            int read;

            // Each chunk adds to uploaded, and the percentage is uploaded * 100 / length, computed
            // as a long before the int cast; 4096 of 8192 bytes reports 50. contentLength reads
            // File.length again for every chunk. An empty file never enters the loop, so no
            // division occurs.
            while ((read = in.read(buffer)) != -1) {
                uploaded += read;
                sink.write(buffer, 0, read);

                if (mCallback != null) {
                    mCallback.onProgress((int)(uploaded * 100 / contentLength()));
                }
            }
        }
        // onFinish runs only after the stream has closed without an exception; a failed read or
        // write skips it.
        if (mCallback != null) {
            mCallback.onFinish();
        }
    }
}
