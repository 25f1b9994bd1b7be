package com.gallavio.analytics.util

import android.app.Activity
import android.content.res.Resources

import com.gallavio.analytics.constants.ActivityName

/**
 * This utility provides a way to retrieve a human-readable name for an
 * Activity.
 */
class ActivityResolver(val resources: Resources) {
    /**
     * List of Activities that shouldn't be reported
     */
    private val ignoredActivities = mutableListOf<Class<out Activity>>()

    /**
     * Mapping between Activities that should be translated to predefined
     * human-readable names specified in [ActivityName].
     */
    private val translatedActivities = mutableMapOf<Class<out Activity>, ActivityName>()

    /**
     * Disable reporting for the specified Activity class
     */
    fun ignore(activity: Class<out Activity>) {
        // A mutable list is used, so adding the same class twice keeps a duplicate entry, and
        // lookups in resolve are linear in the number of ignored classes.
        ignoredActivities.add(activity)
    }

    /**
     * Assign a human readable name to an Activity class
     */
    fun translate(activity: Class<out Activity>, name: ActivityName) {
        // Translating the same class again replaces its earlier name, so the last call wins.
        translatedActivities[activity] = name
    }

    /**
     * Return a human-readable name for an Activity instance.
     * @return *null* for ignored Activities, otherwise a human-readable name.
     */
    fun resolve(activity: Activity): String? {
        // Ignoring is checked before translation, so a class both ignored and translated still
        // resolves to null.
        var name: String?

        if (activity.javaClass in ignoredActivities) {
            name = null
        } else {
            // Attempt to retrieve a pre-defined human-readable name
            // of the Activity by its class.
            name = translatedActivities[activity.javaClass]?.let {
                // The lookup uses the exact runtime class, so a subclass of a translated Activity
                // gets no translated name and falls back to its derived name.
                AnalyticsUtils.read(it, resources)
            }

            // This branch runs only when no translation is registered, since read always returns a
            // String.
            if (name == null) {
                // Attempt to derive the human-readable name from the
                // Activity class name.
                name = getActivityName(activity.javaClass).replace("Android", "")
            }
        }

        // The derived name has every "Android" removed, wherever it appears, after the suffix is
        // cut. For example, "AndroidSaveToScreen" becomes "SaveToScreen".
        return name
    }

    /**
     * Return a human readable name corresponding to the class of an Activity.
     * The name is parsed using Java reflection by removing the final
     * 'Activity' string, if present.
     */
    private fun getActivityName(activityClass: Class<*>): String {
        val activityName = activityClass.simpleName

        // The length check keeps a class named exactly "Activity" from becoming an empty string.
        // For example, "ResetActivity" becomes "Reset", while "Activity" stays as it is.
        return if (activityName.endsWith("Activity") && activityName.length > 8) {
            activityName.substring(0, activityName.length - 8)
        } else {
            activityName
        }
    }
}
