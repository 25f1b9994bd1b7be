/*
 * Opens the system share chooser with the link as plain text. A null activity throws
 * NullPointerException because of the `!!`.
 */
package com.gallavio.folders.share

import android.app.Activity
import androidx.core.app.ShareCompat

class FolderShareHelper {
    fun shareLink(activity: Activity?, link: String) {
        ShareCompat.IntentBuilder.from(activity!!)
            .setType("text/plain")
            .setText(link)
            .startChooser()
    }
}
