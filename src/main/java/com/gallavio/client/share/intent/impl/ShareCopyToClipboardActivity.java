/*
 * Short-lived activity with no layout. On create it copies the intent's data URI to the clipboard
 * as plain text, shows a localized toast and finishes at once.
 */
package com.gallavio.client.share.intent.impl;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.gallavio.ui.CompositionRoot;

/**
 * The "copy to clipboard" entry of the share chooser: copies the shared link (the intent data) to
 * the clipboard and closes.
 */
public class ShareCopyToClipboardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri link = getIntent().getData();
        if (link != null) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The link text is used both as the clip's label and as its content.
            clipboard.setPrimaryClip(ClipData.newPlainText(link.toString(), link.toString()));
            Toast.makeText(this, CompositionRoot.getLocalization().getLanguage("share_link_copied_to_clipboard"),
                    Toast.LENGTH_SHORT).show();
        }
        // finish runs even when the intent brought no link, so the activity never stays open.
        finish();
    }
}
