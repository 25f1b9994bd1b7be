/*
 * Turns the library's resource-backed constants into display strings and builds event bundles from
 * them. Each read overload looks up the constant's resId in the given Resources, and
 * convertExtrasToBundle uses those overloads to resolve extra keys and values. The remaining
 * helpers map a source tag to its name or item ExtraValue and fold cloud identifiers into one
 * label. All members sit in a companion object, so they are called without an instance.
 */
package com.gallavio.analytics.util

import android.content.res.Resources
import android.os.Bundle

import com.gallavio.analytics.constants.ActivityName
import com.gallavio.analytics.constants.AppInfoKey
import com.gallavio.analytics.constants.AppInfoValue
import com.gallavio.analytics.constants.Event
import com.gallavio.analytics.constants.ExtraKey
import com.gallavio.analytics.constants.ExtraValue
import com.gallavio.analytics.monitor.AnalyticsExtras

class AnalyticsUtils {
    companion object {

        /* Extra helper*/

        fun convertExtrasToBundle(extras: AnalyticsExtras?, resources: Resources): Bundle {
            // A null extras returns the shared Bundle.EMPTY rather than a new Bundle.
            return extras?.let {
                Bundle().apply {
                    // Keys and values of extras are both resolved from resources. rawExtras keep
                    // their value verbatim and are written afterwards, so if two entries resolve
                    // to the same key string, the later putString overwrites the earlier one.
                    it.extras.forEach {
                        putString(read(it.key, resources), read(it.value, resources))
                    }
                    it.rawExtras.forEach {
                        putString(read(it.key, resources), it.value)
                    }
                }
            } ?: Bundle.EMPTY
        }

        /* Read Resources tags internal Analytics library */

        fun read(event: Event, resources: Resources): String {
            // Resources.getString throws Resources.NotFoundException when resId does not exist,
            // and every read overload below behaves the same way.
            return resources.getString(event.resId)
        }

        fun read(extra: ExtraKey, resources: Resources): String {
            return resources.getString(extra.resId)
        }

        fun read(value: ExtraValue, resources: Resources): String {
            return resources.getString(value.resId)
        }

        fun read(key: AppInfoKey, resources: Resources): String {
            return resources.getString(key.resId)
        }

        fun read(value: AppInfoValue, resources: Resources): String {
            return resources.getString(value.resId)
        }

        fun read(activity: ActivityName, resources: Resources): String {
            return resources.getString(activity.resId)
        }


        /* Utils Methods */

        /**
         * Return the ExtraValue correspondent to the source tag
         */
        fun getSourceNameExtraValue(sourceTag: String): ExtraValue? {
            // Only these four exact lowercase tags match. Any other tag, including "Gallery" in
            // another case, yields null.
            return when (sourceTag) {
                "family" -> ExtraValue.NAME_FAMILY
                "gallery" -> ExtraValue.NAME_GALLERY
                "files" -> ExtraValue.NAME_FILES
                "music" -> ExtraValue.NAME_MUSIC
                else -> null
            }
        }

        /**
         * Return the ExtraValue correspondent to the source tag
         * in term of item (media, document)
         */
        fun getItemNameExtraValue(sourceTag: String): ExtraValue? {
            return when (sourceTag) {
                "family" -> ExtraValue.ITEM_FAMILY
                "gallery" -> ExtraValue.ITEM_GALLERY
                "files" -> ExtraValue.ITEM_FILES
                "music" -> ExtraValue.ITEM_MUSIC
                else -> null
            }
        }

        /**
         * A null value and "omh" both become "cloud". Every other string passes through unchanged,
         * so "x" stays "x".
         */
        fun normalizeCloudValue(cloudValue: String?): String {
            return when (cloudValue) {
                null -> "cloud"
                "omh" -> "cloud"
                else -> cloudValue
            }
        }
    }
}
