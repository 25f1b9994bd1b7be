/*
 * Watches a folder for deletions and tells a listener when the one named log file is removed;
 * other files and other events are ignored.
 */
package com.gallavio.android;

import android.os.FileObserver;

import androidx.annotation.Nullable;

import com.gallavio.util.StringUtil;

/**
 * An implementaion of {@link android.os.FileObserver} that is tailored only for the specific log file.
 */
public class LogFileObserver extends FileObserver {
    /**
     * Compared without regard to case against the name the observer reports.
     */
    private final String logFileName;
    @Nullable
    private LogFileRemovalListener mListener;

    public LogFileObserver(String folderPath, String logFileName) {
        // The DELETE mask limits events to files removed inside the folder; events arrive only
        // after startWatching is called.
        super(folderPath, FileObserver.DELETE);
        this.logFileName = logFileName;
    }

    public void setListener(@Nullable LogFileRemovalListener listener) {
        mListener = listener;
    }

    @Override
    public void onEvent(int i, @Nullable String filePath) {
        if (StringUtil.isNullOrEmpty(filePath)) {
            return;
        }
        // The mask is tested bit by bit because the event value can carry other flags.
        if (logFileName.equalsIgnoreCase(filePath) && (i & FileObserver.DELETE) == FileObserver.DELETE) {
            if (mListener != null) {
                mListener.onLogFileRemoved();
            }
        }
    }

    public interface LogFileRemovalListener {
        void onLogFileRemoved();
    }
}
