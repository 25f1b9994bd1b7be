/*
 * Turns view intents into email validation view states through a unidirectional loop. Intents
 * become actions on the io scheduler and pass through the processor holder's transformer. The
 * results are merged with list refreshes from emailObservable, folded by the reducer into an
 * InnerViewModel, and mapped to a view state on the main thread. As each result passes, one-off
 * localized messages go out through the events relay. processIntents must be called before
 * viewStates is read, because the getter captures the intents field at that moment; until then the
 * stream carries only email refreshes.
 */
package com.gallavio.emailvalidation.ui

import com.gallavio.androidsdk.R
import com.gallavio.client.localization.Localization
import com.gallavio.emailvalidation.EmailProfileProcessorHolder
import com.gallavio.emailvalidation.EmailValidationAction
import com.gallavio.emailvalidation.EmailValidationEvent
import com.gallavio.emailvalidation.EmailValidationResult
import com.gallavio.sapi.models.profile.Email
import com.gallavio.util.viewmodel.BaseViewModel
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class EmailValidationViewModel(
    private val emailObservable: Observable<List<Email>>,
    private val localization: Localization,
    private val processorHolder: EmailProfileProcessorHolder
) : BaseViewModel<EmailValidationIntent, EmailValidationViewState> {

    /**
     * Immutable state folded by the reducer: the email list, where entries are matched by address
     * in the helpers below, a loading flag and an optional error code.
     */
    data class InnerViewModel(
        val emails: List<Email>,
        val loading: Boolean = false,
        val errorCode: String? = null

    ) {
        companion object {

            fun default(): InnerViewModel {
                return InnerViewModel(emails = listOf())
            }

            fun loading(): InnerViewModel {
                return InnerViewModel(emails = listOf(), loading = true)
            }
        }

        /**
         * Appends without checking for duplicates, so callers check doesNotContain first, as
         * insertEmail does.
         */
        fun plus(email: Email): InnerViewModel {
            val emails = this.emails.toMutableList()
            emails.add(email)

            return this.copy(emails = emails.toList())
        }

        /**
         * Matches on address only, so an email with the same address but a new status still counts
         * as contained.
         */
        fun doesNotContain(email: Email): Boolean {
            return emails.firstOrNull { it.address == email.address } == null
        }

        /**
         * Swaps each entry whose address matches and keeps the list order; if nothing matches, the
         * list is returned unchanged.
         */
        fun replace(email: Email): InnerViewModel {

            val emails = emails.map {
                if (it.address == email.address) {
                    email
                } else {
                    it
                }
            }

            return this.copy(emails = emails.toList())
        }
    }

    /**
     * Each result starts from the previous state with loading and errorCode cleared, so a spinner
     * or error lasts only until the next result. For example, OperationStarted sets loading to
     * true, and a following EmailUpdated for a new address appends it with loading back to false.
     * RefreshResult rebuilds the whole state from the refreshed list.
     */
    internal val reducer = BiFunction { viewModel: InnerViewModel, result: EmailValidationResult ->
        val newViewModel = viewModel.copy(loading = false, errorCode = null)
        when (result) {
            is EmailValidationResult.OperationStarted -> newViewModel.copy(loading = true)
            is EmailValidationResult.RefreshResult -> InnerViewModel(result.emails)
            is EmailValidationResult.EmailUpdated -> insertEmail(newViewModel, result.email)
            is EmailValidationResult.EmailValidationSent -> insertEmail(newViewModel, result.email)
            is EmailValidationResult.Error.SapiError -> newViewModel.copy(errorCode = result.errorCode)
            is EmailValidationResult.Error.UNKNOWN -> newViewModel.copy(errorCode = "generic")
        }
    }

    // Adds the email if its address is new, otherwise replaces the entry with the same address
    private fun insertEmail(startingPoint: InnerViewModel, email: Email): InnerViewModel {
        return if (startingPoint.doesNotContain(email)) startingPoint.plus(email) else startingPoint.replace(email)
    }

    /**
     * Starts as never so that viewStates can be built before processIntents supplies the real
     * stream.
     */
    private var intents: Observable<EmailValidationIntent> = Observable.never()

    override fun processIntents(intents: Observable<EmailValidationIntent>) {
        this.intents = intents
    }

    /**
     * Builds a new chain on every read, so each subscriber gets its own scan that starts from
     * InnerViewModel.default().
     */
    override val viewStates: Observable<EmailValidationViewState> get() {
        return intents.observeOn(Schedulers.io())
            .map(this::toAction)
            .compose(transformer)
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * sendEvents runs before scan, so each event is pushed before its result is reduced. It runs
     * on whichever thread the result arrives on, ahead of the hop to the main thread.
     */
    private val transformer: ObservableTransformer<EmailValidationAction, EmailValidationViewState> =

        ObservableTransformer { actions ->
            actions.compose(processorHolder.processor)
                .mergeWith(emailObservable.map { EmailValidationResult.RefreshResult(it) })
                .doOnNext { sendEvents(it) }
                .scan(InnerViewModel.default(), reducer)
                .map { toViewState(it) }
        }

    /**
     * Only updates, sent validation emails and errors produce events; start and refresh results
     * produce none.
     */
    private fun sendEvents(result: EmailValidationResult) {
        when (result) {
            is EmailValidationResult.OperationStarted -> {
            }
            is EmailValidationResult.EmailUpdated -> {
                notifyEmailUpdatedEvent(result.email.address)
            }
            is EmailValidationResult.EmailValidationSent -> {
                notifyValidationEvent(result.email.address)
            }
            is EmailValidationResult.RefreshResult -> {
            }
            is EmailValidationResult.Error.UNKNOWN -> {
                notifyUnknownError()
            }
            is EmailValidationResult.Error.SapiError -> {
                notifySapiError(result.errorCode)
            }
        }
    }

    private fun notifyUnknownError() {
        val errorMessage = localization.getLanguageWithErrorCode("generic", emailValidationContext)

        events.accept(EmailValidationEvent.Error(errorMessage))
    }

    private fun notifySapiError(errorCode: String?) {
        // A null code gives a null message, and checkNotNull then throws IllegalStateException
        // inside doOnNext, which terminates the viewStates stream.
        val errorMessage = errorCode?.let {
            localization.getLanguageWithErrorCode(it, emailValidationContext)
        }

        events.accept(EmailValidationEvent.Error(checkNotNull(errorMessage)))
    }

    private fun notifyValidationEvent(emailAddress: String) {
        var message = localization.getLanguage("email_validation_event_email_just_sent")
        // The backslash keeps Kotlin from treating ${EMAIL} as a template, so the literal
        // placeholder in the localized text is replaced with the address.
        message = message.replace("\${EMAIL}", emailAddress)
        events.accept(EmailValidationEvent.ValidationEmailSent(message))
    }

    private fun notifyEmailUpdatedEvent(emailAddress: String) {
        var message = localization.getLanguage("email_validation_event_email_updated")
        message = message.replace("\${EMAIL}", emailAddress)
        events.accept(EmailValidationEvent.EmailUpdated(message))
    }

    private fun toAction(intent: EmailValidationIntent): EmailValidationAction {
        return when (intent) {
            is EmailValidationIntent.SendValidationEmail -> {
                EmailValidationAction.SendValidationEmail
            }
            is EmailValidationIntent.RefreshView -> {
                EmailValidationAction.RefreshView
            }
            is EmailValidationIntent.SaveEmail -> {
                EmailValidationAction.SaveEmail(intent.email)
            }
        }
    }

    /**
     * A PublishRelay has no replay, so events accepted while nothing subscribes to viewEvents are
     * dropped. Because a relay never terminates, this stream outlives errors in the state chain.
     */
    private val events: PublishRelay<EmailValidationEvent> = PublishRelay.create()
    val viewEvents: Observable<EmailValidationEvent>
        get() = events

    /**
     * With several emails, such as a principal VALID address and a non-principal VALIDATING one,
     * the message, button and icon come from the non-principal email, and only the main text shows
     * the principal address. The loading flag is copied over in every case.
     */
    internal fun toViewState(viewModel: InnerViewModel): EmailValidationViewState {

        val emailViewState = when {
            viewModel.emails.isEmpty() -> {
                EmailValidationViewState.noEmailAddresses()
            }
            viewModel.emails.size == 1 -> {
                toViewState(viewModel.emails.single())
            }
            else -> {
                // Shows the principal address with the state of the last non-principal email
                val primaryEmail = viewModel.emails.find { it.principal } ?: viewModel.emails.first()
                // If several emails are non-principal, the one nearest the end of the list wins.
                val secondaryEmail = viewModel.emails.last { !it.principal }
                val viewState = toViewState(secondaryEmail)
                viewState.copy(mainEmailText = primaryEmail.address)
            }
        }

        return emailViewState.copy(loading = viewModel.loading)
    }

    /**
     * Combines the address, the localized message and the status-derived button and icon into one
     * state.
     */
    private fun toViewState(email: Email): EmailValidationViewState {
        val address = email.address
        val message = toUserMessage(email)
        val buttonVisibility = toButtonVisibility(email.status)
        val buttonText = toButtonText(email.status)
        val icon = toIcon(email.status)

        return EmailValidationViewState(address, message, buttonVisibility, buttonText, icon)
    }

    private fun toUserMessage(email: Email): String {

        // The suffix chosen by status is passed alongside the base key to the localization lookup,
        // for example "not_yet_validated" for NOT_YET_VALIDATED.
        val suffix = when (email.status) {
            Email.Status.VALID -> "valid"
            Email.Status.VALIDATING -> "validating"
            Email.Status.INVALID -> "invalid"
            Email.Status.NOT_YET_VALIDATED -> "not_yet_validated"
        }

        var message = localization.getLanguageWithSuffixes("email_validation_message", suffix)

        message = message.replace("\${EMAIL}", email.address)

        return message
    }

    /**
     * The button shows only for NOT_YET_VALIDATED and VALIDATING, the same two statuses that get
     * non-empty text in toButtonText.
     */
    private fun toButtonVisibility(status: Email.Status): Boolean {
        return when (status) {
            Email.Status.VALID -> false
            Email.Status.INVALID -> false
            else -> true
        }
    }

    private fun toButtonText(status: Email.Status): String {
        return when (status) {
            Email.Status.NOT_YET_VALIDATED -> {
                localization.getLanguage("email_validation_button_text_send_email")
            }
            Email.Status.VALIDATING -> {
                localization.getLanguage("email_validation_button_text_resend_email")
            }
            else -> {
                ""
            }
        }
    }

    private fun toIcon(status: Email.Status): Int {
        return when (status) {
            Email.Status.VALID -> R.drawable.ic_profile_email_valid
            Email.Status.INVALID -> R.drawable.ic_profile_email_not_valid
            Email.Status.VALIDATING -> R.drawable.ic_profile_email_validating
            // NOT_YET_VALIDATED uses the same drawable as INVALID.
            Email.Status.NOT_YET_VALIDATED -> R.drawable.ic_profile_email_not_valid
        }
    }

    companion object {

        private val TAG_LOG = EmailValidationViewModel::class.java.simpleName

        /**
         * The context passed with every error-code lookup, in both notifyUnknownError and
         * notifySapiError.
         */
        private var emailValidationContext = "emailvalidation"
    }
}
