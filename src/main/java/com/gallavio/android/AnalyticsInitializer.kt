/*
 * Sets up analytics when the app starts. It picks providers from boolean resources and passes them
 * to Analytics.init together with UserPreferences and the default saver status integer. It then
 * registers activity classes on Analytics.activityResolver, which ActivityResolver.resolve uses to
 * name or skip screens. Classes that are neither ignored nor translated are named from their class
 * name, with a trailing "Activity" and any "Android" removed.
 */
package com.gallavio.android

import android.content.Context
import android.content.res.Resources

import be.basecompany.basecloud.R

import com.gallavio.analytics.Analytics
import com.gallavio.analytics.AnalyticsProvider
import com.gallavio.analytics.constants.ActivityName
import com.gallavio.analytics.util.ActivityResolver
import com.gallavio.android.activities.AndroidAlbumView
import com.gallavio.android.activities.AndroidDebugToolScreen
import com.gallavio.android.activities.AndroidEditableLabelView
import com.gallavio.android.activities.AndroidHomeScreen
import com.gallavio.android.activities.AndroidMainScreen
import com.gallavio.android.activities.AndroidOpenCollectionScreen
import com.gallavio.android.activities.AndroidOpenTrackScreen
import com.gallavio.android.activities.AndroidPickItemsFromSource
import com.gallavio.android.activities.AndroidReceiveShare
import com.gallavio.android.activities.AndroidSaveToScreen
import com.gallavio.android.activities.AndroidSecureStuffScreen
import com.gallavio.android.activities.AndroidSignupScreen
import com.gallavio.android.activities.AndroidSourceFilteredView
import com.gallavio.android.activities.AndroidSplashScreen
import com.gallavio.android.activities.ExpandPhoneActivity
import com.gallavio.android.activities.IntroduceYourselfEditProfileActivity
import com.gallavio.android.activities.ResetActivity
import com.gallavio.android.activities.SharedScreen
import com.gallavio.android.activities.SimpleEditProfileActivity
import com.gallavio.android.activities.TrackPlaybackQuestion
import com.gallavio.preferences.UserPreferences

class AnalyticsInitializer {
    companion object{
        fun init(appContext: Context) {
            val resources = appContext.resources
            Analytics.init(appContext,
                getAnalyticsProviders(resources),
                UserPreferences(appContext),
                appContext.resources.getInteger(R.integer.analytics_saver_status_default))
            // The resolver is read only after Analytics.init returns, so the registrations apply
            // to the resolver that init leaves in place.
            initIgnoredActivities(Analytics.activityResolver)
            initTranslatedActivities(Analytics.activityResolver)
        }

        private fun initIgnoredActivities(activityResolver: ActivityResolver) {
            // resolve checks the ignore list before the translations, so these seven screens yield
            // a null name. That holds even if one of them were also translated. Adding the same
            // class twice has no further effect.
            activityResolver.apply {
                ignore(AndroidOpenTrackScreen::class.java)
                ignore(AndroidMainScreen::class.java)
                ignore(AndroidDebugToolScreen::class.java)
                ignore(AndroidSplashScreen::class.java)
                ignore(AndroidHomeScreen::class.java)
                ignore(SimpleEditProfileActivity::class.java)
                ignore(TrackPlaybackQuestion::class.java)
            }
        }

        private fun initTranslatedActivities(activityResolver: ActivityResolver) {
            // Each translate call stores the class in a map, so a second call for the same class
            // replaces the first. Without an entry, AndroidSignupScreen would be reported as
            // "SignupScreen".
            activityResolver.apply {
                translate(AndroidSignupScreen::class.java, ActivityName.SignUpScreen)

                translate(ResetActivity::class.java, ActivityName.ResetActivity)

                translate(AndroidSaveToScreen::class.java, ActivityName.SaveToScreen)

                translate(IntroduceYourselfEditProfileActivity::class.java, ActivityName.IntroduceYourselfEditProfileActivity)

                translate(AndroidReceiveShare::class.java, ActivityName.ReceiveShare)

                translate(ExpandPhoneActivity::class.java, ActivityName.ExpandPhoneActivity)

                translate(AndroidSecureStuffScreen::class.java, ActivityName.ThisDeviceScreen)

                // AndroidAlbumView, AndroidEditableLabelView and AndroidSourceFilteredView all map
                // to SetView, so all three report the same name.
                translate(AndroidAlbumView::class.java, ActivityName.SetView)

                translate(AndroidEditableLabelView::class.java, ActivityName.SetView)

                translate(AndroidSourceFilteredView::class.java, ActivityName.SetView)

                translate(AndroidOpenCollectionScreen::class.java, ActivityName.OpenCollectionScreen)

                translate(SharedScreen::class.java, ActivityName.SharedScreen)

                translate(AndroidPickItemsFromSource::class.java, ActivityName.PickItemsFromSource)
            }
        }

        /**
         * Firebase is added only when both monitor_enabled and monitor_firebase_enabled are true.
         * If monitor_enabled is false, the list stays empty even when the Firebase flag is true.
         */
        private fun getAnalyticsProviders(resources: Resources): List<AnalyticsProvider> {
            val providers = mutableListOf<AnalyticsProvider>()

            if (resources.getBoolean(R.bool.monitor_enabled)) {
                if (resources.getBoolean(R.bool.monitor_firebase_enabled)) {
                    providers.add(AnalyticsProvider.Firebase)
                }
            }

            return providers
        }
    }
}
