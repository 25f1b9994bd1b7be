package com.gallavio.client.source.local;

import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Tuple;

import java.io.File;

/**
 * The default local update detection policy
 */
public class DefaultLocalUpdateDetectionPolicy implements LocalUpdateDetectionPolicy {

    /**
     * File content modification is detected checking file length against item size property
     * @param file
     * @param tuple
     */
    @Override
    public boolean isFileContentUpdated(File file, Tuple tuple) {
        // Only a size change counts as a content change. An edit that keeps the same length is not
        // detected here.
        long oldSize = MediaMetadataUtils.getItemLongValue("size", tuple);
        long newSize = file.length();
        return newSize != oldSize;
    }

    /**
     * File metadata modification is detected checking various item tuple fields against file
     *
     * @param file current file
     * @param tuple tuple
     */
    @Override
    public boolean isFileMetadataUpdated(File file, Tuple tuple) {
        // Check the name first
        String prevName = MediaMetadataUtils.getItemStringValue("name", tuple);
        String prevFolderName = MediaMetadataUtils.getItemStringValue("native_folder_name", tuple);

        // A rename is always reported as a metadata change.
        if(!file.getName().equals(prevName)) {
            return true;
        } else {
            // The name already matched at this point, so this branch always returns false.
            if(file.getParentFile() == null) {
                //there is something strange: the file hasn't a parent?
                return !file.getName().equals(prevName);
            } else {
                //check just the prev parent name since only the folder name of the file is kept
               return !file.getParentFile().getName().equals(prevFolderName);
            }
        }
    }
}
