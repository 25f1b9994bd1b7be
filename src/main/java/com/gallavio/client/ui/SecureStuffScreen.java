/*
 * Screen showing several sources addressed by an int index. Each setter updates one source's
 * buttons, message, title counter, sync indicator or icon background, and uploads can be reported
 * to analytics with an origin.
 */
package com.gallavio.client.ui;

public interface SecureStuffScreen extends Screen {

    String SECURE_STUFF_INTENT_TAG = "SECURE_STUFF";

    void setSourceButtons(int index, boolean visible, boolean isLocalSourceButton);

    void setSourceMessage(int index, String message);

    /**
     * The counter argument is the value shown in the title.
     */
    void setSourceTitleCounter(int index, int counter);

    void setSourceSyncInProgress(int index, boolean syncing);

    void setSourceIconBackground(int index, boolean uploading);

    void reportUploadToAnalytics(String origin);

}
