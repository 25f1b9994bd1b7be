/*
 * Confirms an email validation token with the server and reports the outcome in the UI. invoke
 * sends the token through a connection check, shows a progress dialog on the main thread, calls
 * the repository's confirmEmail on the io scheduler, then switches back to the main thread. There
 * it closes the dialog, then shows a snackbar on success or opens account settings with an error
 * message on failure. The progress dialog handle is the one shared state between opening and
 * closing the dialog.
 */
package com.gallavio.emailvalidation

import android.annotation.SuppressLint

import com.gallavio.client.controller.Controller
import com.gallavio.client.localization.Localization
import com.gallavio.client.ui.DisplayManager
import com.gallavio.client.ui.Screen
import com.gallavio.dal.email.IUserEmailRepository
import com.gallavio.platform.DialogManager
import com.gallavio.platform.NetworkStatus
import com.gallavio.platform.PlatformFactory
import com.gallavio.sapi.models.profile.Email

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EmailValidationConfirm(
    private val screen: Screen,
    private val userEmailRepository: IUserEmailRepository,
    private val displayManager: DisplayManager = Controller.getInstance().displayManager,
    private val localization: Localization = Controller.getInstance().localization,
    private val dialogManager: DialogManager = PlatformFactory.getDialogManager(),
    private val networkStatus: NetworkStatus = PlatformFactory.createNetworkStatus()
) {

    /**
     * Set by showProgressDialog and read by dismissProgressDialog; stays null until a call passes
     * the connection check, and is not cleared after dismissal.
     */
    var progressDialogHandler: DialogManager.ProgressDialogHandler? = null

    /**
     * The returned Disposable is discarded, so the chain runs to completion and cannot be
     * cancelled from here.
     */
    @SuppressLint("CheckResult")
    operator fun invoke(token: String) {
        // If offline, the filter drops the token and the stream completes without a repository
        // call; doFinally still runs.
        Observable.just(token)
            .filter { checkConnection() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { showProgressDialog() }
            .observeOn(Schedulers.io())
            .flatMapSingle { userEmailRepository.confirmEmail(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { dismissProgressDialog() }
            .subscribe(
                { confirmSuccess(it) },
                { confirmFailed(it) }
            )
    }

    private fun checkConnection(): Boolean {
        // On false the alert is shown here, so invoke needs no separate offline branch.
        return if (networkStatus.isConnected) {
            true
        } else {
            dialogManager.showAlertDialog(
                screen,
                localization.getLanguage("email_validation_confirm_no_network_message")
            )
            false
        }
    }

    private fun confirmSuccess(email: Email) {
        displayManager.showSnackBar(
            screen,
            localization.getLanguage("email_validation_confirm_snackbar_text"),
            localization.getLanguage("email_validation_confirm_snackbar_button"),
            Runnable { showAccountSettingsScreen() },
            null
        )
    }

    /**
     * Any error gives the same result: open account settings first, then show a generic message.
     */
    private fun confirmFailed(throwable: Throwable) {
        showAccountSettingsScreen()
        displayManager.showMessage(localization.getLanguage("email_validation_confirm_generic_error_message"))
    }

    private fun showAccountSettingsScreen() {
        displayManager.showScreen(Controller.ScreenID.ACCOUNT_SETTINGS_SCREEN_ID)
    }

    private fun showProgressDialog() {
        progressDialogHandler = dialogManager.showProgressDialog(
            screen,
            null,
            localization.getLanguage("common_please_wait")
        )
    }

    /**
     * Yields null when no dialog was ever shown, for example after a failed connection check.
     */
    private fun dismissProgressDialog(): Unit? {
        return progressDialogHandler?.let { it.dismiss() }
    }
}
