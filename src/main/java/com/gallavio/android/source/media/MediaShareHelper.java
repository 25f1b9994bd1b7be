/*
 * Routes the text and multiple-stream cases of a share intent to a FileCreatorAndSharer, which
 * does the file creation and import. Shared text goes to createFileAndShare, and each Uri of a
 * multiple send goes to share, in list order.
 */
package com.gallavio.android.source.media;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.SpannableString;

import androidx.annotation.NonNull;

import com.gallavio.client.controller.Controller;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.ArrayList;

public class MediaShareHelper {

    private final FileCreatorAndSharer fileCreatorAndSharer;
    private static final String TAG_LOG = "MediaShareHelper";

    private MediaShareHelper(FileCreatorAndSharer fileCreatorAndSharer) {
        this.fileCreatorAndSharer = fileCreatorAndSharer;
    }

    /**
     * Each call wraps the given sharer in a new helper; the helper keeps no other state.
     */
    public static MediaShareHelper from(FileCreatorAndSharer fileCreatorAndSharer) {
        return new MediaShareHelper(fileCreatorAndSharer);
    }

    /**
     * An empty or null filename is replaced by the text itself, so sharing "hello" with no name
     * leads MediaShare to save "hello.txt". Only String and SpannableString extras are written;
     * any other type shows the generic error through the Controller singleton.
     */
    public void handleExtraTextIntent(@NonNull Intent intent, @NonNull String filename) {
        if (intent == null) {
            return;
        }
        if (intent.getExtras() == null) {
            return;
        }
        Object extra = intent.getExtras().get(Intent.EXTRA_TEXT);
        if (extra == null) {
            return;
        }
        String text = extra.toString();
        if (StringUtil.isNullOrEmpty(filename)) {
            filename = extra.toString();
        }
        if (extra instanceof String || extra instanceof SpannableString) {
            fileCreatorAndSharer.createFileAndShare(text, filename);
        } else {
            Log.trace(TAG_LOG, "EXTRA_TEXT shared not supported");
            Controller.getInstance().getDisplayManager().showMessage(
                    Controller.getInstance().getLocalization().getLanguage("share_error_generic_error"));
        }
    }

    public void handleSendMultiple(Intent intent) {
        if (intent == null) {
            return;
        }
        // Null when the intent has no stream list, which ends the call without a message.
        ArrayList<Parcelable> files =  intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (files == null) {
            return;
        }
        for (Parcelable parcelable : files) {
            Uri fileUri = (Uri) parcelable;
            if (fileUri == null) {
                continue;
            }
            fileCreatorAndSharer.share(fileUri);
        }
    }
}
