/*
 * Declares creating a named file from text content and sharing a content URI.
 */
package com.gallavio.android.source.media;

import android.net.Uri;

import androidx.annotation.NonNull;

interface FileCreatorAndSharer {

    void createFileAndShare(String fileName, String content);

    void share(@NonNull Uri uri);
}
