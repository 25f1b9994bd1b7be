/*
 * Shows, swaps or hides one roaming notification as connectivity states arrive from a view model,
 * and stores in configuration whether the user has dismissed it. bind() subscribes to the state
 * stream, logs each state and moves to the main thread before handle(state) posts or cancels the
 * notification under one fixed id. Tapping or swiping the notification sends a broadcast whose
 * extras handle(intent) reads to record the dismissal and, on tap, to start the app. While the
 * dismissed flag is set, roaming states post nothing, until a CONNECTED state clears it. The
 * notifications, builder, channel and pending intents are all created lazily on first use.
 */
package com.gallavio.android.widget.connectivity

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.MainThread
import androidx.core.app.NotificationCompat
import be.basecompany.basecloud.R
import com.gallavio.android.receivers.ConnectivityNotificationIntentReceiver
import com.gallavio.android.receivers.StartApplicationIntentReceiver
import com.gallavio.client.configuration.Configuration
import com.gallavio.client.controller.Controller
import com.gallavio.client.localization.Localization
import com.gallavio.client.ui.connectivity.ConnectivityViewModel
import com.gallavio.client.ui.connectivity.ConnectivityViewState
import com.gallavio.domain.service.notification.ChannelIdProvider
import com.gallavio.functional.Supplier
import com.gallavio.util.Log
import com.gallavio.util.RXUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class ConnectivityNotification(val appContext: Context) {

    private val logTag = ConnectivityNotification::class.simpleName

    private val controller: Controller by lazy {
        Controller.getInstance()
    }

    private val configuration: Configuration by lazy {
        controller.configuration
    }

    private val localization: Localization by lazy {
        controller.localization
    }

    private val notificationManager: NotificationManager by lazy {
        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Built once and cached, so its localized text is fixed at first access. The ${APP_NAME}
     * placeholder in the message is replaced with the localized app name.
     */
    private val roamingNotification: Notification by lazy {
        notificationBuilder
                .setContentTitle(localization.getLanguage("notification_roaming_saver_green_light_title"))
                .setContentText(
                        localization.getLanguage("notification_roaming_saver_green_light_message")
                                .replace("\${APP_NAME}", localization.getLanguage("app_name"))
                )
                .setTicker(localization.getLanguage("notification_roaming_saver_green_light_ticker"))
                .build()
    }

    private val roamingBlockedNotification: Notification by lazy {
        notificationBuilder
                .setContentTitle(localization.getLanguage("notification_roaming_saver_red_light_title"))
                .setContentText(
                        localization.getLanguage("notification_roaming_saver_red_light_message")
                                .replace("\${APP_NAME}", localization.getLanguage("app_name"))
                )
                .setTicker(localization.getLanguage("notification_roaming_saver_red_light_ticker"))
                .build()
    }

    /**
     * One builder is shared by both notifications. Each of them sets title, text and ticker, so
     * nothing from the other carries over.
     */
    private val notificationBuilder by lazy {
        // The channel id may be null; the channel-less constructor is used in that case.
        val builder = if (notificationChannelId != null) {
            NotificationCompat.Builder(appContext, notificationChannelId!!)
        } else {
            NotificationCompat.Builder(appContext)
        }

        // The accent color is applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.color = appContext.resources.getColor(R.color.notification_background_color)
        }

        builder
                .setShowWhen(false)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setPriority(Notification.PRIORITY_DEFAULT)

                .setContentIntent(dismissAndOpenAppIntent)
                .setDeleteIntent(dismissIntent)
    }

    /**
     * Resolved once for the roaming saver channel and reused for every build.
     */
    private val notificationChannelId by lazy {
        val channel = ChannelIdProvider.Channel.ROAMING_SAVER_NOTIFICATION_CHANNEL
        ChannelIdProvider.from(appContext, localization).getNotificationChannelId(channel)
    }

    private val openAppIntent: PendingIntent by lazy {
        val intentBuilder = StartApplicationIntentReceiver.getIntentBuilder()
        val intent = intentBuilder.build(appContext)
        // Each pending intent has its own request code. The dismiss and dismiss-and-open intents
        // target the same receiver and differ only in extras, which Android does not compare when
        // matching pending intents, so a shared code would make them collide.
        PendingIntent.getBroadcast(appContext, 11111, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private val dismissIntent: PendingIntent by lazy {
        val intent = Intent(appContext, ConnectivityNotificationIntentReceiver::class.java)
        intent.putExtra(EXTRA_NOTIFICATION_DISMISSED, true)
        PendingIntent.getBroadcast(appContext, 22222, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Used as the content intent, so a tap both records the dismissal and opens the app.
     */
    private val dismissAndOpenAppIntent: PendingIntent by lazy {
        val intent = Intent(appContext, ConnectivityNotificationIntentReceiver::class.java)
        intent.putExtra(EXTRA_NOTIFICATION_DISMISSED, true)
        intent.putExtra(EXTRA_OPEN_APP, true)
        PendingIntent.getBroadcast(appContext, 33333, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * The caller owns the returned Disposable and must dispose it to stop updates. Logging runs on
     * the upstream thread, before observeOn. An error is logged and ends the subscription.
     */
    fun bind(): Disposable {
        return ConnectivityViewModel()
                .states()
                .doOnNext {
                    Log.info(logTag, Supplier { String.format("got new connectivity state: %s", it) })
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ handle(it) }, RXUtils.LOG_ERROR)
    }

    /**
     * Only CONNECTED resets the dismissed flag. A disconnect or an unreachable server hides the
     * notification but keeps a dismissal, so it does not reappear after a brief drop.
     */
    private fun handle(state: ConnectivityViewState) {
        when (state) {
            ConnectivityViewState.ROAMING,
            ConnectivityViewState.ROAMING_BLOCKED -> {
                showRoamingNotification(state)
            }
            ConnectivityViewState.CONNECTED -> {
                saveRoamingNotificationDismissed(false)
                hideRoamingNotification()
            }
            ConnectivityViewState.DISCONNECTED,
            ConnectivityViewState.SERVER_NOT_REACHABLE -> {
                hideRoamingNotification()
            }
        }
    }

    /**
     * Only the presence of each key is checked, not its boolean value. An intent without extras is
     * ignored.
     */
    @MainThread
    fun handle(intent: Intent) {
        val extras = intent.extras ?: return
        if (extras.containsKey(EXTRA_NOTIFICATION_DISMISSED)) {
            saveRoamingNotificationDismissed(true)
        }
        if (extras.containsKey(EXTRA_OPEN_APP)) {
            // A cancelled open-app intent is silently skipped.
            try {
                openAppIntent.send()
            } catch (ignored: PendingIntent.CanceledException) {
            }
        }
    }

    private fun hideRoamingNotification() {
        notificationManager.cancel(NOTIFICATION_ID_ROAMING_SAVER)
    }

    private fun showRoamingNotification(state: ConnectivityViewState) {
        // After a dismissal, neither roaming state posts anything until a CONNECTED state clears
        // the flag.
        if (isRoamingNotificationDismissed()) return
        val notification = createNotification(state)
        // Reusing the same id makes ROAMING_BLOCKED replace a shown ROAMING notification in place
        // rather than stacking a second one.
        notificationManager.notify(NOTIFICATION_ID_ROAMING_SAVER, notification)
    }

    /**
     * handle(state) calls this only for ROAMING or ROAMING_BLOCKED.
     */
    private fun createNotification(state: ConnectivityViewState): Notification? {
        return when (state) {
            ConnectivityViewState.ROAMING -> roamingNotification
            ConnectivityViewState.ROAMING_BLOCKED -> roamingBlockedNotification
            else -> null
        }
    }

    private fun isRoamingNotificationDismissed(): Boolean {
        return configuration.loadBooleanKey(CONF_KEY_ROAMING_NOTIFICATION_DISMISSED, false)
    }

    private fun saveRoamingNotificationDismissed(value: Boolean) {
        configuration.saveBooleanKey(CONF_KEY_ROAMING_NOTIFICATION_DISMISSED, value)
        // Writes the change through immediately, so the flag persists across restarts.
        configuration.save()
    }

    companion object {
        const val NOTIFICATION_ID_ROAMING_SAVER = 12345

        const val EXTRA_OPEN_APP = "EXTRA_OPEN_APP"
        const val EXTRA_NOTIFICATION_DISMISSED = "EXTRA_NOTIFICATION_DISMISSED"
        const val CONF_KEY_ROAMING_NOTIFICATION_DISMISSED = "CONF_KEY_ROAMING_NOTIFICATION_DISMISSED"
    }
}
