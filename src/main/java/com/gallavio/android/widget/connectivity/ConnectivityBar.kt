/*
 * Shows a warning banner (a Crouton) for each connectivity state emitted by ConnectivityViewModel.
 * init subscribes to the state stream. On the computation scheduler, each state is logged, and a
 * CONNECTED state clears the stored dismiss flags. States the user has dismissed are then dropped,
 * and each remaining state is mapped to its prebuilt banner content and built into an optional
 * Crouton. On the main thread, all visible croutons are cancelled and the new one, if any, is
 * shown. Dismiss flags live in configuration under one key per state, and dismissing a banner also
 * disposes the subscription.
 */
package com.gallavio.android.widget.connectivity

import android.app.Activity
import androidx.core.content.ContextCompat
import be.basecompany.basecloud.R
import com.gallavio.android.activities.AndroidDisplayManager
import com.gallavio.client.controller.Controller
import com.gallavio.client.ui.CroutonContent
import com.gallavio.client.ui.Screen
import com.gallavio.client.ui.connectivity.ConnectivityViewModel
import com.gallavio.client.ui.connectivity.ConnectivityViewState
import com.gallavio.client.ui.connectivity.ConnectivityViewState.CONNECTED
import com.gallavio.client.ui.connectivity.ConnectivityViewState.DISCONNECTED
import com.gallavio.client.ui.connectivity.ConnectivityViewState.ROAMING
import com.gallavio.client.ui.connectivity.ConnectivityViewState.ROAMING_BLOCKED
import com.gallavio.client.ui.connectivity.ConnectivityViewState.SERVER_NOT_REACHABLE
import com.gallavio.functional.Optional
import com.gallavio.util.Log
import com.gallavio.util.RXUtils.LOG_ERROR
import de.keyboardsurfer.android.widget.crouton.Crouton
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers.computation

class ConnectivityBar(private val activity: Activity) {

    private val logTag = ConnectivityBar::class.java.simpleName
    /**
     * Lazy, so the controller and everything derived from it are first fetched when a banner or
     * flag is needed, not when the bar is constructed.
     */
    private val controller by lazy { Controller.getInstance() }
    private val localization by lazy { controller.localization }
    private val configuration by lazy { controller.configuration }
    /**
     * The cast runs on first access and throws if the controller's display manager is not an
     * AndroidDisplayManager.
     */
    private val displayManager by lazy { controller.displayManager as AndroidDisplayManager }

    /**
     * Each banner content is built once per bar and reused. Here both a click and a dismissal mark
     * DISCONNECTED as dismissed and stop the stream.
     */
    private val disconnectedCrouton by lazy {
        CroutonContent(
                localization.getLanguage("roaming_bar_no_connection"),
                CroutonContent.CroutonCategory.CONNECTIVITY_WARNING
        ).apply {
            backgroundColor = ContextCompat.getColor(activity, R.color.notificationbar_background_no_connection)
            foregroundColor = ContextCompat.getColor(activity, R.color.notificationbar_foreground_no_connection)
            setOnClickListener(dismiss(DISCONNECTED))
            setOnDismissedListener(dismiss(DISCONNECTED))
        }
    }
    private val serverNotReachableCrouton by lazy {
        CroutonContent(
                localization.getLanguage("roaming_bar_server_not_reachable"),
                CroutonContent.CroutonCategory.CONNECTIVITY_WARNING
        ).apply {
            backgroundColor = ContextCompat.getColor(activity, R.color.notificationbar_background_no_connection)
            foregroundColor = ContextCompat.getColor(activity, R.color.notificationbar_foreground_no_connection)
            setOnClickListener(dismiss(SERVER_NOT_REACHABLE))
            setOnDismissedListener(dismiss(SERVER_NOT_REACHABLE))
        }
    }
    /**
     * Roaming banners open the roaming settings on click, so only a dismissal marks them
     * dismissed.
     */
    private val roamingCrouton by lazy {
        CroutonContent(
                localization.getLanguage("roaming_bar_roaming_connections_allowed"),
                CroutonContent.CroutonCategory.CONNECTIVITY_WARNING
        ).apply {
            backgroundColor = ContextCompat.getColor(activity, R.color.notificationbar_background_allow_connections)
            foregroundColor = ContextCompat.getColor(activity, R.color.notificationbar_foreground_allow_connections)
            setOnClickListener(openRoamingSettings)
            setOnDismissedListener(dismiss(ROAMING))
        }
    }
    private val roamingBlockedCrouton by lazy {
        CroutonContent(
                localization.getLanguage("roaming_bar_roaming_connections_blocked"),
                CroutonContent.CroutonCategory.CONNECTIVITY_WARNING
        ).apply {
            backgroundColor = ContextCompat.getColor(activity, R.color.notificationbar_background_block_connections)
            foregroundColor = ContextCompat.getColor(activity, R.color.notificationbar_foreground_block_connections)
            setOnClickListener(openRoamingSettings)
            setOnDismissedListener(dismiss(ROAMING_BLOCKED))
        }
    }

    /**
     * Returns false, whereas the dismiss listeners return true.
     */
    private val openRoamingSettings = { _: Screen ->
        (displayManager as? AndroidDisplayManager)?.showSpecificSettingLayout(R.id.settingsadvanced_layroaming)
        false
    }
    /**
     * Filled by doOnSubscribe so the dismiss listeners can dispose the same subscription that init
     * returns.
     */
    private var disposable: Disposable? = null

    /**
     * Each call creates a new view model stream and overwrites the disposable field, so only the
     * latest subscription can be stopped by a dismissal.
     */
    fun init(): Disposable {
        return ConnectivityViewModel().states()
                .observeOn(computation())
                .doOnNext { Log.info(logTag) {"got new connectivity state: %s".format(it)} }
                .doOnNext(::updateDismissStatus)
                .filter(::notDismissed)
                .map(::toCroutonContent)
                .map(::toCrouton)
                .doOnSubscribe{ disposable = it }
                .observeOn(mainThread())
                .subscribe(::show, LOG_ERROR)
    }

    /**
     * The when is exhaustive over the states. CONNECTED maps to the NO_CROUTON content so that
     * show still runs and clears any visible banner.
     */
    private fun toCroutonContent(state: ConnectivityViewState) = when (state) {
        DISCONNECTED -> disconnectedCrouton
        SERVER_NOT_REACHABLE -> serverNotReachableCrouton
        ROAMING -> roamingCrouton
        ROAMING_BLOCKED -> roamingBlockedCrouton
        CONNECTED -> CroutonContent.NO_CROUTON
    }

    /**
     * If buildCrouton returns null, the result is an empty Optional, just as it is for NO_CROUTON.
     */
    private fun toCrouton(croutonContent: CroutonContent): Optional<Crouton> {
        return if (croutonContent == CroutonContent.NO_CROUTON) {
            Optional.empty()
        } else {
            Optional.ofNullable(displayManager.buildCrouton(croutonContent, activity))
        }
    }

    /**
     * Only CONNECTED resets flags, and this method never clears the SERVER_NOT_REACHABLE flag.
     */
    private fun updateDismissStatus(state: ConnectivityViewState) {
        when(state) {
            CONNECTED -> {
                setDismissed(DISCONNECTED, false)
                setDismissed(ROAMING, false)
                setDismissed(ROAMING_BLOCKED, false)
            }
            else -> { /* do nothing */ }
        }
    }

    /**
     * Cancelling first keeps at most one banner on screen. An empty Optional only clears the
     * screen.
     */
    private fun show(crouton: Optional<Crouton>) {
        Crouton.cancelAllCroutons()
        crouton.ifPresent(Crouton::show)
    }

    /**
     * Produces a listener for one state. Disposing the whole stream means no later state is shown
     * until init is called again.
     */
    private fun dismiss(state: ConnectivityViewState) = { _: Screen ->
        setDismissed(state, true)
        disposable?.dispose()
        true
    }

    private fun isDismissed(state: ConnectivityViewState): Boolean {
        // The key embeds the state's string form. For an enum with the default toString,
        // DISCONNECTED gives "CONF_KEY_CONNECTIVITY_BAR_DISMISSED_DISCONNECTED". A missing key
        // counts as not dismissed.
        return configuration.loadBooleanKey(CONF_KEY_CONNECTIVITY_BAR_DISMISSED_FORMAT.format(state), false)
    }

    private fun notDismissed(state: ConnectivityViewState): Boolean {
        return !isDismissed(state)
    }

    private fun setDismissed(state: ConnectivityViewState, value: Boolean) {
        configuration.saveBooleanKey(CONF_KEY_CONNECTIVITY_BAR_DISMISSED_FORMAT.format(state), value)
        // Saving after every write stores each flag change immediately.
        configuration.save()
    }

    companion object {
        const val CONF_KEY_CONNECTIVITY_BAR_DISMISSED_FORMAT = "CONF_KEY_CONNECTIVITY_BAR_DISMISSED_%s"
    }
}
