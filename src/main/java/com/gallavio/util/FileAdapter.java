/*
 * Thin wrapper over java.io.File that adds directory creation tolerant of existing directories,
 * listing filtered by hidden state, and tracking of the last input and output stream it opened so
 * that a single close() releases both. Path queries never touch the disk; existence, size, delete,
 * rename and listing go to the file system, with failures reported as IOException where the method
 * allows.
 */
package com.gallavio.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A file or directory of the local file system, addressed by its path. The operations that
 * touch the file system throw IOException; streams opened here are closed by close().
 */
public class FileAdapter {

    private final File file;
    private InputStream inputStream;
    private OutputStream outputStream;

    public FileAdapter(String path) {
        this.file = new File(path);
    }

    public static char getFileSeparator() {
        return File.separatorChar;
    }

    public String getName() {
        return file.getName();
    }

    /** The full path of the file. */
    public String getPath() {
        return file.getPath();
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    /** The path of the directory that contains this file. */
    public String getDirectoryPath() {
        // Null when the path has no parent component, for example the bare name "a.txt".
        return file.getParent();
    }

    public String getParent() {
        return file.getParent();
    }

    /** The name without its last extension ("a.db" for "a.db.crypt"). */
    public String getNameWithoutExtension() {
        return StringUtil.removeExtensionFromFilename(getName());
    }

    /** The part of the name after the last dot, or "" if there is none. */
    public String getFileExtension() {
        String ext = StringUtil.getFileExtension(getName());
        // A null from StringUtil becomes "", so callers never get null.
        return ext != null ? ext : "";
    }

    public boolean exists() throws IOException {
        return file.exists();
    }

    public boolean isDirectory() throws IOException {
        return file.isDirectory();
    }

    public boolean isHidden() throws IOException {
        return file.isHidden();
    }

    public long getSize() throws IOException {
        return file.length();
    }

    public long lastModified() {
        return file.lastModified();
    }

    /** Creates the directory and its missing parents; fails if it cannot exist afterwards. */
    public void mkdirs() throws IOException {
        // mkdirs returns false for a directory that already exists, so the isDirectory check turns
        // that case into success; only a path that is still not a directory fails.
        if (!file.mkdirs() && !file.isDirectory()) {
            throw new IOException("Cannot create directory " + file.getPath());
        }
    }

    /** Creates the directory, whose parent must exist. */
    public void mkdir() throws IOException {
        // Same rule as mkdirs, but a missing parent leaves the directory uncreated and throws.
        if (!file.mkdir() && !file.isDirectory()) {
            throw new IOException("Cannot create directory " + file.getPath());
        }
    }

    public void makeDirectory() throws IOException {
        mkdirs();
    }

    public void createParentDirectoryIfNotExist() throws IOException {
        // The absolute form gives a bare relative name its working directory as parent, so parent
        // is null only at a file system root.
        File parent = file.getAbsoluteFile().getParentFile();
        // The last isDirectory check accepts a parent created by someone else between the exists
        // and mkdirs calls.
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("Cannot create directory " + parent.getPath());
        }
    }

    public void delete() throws IOException {
        // Deleting a missing file is not an error.
        if (file.exists() && !file.delete()) {
            throw new IOException("Cannot delete " + file.getPath());
        }
    }

    /** Renames the file to newPath (a full path); false if the rename failed. */
    public boolean rename(String newPath) throws IOException {
        // newPath is a whole path, not a new name in the same directory; failure comes back as
        // false, not as an exception.
        return file.renameTo(new File(newPath));
    }

    /** The names of the entries of this directory, hidden ones only if includeHidden. */
    public Enumeration<String> list(boolean includeHidden) throws IOException {
        // listFiles returns null for a non-directory or an I/O error, which becomes an
        // IOException.
        File[] entries = file.listFiles();
        if (entries == null) {
            throw new IOException("Cannot list " + file.getPath());
        }
        Vector<String> names = new Vector<String>();
        for (File entry : entries) {
            if (includeHidden || !entry.isHidden()) {
                names.addElement(entry.getName());
            }
        }
        return names.elements();
    }

    public InputStream openInputStream() throws IOException {
        // Only the most recently opened input stream is remembered for close().
        inputStream = new FileInputStream(file);
        return inputStream;
    }

    /** Opens the file for writing from its start, replacing its content. */
    public OutputStream openOutputStream() throws IOException {
        return openOutputStream(false);
    }

    public OutputStream openOutputStream(boolean append) throws IOException {
        // With append true the content is kept and writing starts at the end; only the latest
        // output stream is tracked.
        outputStream = new FileOutputStream(file, append);
        return outputStream;
    }

    /** Closes the streams opened through this adapter. */
    public void close() throws IOException {
        // Both streams are closed even if the first fails, and the last failure is rethrown (the
        // output stream's when both fail). Fields are cleared, so a second close does nothing.
        IOException error = null;
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                error = e;
            }
            inputStream = null;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                error = e;
            }
            outputStream = null;
        }
        if (error != null) {
            throw error;
        }
    }
}
