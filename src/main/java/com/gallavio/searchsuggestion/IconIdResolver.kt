/*
 * Maps a label's origin to the drawable for its suggestion icon. Default and shared labels use the
 * same album icon, and any origin not listed falls back to a generic icon.
 */
package com.gallavio.searchsuggestion

import com.gallavio.androidsdk.R
import com.gallavio.client.source.Labels

class IconIdResolver {

    fun getIconId(origin: Labels.Origin): Int {
        return when(origin) {
            Labels.Origin.DEFAULT, Labels.Origin.SHARED -> R.drawable.ic_suggestion_album
            Labels.Origin.TAGGED -> R.drawable.ic_suggestion_themes
            Labels.Origin.GEOLOCALIZED -> R.drawable.ic_suggestion_places
            Labels.Origin.FACE -> R.drawable.ic_suggestion_face
            else -> R.drawable.ic_suggestion_other
        }
    }
}
