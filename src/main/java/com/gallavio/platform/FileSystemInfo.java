package com.gallavio.platform;

import java.io.File;

/**
 * Provides basic information on the underlying file system. It abstracts the
 * differences between the various platforms.
 */
public interface FileSystemInfo {

    /**
     * Returns the data directory path
     *
     * @return
     */
    String getFilesDir();

    /**
     * Returns true if the 'otherPath' belongs to the same storage system where path belongs
     *
     * @param stringPath
     * @param otherPath
     * @return
     */
    boolean belongToSameStorage(String stringPath, String otherPath);

    /**
     * Returns true if the SDCard is available and can be used to store files.
     *
     * @return
     */
    boolean isSDCardAvailable();

    /**
     * Return the path of the SDCard. If the SDCard is not available or cannot
     * be used to store files it returns null.
     *
     * @return
     */
    String getSDCardRoot();

    /**
     * Returns the number of "logical" blocks available in the file system
     *
     * @param s
     * @return
     */
    long getAvailableBlocks(String s);

    /**
     * Returns the total number of "logical" blocks in the file system that can
     * be used.
     *
     * @param s
     * @return
     */
    long getTotalUsableBlocks(String s);

    /**
     * Returns the size of the "logical" blocks in bytes
     *
     * @param s
     * @return
     */
    int getBlockSize(String s);

    /**
     * Returns true if the file is both able to be read, and is able to be
     * written to.
     *
     * @return
     */
    public boolean canReadWrite(String s);

    /**
     * Returns true if the file is both able to be read, and is able to be
     * written to.
     *
     * @return
     */
    public boolean canReadWrite(File f);

}
