package com.gallavio.client.ui;

import java.io.File;

/**
 * This interface receives the outcome of saving a file in a Screen.
 */
public interface SaveToResultReceiver {

    /**
     * Receive the outcome of a local file saving.
     *
     * @param file - the saved file
     * @param screen - the previous screen
     * @param openViewScreen - true if, after the save to, it's necessary to open the
     *                         OpenItemScreen
     */
    void receiveSaveToResult(File file, Screen screen, boolean openViewScreen);
}
