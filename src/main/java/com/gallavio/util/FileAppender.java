/*
 * Appends each log message as a UTF-8 line to one file, flushing after every line, and reports the
 * log either as the file path or as the file's text. Rotation is checked before each write, and
 * the writer is opened lazily. All methods are synchronized, so writing, rotating and reading
 * never interleave.
 */
package com.gallavio.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Writes the log into a file. When the file grows past the maximum size it is moved to
 * "&lt;name&gt;.old" (replacing the previous one) and a new file is started.
 */
public class FileAppender implements Appender {

    private final File file;
    /**
     * The default means the file never rotates.
     */
    private long maxFileSize = Long.MAX_VALUE;
    private boolean contentAsString;
    private Writer writer;

    public FileAppender(String directory, String fileName) {
        this.file = new File(directory, fileName);
    }

    /**
     * @param asString true if getLogContent returns the log text, false if it returns the
     *                 path of the log file
     */
    public void setLogContentType(boolean asString) {
        this.contentAsString = asString;
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    @Override
    public synchronized void writeLogMessage(int level, String message) {
        try {
            // The size is checked before writing, so the file can exceed the limit by the last
            // message: with a limit of 100 bytes, a 90-byte file still takes a 50-byte message.
            if (file.length() > maxFileSize) {
                // The writer is closed first so the rename moves a file no one is writing, and
                // writer becomes null so a fresh file is opened just below.
                closeLogFile();
                File old = new File(file.getPath() + ".old");
                old.delete();
                file.renameTo(old);
            }
            if (writer == null) {
                OutputStream os = new FileOutputStream(file, true);
                writer = new OutputStreamWriter(os, "UTF-8");
            }
            writer.write(message);
            writer.write("\n");
            // Flushing each line keeps the file current for getLogContent.
            writer.flush();
        } catch (IOException e) {
            // Logging must never break the caller: the file is reopened on the next message
            closeLogFile();
        }
    }

    public synchronized void closeLogFile() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }

    @Override
    public synchronized LogContent getLogContent() {
        if (!contentAsString) {
            return new LogContent(LogContent.FILE_CONTENT, file.getAbsolutePath());
        }
        StringBuilder sb = new StringBuilder();
        try {
            // Only the current file is read; text already moved to .old is not included.
            Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            try {
                char[] buf = new char[4096];
                int n;
                while ((n = reader.read(buf)) > 0) {
                    sb.append(buf, 0, n);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // No log file yet: empty content
        }
        return new LogContent(LogContent.STRING_CONTENT, sb.toString());
    }
}
