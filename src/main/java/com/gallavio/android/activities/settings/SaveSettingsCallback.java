/*
 * Tracks the completion of tab saves: each tabSettingsSaved decrements count and ORs in its change
 * flag, and saveSettingsResult ANDs its outcome into result while also counting as one save with
 * changes.
 */
package com.gallavio.android.activities.settings;

public class SaveSettingsCallback {

    protected int count;
    protected boolean close;
    protected boolean result;
    protected boolean changesFound = false;
    
    public SaveSettingsCallback(boolean c, int count) {
        this.close = c;
        this.count = count;
        this.result = true;
    }

    public void tabSettingsSaved(boolean tabHasChange) {
        count--;
        changesFound |= tabHasChange;
    }
    
    public void saveSettingsResult(boolean saveResult) {
        result &= saveResult;
        tabSettingsSaved(true);
    }  

    public void setCount(int count) {
        this.count = count;
    }
}
