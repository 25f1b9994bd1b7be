/*
 * Runs the email invitation screen. It inflates a layout, turns button clicks and dialog input
 * into intents on a relay, and hands that relay to a view model built from the user email
 * repository. The view model's state and event streams are observed on the main thread. States are
 * drawn into the inflated views, and events are shown as toasts. bind must be called before
 * anything appears, because it inflates the layout that every findViewById lookup depends on. The
 * caller owns the returned Disposable for the state and event subscriptions.
 */
package com.gallavio.ui.emailinvitation

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.ContentLoadingProgressBar

import be.basecompany.basecloud.R

import com.gallavio.android.runtime.permissions.Permissions
import com.gallavio.client.localization.Localization
import com.gallavio.client.ui.DisplayManager
import com.gallavio.emailinvitation.ui.EmailInvitationIntent
import com.gallavio.emailinvitation.ui.EmailInvitationViewModel
import com.gallavio.emailinvitation.ui.EmailInvitationViewState
import com.gallavio.emailvalidation.EmailProfileProcessorHolder
import com.gallavio.emailvalidation.EmailValidationEvent
import com.gallavio.platform.DialogManager
import com.gallavio.ui.CompositionRoot
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class EmailInvitationView(val activity: Activity) : FrameLayout(activity) {

    /**
     * Collects the view model subscriptions so the caller can dispose of them through the value
     * bind returns.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Single channel of user intents. A PublishRelay keeps no buffer, so only intents sent after
     * processIntents subscribes reach the view model.
     */
    private val intentsRelay = PublishRelay.create<EmailInvitationIntent>()

    private val localization: Localization by lazy {
        CompositionRoot.getLocalization()
    }

    private val displayManager: DisplayManager by lazy {
        CompositionRoot.getDisplayManager()
    }

    private val dialogManager: DialogManager by lazy {
        CompositionRoot.getDialogManager()
    }

    /**
     * Receives the dialog text. Validity is checked on the trimmed text, so input with leading or
     * trailing spaces can pass and is then saved trimmed. Text that fails the check gets the
     * empty-address message if it is blank, and the invalid-address message otherwise.
     */
    private val emailPromptCallback = object : DialogManager.EditTextCallback {
        override fun onCallback(email: String) {
            when {
                email.isValidEmailAddress() -> {
                    val emailAddress = email.trim()
                    intentsRelay.accept(EmailInvitationIntent.SaveEmail(emailAddress))
                }
                email.isBlank() -> {
                    displayManager.showMessage(localization.getLanguage("common_empty_email_address"))
                }
                else -> {
                    displayManager.showMessage(localization.getLanguage("common_invalid_email_address"))
                }
            }
        }

    }

    fun bind(): Disposable {
        // Inflating into this view must come first, since all later lookups search its children
        // and would return null otherwise.
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.vw_email_invitation, this)

        // Save and change both only open the prompt, and saving happens later through the prompt
        // callback. Clicks are dropped whenever isConnected() returns false.
        findViewById<TextView>(com.gallavio.androidsync.R.id.email_invitation_save_button)
                ?.let {
                    RxView.clicks(it)
                            .filter { isConnected() }
                            .subscribe {
                                promptForEmail()
                            }
                }

        findViewById<TextView>(com.gallavio.androidsync.R.id.email_invitation_change_button)
                ?.let {
                    RxView.clicks(it)
                            .filter { isConnected() }
                            .subscribe {
                                promptForEmail()
                            }
                }

        // Verify skips the dialog and maps each click straight to an intent on the relay.
        findViewById<TextView>(com.gallavio.androidsync.R.id.email_invitation_verify_button)
                ?.let {
                    RxView.clicks(it)
                            .filter { isConnected() }
                            .map { EmailInvitationIntent.SendValidationEmail }
                            .subscribe(intentsRelay)
                }

        // When no view model can be built, nothing is subscribed and the layout stays as inflated.
        createViewModel()?.apply {
            // Intents are wired before the state streams are observed. Each stream is
            // null-checked, so a null stream simply adds no subscription.
            processIntents(intentsRelay)

            viewStates
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe { render(it) }
                    ?.let { compositeDisposable.add(it) }

            viewEvents
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe { render(it) }
                    ?.let { compositeDisposable.add(it) }
        }

        return compositeDisposable
    }

    /**
     * The user emails come from the repository stream, which refreshes the states as it emits.
     */
    private fun createViewModel(): EmailInvitationViewModel? {
        // Yields null when there is no application context. When there is one, it also feeds the
        // account manager and the permission check.
        context?.applicationContext?.let {
            val emailRepository = CompositionRoot.getUserEmailRepository(context)
            return EmailInvitationViewModel(
                    emailObservable = emailRepository.getUserEmails(),
                    processorHolder = EmailProfileProcessorHolder(emailRepository),
                    localization = CompositionRoot.getLocalization(),
                    accountManager = AccountManager.get(it),
                    permissionsCheck = Permissions.Check.from(it)
            )
        }
        return null
    }

    private fun render(viewState: EmailInvitationViewState) {
        // The layout is made visible on the first state and stays visible.
        findViewById<LinearLayout>(com.gallavio.androidsync.R.id.email_invitation_layout)?.visibility = true.toViewVisibility()
        findViewById<ContentLoadingProgressBar>(com.gallavio.androidsync.R.id.email_invitation_progress)?.visibility = viewState.loading.toViewVisibility()
        findViewById<TextView>(com.gallavio.androidsync.R.id.email_invitation_title)?.text = viewState.title
        findViewById<TextView>(com.gallavio.androidsync.R.id.email_invitation_main_text)?.text = viewState.mainText.withBold(viewState.emailAddress)
        // Loading hides both action layouts whatever their flags: loading true with
        // saveLayoutVisible true still gives GONE.
        findViewById<LinearLayout>(com.gallavio.androidsync.R.id.email_invitation_save_email_layout)?.visibility = (!viewState.loading && viewState.saveLayoutVisible).toViewVisibility()
        findViewById<LinearLayout>(com.gallavio.androidsync.R.id.email_invitation_verify_email_layout)?.visibility = (!viewState.loading && viewState.verifyLayoutVisible).toViewVisibility()
        findViewById<TextView>(com.gallavio.androidsync.R.id.email_invitation_verify_button)?.text = viewState.verifyButtonText
        findViewById<ImageView>(com.gallavio.androidsync.R.id.email_invitation_icon)?.setImageResource(viewState.icon)
    }

    /**
     * Every event kind, whether update, sent or error, ends as a long toast of its message.
     */
    private fun render(viewEvent: EmailValidationEvent) {
        when (viewEvent) {
            is EmailValidationEvent.EmailUpdated -> {
                showToast(viewEvent.message)
            }
            is EmailValidationEvent.ValidationEmailSent -> {
                showToast(viewEvent.message)
            }
            is EmailValidationEvent.Error -> {
                showToast(viewEvent.message)
            }
        }
    }

    private fun promptForEmail() {
        // Opens a text dialog with empty initial text; confirming delivers the input to
        // emailPromptCallback.
        dialogManager.showEditTextDialog(
                activity,
                localization.getLanguage("insert_email_dialog_title"),
                "",
                false,
                localization.getLanguage("insert_email_dialog_ok"),
                emailPromptCallback,
                localization.getLanguage("insert_email_dialog_cancel"),
                null)
    }

    private fun isConnected() = displayManager.isConnectionAvailableOrDisplayMessage

    private fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Maps false to GONE rather than INVISIBLE, so hidden views take no space.
     */
    private fun Boolean.toViewVisibility() = if (this) View.VISIBLE else View.GONE
}
