/*
 * Shows whether the user's email address has been validated and lets them resend the validation
 * email or enter a new address, in an MVI style. In onStart a fresh PublishSubject of intents is
 * built, button clicks and dialog results are fed into it, and it is handed to a view model
 * obtained through a proxy. The view model answers with view states, drawn by render, and one-off
 * events, shown as toasts. onResume pushes a refresh intent each time, relying on onStart having
 * created the subject first.
 */
package com.gallavio.ui.emailvalidation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProviders

import com.gallavio.android.activities.BasicFragment
import com.gallavio.androidsync.R
import com.gallavio.client.localization.Localization
import com.gallavio.emailvalidation.EmailProfileProcessorHolder
import com.gallavio.emailvalidation.EmailValidationEvent
import com.gallavio.emailvalidation.ui.EmailValidationIntent
import com.gallavio.emailvalidation.ui.EmailValidationViewModel
import com.gallavio.emailvalidation.ui.EmailValidationViewState
import com.gallavio.platform.DialogManager
import com.gallavio.ui.CompositionRoot
import com.gallavio.util.StringUtil
import com.gallavio.util.viewmodel.BaseViewModelProxy
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

class EmailValidationFragment : BasicFragment() {

    /**
     * Created anew in every onStart, so intents sent before the first onStart would hit an
     * uninitialised property.
     */
    private lateinit var intentSubject: PublishSubject<EmailValidationIntent>

    @get:JvmName("fragmentLocalization") // BasicFragment has a getLocalization() of the same meaning
    private val localization by lazy { CompositionRoot.getLocalization() }
    @get:JvmName("fragmentDisplayManager") // BasicFragment has a getDisplayManager() of the same meaning
    private val displayManager by lazy { CompositionRoot.getDisplayManager() }
    /**
     * Resolved lazily from CompositionRoot on first use, like the two fields above.
     */
    private val dialogManager by lazy { CompositionRoot.getDialogManager() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(be.basecompany.basecloud.R.layout.fra_email_validation, container, false)
    }

    override fun onStart() {
        super.onStart()
        // A new subject per start means clicks, dialog results and refreshes of this start all go
        // to the stream handed to processIntents below.
        intentSubject = PublishSubject.create()

        // The proxy is scoped to this fragment, so it is shared across onStart calls on the same
        // fragment.
        val viewModel = ViewModelProviders.of(this).get(EmailValidationViewModelProxy::class.java)
        cd().add(
            viewModel
                .viewStates
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { viewState -> render(viewState) })

        // The lambda builds the real view model from the user email repository, its current
        // emails, localization and a processor holder wrapping the same repository.
        viewModel.init {
            val userEmailRepository = CompositionRoot.getUserEmailRepository(context)
            val emailProfileProcessorHolder = EmailProfileProcessorHolder(userEmailRepository)
            EmailValidationViewModel(userEmailRepository.getUserEmails(), localization, emailProfileProcessorHolder)
        }

        // Subscribed after init because the events getter casts the proxy's viewModel to
        // EmailValidationViewModel.
        cd().add(
            viewModel
                .events
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { viewEvent -> renderEvents(viewEvent) })

        // isConnected both tests connectivity and shows a message when offline, so an offline
        // click is dropped with feedback instead of becoming a SendValidationEmail intent.
        view!!.findViewById<Button>(R.id.email_validation_send_email_button)?.let {
            RxView
                .clicks(it)
                .filter { isConnected() }
                .map { EmailValidationIntent.SendValidationEmail }
                .subscribe(intentSubject)
        }

        // This button does not emit an intent directly; the intent comes later from the dialog
        // callback once an address is entered.
        view!!.findViewById<Button>(R.id.btn_change_email_address)?.let {
            RxView
                .clicks(it)
                .filter { isConnected() }
                .subscribe {
                    promptForEmail()
                }
        }

        // Called last, after both subscriptions and the click wiring, with the subject that the
        // clicks, the dialog callback and onResume feed.
        viewModel.processIntents(intentSubject)
    }

    private fun render(state: EmailValidationViewState) {
        view!!.findViewById<ContentLoadingProgressBar>(R.id.email_validation_progress)?.let {
            if (state.loading) it.show() else it.hide()
        }
        view!!.findViewById<TextView>(R.id.email_validation_text)?.setText(state.message)
        view!!.findViewById<TextView>(R.id.email_validation_main_email_text)?.setText(state.mainEmailText)
        // The send button and the card share sendEmailButtonVisible, so hiding the button hides
        // the whole card as well.
        view!!.findViewById<Button>(R.id.email_validation_send_email_button)?.setVisibility(if (state.sendEmailButtonVisible) View.VISIBLE else View.GONE)
        view!!.findViewById<Button>(R.id.email_validation_send_email_button)?.setText(state.sendEmailButtonText)
        view!!.findViewById<CardView>(R.id.email_validation_card)?.setVisibility(if (!state.sendEmailButtonVisible) View.GONE else View.VISIBLE)

        // A null icon skips the update, so the image from an earlier state stays on screen.
        state.icon?.let {
            view!!.findViewById<ImageView>(R.id.email_validation_icon)?.setImageResource(it)
        }
    }

    private fun renderEvents(event: EmailValidationEvent) {
        // Every event kind is shown the same way, as a long toast with its message.
        when (event) {
            is EmailValidationEvent.ValidationEmailSent -> showToast(event.message)

            is EmailValidationEvent.EmailUpdated -> showToast(event.message)

            is EmailValidationEvent.Error -> showToast(event.message)
        }
    }

    private fun showToast(it: String) {
        Toast.makeText(context, it, Toast.LENGTH_LONG).show()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so the state is reloaded after returning from another screen.
        intentSubject.onNext(EmailValidationIntent.RefreshView)
    }

    private fun promptForEmail() {
        // The dialog opens with an empty text; its answer is handled by emailPromptCallback.
        dialogManager.showEditTextDialog(
            activity,
            insertEmailDialogTitle(localization),
            "",
            false,
            insertEmailOk(localization),
            emailPromptCallback,
            insertEmailCancel(localization),
            null
        )
    }

    private val emailPromptCallback = object : DialogManager.EditTextCallback {
        override fun onCallback(email: String) {
            when {
                isValidEmailAddress(email) -> {
                    intentSubject.onNext(EmailValidationIntent.SaveEmail(email.trim()))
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

    private fun insertEmailDialogTitle(localization: Localization): String {
        return localization.getLanguage("insert_email_dialog_title")
    }

    private fun insertEmailOk(localization: Localization): String {
        return localization.getLanguage("insert_email_dialog_ok")
    }

    private fun insertEmailCancel(localization: Localization): String {
        return localization.getLanguage("insert_email_dialog_cancel")
    }

    private fun isConnected(): Boolean {
        return displayManager.isConnectionAvailableOrDisplayMessage
    }

    private fun isValidEmailAddress(email: String): Boolean {
        return StringUtil.isValidEmail(email.trim())
    }

    class EmailValidationViewModelProxy : BaseViewModelProxy<EmailValidationIntent, EmailValidationViewState>() {
        /**
         * Downcasts the proxy's generic view model, so it holds only for proxies initialised with
         * an EmailValidationViewModel, as in onStart.
         */
        val events: Observable<EmailValidationEvent>
            get() = (viewModel as EmailValidationViewModel).viewEvents

    }
}
