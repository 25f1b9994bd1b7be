/*
 * Reads and writes a file as a list of text lines. The file name is taken relative to the working
 * directory (user.dir), and the platform default charset is used.
 */
package com.gallavio.sapi.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class FileUtils {
    public static void writeListToFile(List<String> data, String file) throws IOException {
        // Files.write with no open options creates the file or truncates an existing one, then
        // writes one line per list entry.
        Files.write(Paths.get(getPathToFile(file)), data, Charset.defaultCharset());
    }

    public static List<String> readListFromFile(String file) throws IOException {
        String correctFile = new File(getPathToFile(file)).getPath();
        return Files.readAllLines(Paths.get(correctFile), Charset.defaultCharset());
    }

    private static String getPathToFile(String fileName) {
        return System.getProperty("user.dir") + File.separator + fileName;
    }
}
