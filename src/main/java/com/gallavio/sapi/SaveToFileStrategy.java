/*
 * Persists cookie strings through FileUtils to a file named persistent, a relative path resolved
 * against the working directory. Read and write failures are printed and swallowed: save then
 * stores nothing new, and restore yields an empty list.
 */
package com.gallavio.sapi;

import com.gallavio.sapi.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class SaveToFileStrategy implements ISaveStrategy {

    private static final String FILE_NAME = "persistent";

    @Override
    public void save(List<String> cookies) {
        if (cookies == null) {
            throw new IllegalStateException("cookie list can't be null");
        }
        try {
            FileUtils.writeListToFile(cookies, FILE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<String> restore() {
        try {
            return FileUtils.readListFromFile(FILE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Collections.emptyList();
    }

    @Override
    public void clean() {
        // The delete result is ignored, so a missing file is not an error.
        new File(FILE_NAME).delete();
    }
}
