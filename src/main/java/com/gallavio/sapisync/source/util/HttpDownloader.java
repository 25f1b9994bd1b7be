/*
 * get does the work for both download and resume. It sends one GET, with a Range header when
 * resuming, checks the status, then copies the body into the caller's stream in 4096 byte chunks
 * while telling the listener. The running Call is kept in a volatile field so
 * cancelCurrentDownload, called from another thread, can cancel it; the cancelled flag only
 * changes the message of the resulting exception. Every failure ends as a DownloadException that
 * carries a kind code and the bytes written so far.
 */
package com.gallavio.sapisync.source.util;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.sapisync.sapi.AuthenticatedHttpClientProvider;
import com.gallavio.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the content at a URL (media content, thumbnails, previews) into a stream, with the
 * user's session, and can resume a partial download with a Range request.
 */
public class HttpDownloader {

    private static final String TAG_LOG = HttpDownloader.class.getSimpleName();

    private static final int BUFFER_SIZE = 4096;

    /** Told about the progress of a download, in bytes. */
    public interface DownloadListener {
        void downloadStarted(long totalBytes);

        void downloadProgress(long downloadedBytes);

        void downloadEnded(long downloadedSize);
    }

    private DownloadListener listener;
    /**
     * Set for the length of one get and cleared in its finally block; null means there is nothing
     * to cancel.
     */
    private volatile Call currentCall;
    /**
     * Reset to false when each download starts, so cancelling an earlier download does not mark
     * the next one.
     */
    private volatile boolean cancelled;

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Writes the whole content at url into os and returns the number of bytes written.
     *
     * @throws IllegalArgumentException when url is not a valid http(s) url
     */
    public long download(String url, OutputStream os) throws DownloadException {
        try {
            return get(url, os, 0);
        } catch (ResumeException e) {
            // Not reachable: no range is requested
            throw new DownloadException("Unexpected resume failure", 0, e.getHttpError());
        }
    }

    /**
     * Writes the content at url from byte startFrom on into os (which already holds the first
     * bytes) and returns the number of bytes written.
     *
     * @throws ResumeException when the server does not send the requested range
     */
    public long resume(String url, OutputStream os, long startFrom) throws DownloadException, ResumeException {
        // A startFrom of 0 behaves like download; any positive value requires a 206 reply.
        return get(url, os, startFrom);
    }

    /** Stops the running download; it ends with a DownloadException. */
    public void cancelCurrentDownload() {
        // The flag is set before cancelling, so the IOException that the cancel causes is reported
        // as "Download cancelled", not as a network error.
        cancelled = true;
        Call call = currentCall;
        if (call != null) {
            // Cancelling makes a blocked execute or read throw IOException, which becomes a
            // DownloadException with code 1.
            call.cancel();
        }
    }

    private long get(String url, OutputStream os, long startFrom) throws DownloadException, ResumeException {
        Request.Builder builder = new Request.Builder().url(url);
        if (startFrom > 0) {
            // An open-ended range: for example, startFrom 1000 asks for byte 1000 through to the
            // end.
            builder.header("Range", "bytes=" + startFrom + "-");
        }
        Call call = getHttpClient().newCall(builder.build());
        currentCall = call;
        cancelled = false;
        long written = 0;
        // try-with-resources closes the response on every path, which releases the connection.
        try (Response response = call.execute()) {
            int code = response.code();
            // Checked before success because a 200 reply to a Range request is the whole file;
            // appending it to a stream that already holds the first bytes would duplicate them.
            if (startFrom > 0 && code != 206) {
                throw new ResumeException(code);
            }
            if (!response.isSuccessful()) {
                Log.error(TAG_LOG, "Download failed with HTTP status " + code);
                // Size 0 because nothing has been written yet.
                throw new DownloadException("HTTP error " + code, 0, code);
            }
            // -1 when the server sends no length.
            long length = response.body().contentLength();
            if (listener != null) {
                // The reported total includes the bytes already held: startFrom 1000 with a 500
                // byte body reports 1500, and an unknown length reports -1.
                listener.downloadStarted(length >= 0 ? startFrom + length : -1);
            }
            InputStream is = response.body().byteStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            // read wraps stream errors so that they carry the bytes written so far.
            while ((n = read(is, buffer, written)) != -1) {
                try {
                    os.write(buffer, 0, n);
                } catch (IOException e) {
                    // A write error to the caller's stream gets code 2; written does not count the
                    // chunk that failed.
                    throw new DownloadException("Cannot write downloaded data", written, 2);
                }
                written += n;
                if (listener != null) {
                    // Progress is absolute as well: startFrom plus the bytes of this call.
                    listener.downloadProgress(startFrom + written);
                }
            }
            if (listener != null) {
                listener.downloadEnded(startFrom + written);
            }
            // Only the bytes written by this call, without startFrom.
            return written;
        } catch (IOException e) {
            Log.error(TAG_LOG, "Download failed", e);
            throw new DownloadException(cancelled ? "Download cancelled" : "Network error", written, 1);
        } finally {
            // Cleared on every exit, so a later cancel cannot reach a finished call.
            currentCall = null;
        }
    }

    private int read(InputStream is, byte[] buffer, long written) throws DownloadException {
        try {
            // -1 at the end of the body ends the copy loop.
            return is.read(buffer);
        } catch (IOException e) {
            throw new DownloadException(cancelled ? "Download cancelled" : "Network error", written, 1);
        }
    }

    private OkHttpClient getHttpClient() {
        Controller controller = Controller.getInstance();
        Configuration configuration = controller.getConfiguration();
        // Always the authenticated client, looked up on each download with the credentials
        // provider from the configuration.
        return AuthenticatedHttpClientProvider.getInstance(configuration.getCredentialsProvider(),
                configuration, controller.getCustomization(), configuration.getAppContext()).getHttpClient();
    }
}
