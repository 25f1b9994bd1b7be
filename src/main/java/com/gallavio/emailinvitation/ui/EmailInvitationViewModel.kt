/*
 * Turns user intents into view states for the email invitation card. Each intent becomes an action
 * and runs through the processor, and every emission of the email stream is merged in as a
 * refresh. The reducer folds these results into a RealState, and toViewState maps that state to a
 * card layout or to nothing. Results also push one-shot messages onto viewEvents. Call
 * processIntents before reading viewStates, because the getter captures the intents held at that
 * moment.
 */
package com.gallavio.emailinvitation.ui

import android.accounts.AccountManager

import com.gallavio.androidsdk.R
import com.gallavio.client.localization.Localization
import com.gallavio.emailvalidation.EmailProfileProcessorHolder
import com.gallavio.emailvalidation.EmailValidationAction
import com.gallavio.emailvalidation.EmailValidationEvent
import com.gallavio.emailvalidation.EmailValidationResult
import com.gallavio.permission.PermissionsCheckI
import com.gallavio.sapi.SAPIException
import com.gallavio.sapi.models.profile.Email
import com.gallavio.util.viewmodel.BaseViewModel
import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * It is responsible to map input Intents into new ViewState.
 */
class EmailInvitationViewModel
constructor(private val emailObservable: Observable<List<Email>>,
			private val localization: Localization,
            private val processorHolder: EmailProfileProcessorHolder,
			private val accountManager: AccountManager,
			private val permissionsCheck: PermissionsCheckI) : BaseViewModel<EmailInvitationIntent, EmailInvitationViewState> {

    // Stays never() until processIntents replaces it, so a viewStates chain built earlier emits no
    // intent-driven results.
    private var intents: Observable<EmailInvitationIntent> = Observable.never()

    // Carries one-shot messages for sent, updated and error results. It never terminates, and
    // subscribers miss events pushed before they subscribed.
    private val events: PublishRelay<EmailValidationEvent> = PublishRelay.create()
    val viewEvents: Observable<EmailValidationEvent> get() = events

    override fun processIntents(intents: Observable<EmailInvitationIntent>) {
        this.intents = intents
    }

    // Each read builds a new chain, so every subscriber runs its own processor pipeline and its
    // own scan from NoState.
    override val viewStates: Observable<EmailInvitationViewState> get() {
        return intents.observeOn(Schedulers.io())
                        .map { toAction(it) }
                        .compose(transformer)
                        .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Model for the state of the view.
     */
    internal sealed class EmailInvitationState {
        /**
         * The accumulated model: the known emails, a loading flag and the last error code, which
         * is null when there is none.
         */
        data class RealState(val emails: List<Email>,
                             val loading: Boolean = false,
                             val errorCode: String? = null) : EmailInvitationState() {

            companion object {
                fun default(): RealState = RealState(listOf(), loading = false, errorCode = null)
            }

            /**
             * For a new address, the first pending entry (validating or not yet validated) is
             * removed before the new email is appended, so it replaces that entry. For example, [a
             * validated, b validating] put c gives [a, c]. For an existing address, the entry is
             * swapped in place and the list order is kept. Both branches clear loading and the
             * error.
             */
            fun put(email: Email) : RealState {
                val existing = emails.firstOrNull { it.address == email.address }
                if (existing == null) {
                    val newEmails = emails.toMutableList()
                    newEmails.findNotValidEmail()
                            ?.let { newEmails.remove(it) }
                    newEmails.add(email)
                    return copy(emails = newEmails.toList(), loading = false, errorCode = null)
                }
                else {
                    val newEmails = emails.map { if (it.address == email.address) email else it }
                    return copy(emails = newEmails.toList(), loading = false, errorCode = null)
                }
            }
        }

        object NoState : EmailInvitationState()
    }

    // NoState is the scan seed, so the first result is applied to an empty default RealState
    // instead.
    internal val reducer = BiFunction<EmailInvitationState, EmailValidationResult, EmailInvitationState> { state, result ->
        if(state is EmailInvitationState.RealState)
            reduce(state, result)
        else
            reduce(EmailInvitationState.RealState.default(), result)
    }

    // Starts by clearing loading and the error, so any result ends a pending operation and erases
    // an earlier error unless it sets a new one. RefreshResult replaces the whole list, dropping
    // anything put added.
    private fun reduce(state: EmailInvitationState.RealState, result: EmailValidationResult): EmailInvitationState.RealState {

        var newState = state.copy(loading = false, errorCode = null)
        newState = when(result) {
            is EmailValidationResult.RefreshResult -> EmailInvitationState.RealState(emails = result.emails, loading = false, errorCode = null)
            is EmailValidationResult.EmailValidationSent -> newState.put(result.email)
            is EmailValidationResult.EmailUpdated -> newState.put(result.email)
            // Loading stays true only until the next result arrives.
            EmailValidationResult.OperationStarted -> newState.copy(loading = true)
            is EmailValidationResult.Error.SapiError -> newState.copy(errorCode = result.errorCode)
            EmailValidationResult.Error.UNKNOWN -> newState.copy(errorCode = "generic")
        }

        return newState
    }

    // On an upstream error, the mapped error result is emitted first and then the error is raised
    // again. The unbounded retry() then resubscribes the processor and the email stream. The scan
    // sits below retry, so the accumulated state survives the resubscription. The filter drops the
    // NoState seed.
    private val transformer =
            ObservableTransformer<EmailValidationAction, EmailInvitationViewState> { actions: Observable<EmailValidationAction> ->
                actions.compose(processorHolder.processor)
                        .mergeWith(emailObservable.map { EmailValidationResult.RefreshResult(it) })
                        .onErrorResumeNext { e: Throwable ->
                            Observable.just(toError(e)).concatWith(Observable.error<EmailValidationResult>(e))
                        }
                        .retry()
                        .doOnNext { sendEvents(it) }
                        .scan<EmailInvitationState>(EmailInvitationState.NoState, reducer)
                        .filter { it is EmailInvitationState.RealState }
                        .map { it as EmailInvitationState.RealState }
                        .flatMapMaybe { toViewState(it)}
            }

    // A SAPIException keeps its server error code. Any other throwable becomes UNKNOWN.
    internal fun toError(it: Throwable): EmailValidationResult
            = if (it is SAPIException) EmailValidationResult.Error.SapiError(it.code) else EmailValidationResult.Error.UNKNOWN

    // Only sent, updated and error results produce a message. Refresh and OperationStarted results
    // pass silently.
    internal fun sendEvents(result: EmailValidationResult) {
        when(result) {
            is EmailValidationResult.EmailValidationSent -> notifyValidationEvent(result.email.address)
            is EmailValidationResult.EmailUpdated -> notifyEmailUpdatedEvent(result.email.address)
            is EmailValidationResult.Error.SapiError -> notifySapiError(result.errorCode)
            is EmailValidationResult.Error.UNKNOWN -> notifyUnknownError()
            else -> {}
        }
    }

    private fun notifyUnknownError() {
        // Uses the same "generic" code that the reducer stores for unknown errors.
        events.accept(EmailValidationEvent.Error(localization.getLanguageWithErrorCode("generic", emailValidationContext)))
    }

    private fun notifySapiError(errorCode: String) {
        events.accept(EmailValidationEvent.Error(localization.getLanguageWithErrorCode(errorCode, emailValidationContext)))
    }

    // The literal ${EMAIL} placeholder in the localized text is replaced with the address.
    private fun notifyValidationEvent(emailAddress: String) {
        events.accept(EmailValidationEvent.ValidationEmailSent(
                localization.getLanguage("email_validation_event_email_just_sent")
                        .replace("\${EMAIL}", emailAddress)))
    }

    private fun notifyEmailUpdatedEvent(emailAddress: String) {
        events.accept(EmailValidationEvent.EmailUpdated(
                        localization.getLanguage("email_validation_event_email_updated")
                                .replace("\${EMAIL}", emailAddress)))
    }

    // A one-to-one mapping. The exhaustive when makes a new intent type fail to compile until it
    // is mapped.
    private fun toAction(intent: EmailInvitationIntent): EmailValidationAction {
        return when(intent) {
            is EmailInvitationIntent.SendValidationEmail -> EmailValidationAction.SendValidationEmail
            is EmailInvitationIntent.RefreshView -> EmailValidationAction.RefreshView
            is EmailInvitationIntent.SaveEmail -> EmailValidationAction.SaveEmail(email = intent.email)
        }
    }

    // An empty list shows the no-email layout. Otherwise the first pending email decides between
    // the validating and not-yet-validated layouts. When no email is pending, Maybe.never() emits
    // nothing, so the view keeps its previous state.
    internal fun toViewState(state: EmailInvitationState.RealState): Maybe<EmailInvitationViewState> {
        return if (state.emails.isEmpty()) {
            viewStateNoEmail(state.loading)
        } else state.emails.findNotValidEmail()?.let { email ->
            when(email.status) {
                Email.Status.VALIDATING -> viewStateValidating(email.address, state.loading)
                Email.Status.NOT_YET_VALIDATED -> viewStateNotYetValidated(email.address, state.loading)
                else -> noState()
            }
        } ?: noState()
    }

    // Shows the save form prefilled with the suggested address and hides the verify area, so the
    // verify button text is empty.
    private fun viewStateNoEmail(loading: Boolean): Maybe <EmailInvitationViewState> = Maybe.just(
            EmailInvitationViewState(
            icon = R.drawable.card_email,
            title = localization.getLanguage("email_invitation_title_no_emails"),
            mainText = localization.getLanguage("email_invitation_main_text_no_emails"),
            emailAddress = suggestedEmailAddress(),
            saveLayoutVisible = true,
            verifyLayoutVisible = false,
            verifyButtonText = "",
            loading = loading))

    // Hides the save form and offers the verify button for the pending address.
    private fun viewStateNotYetValidated(email: String, loading: Boolean) : Maybe<EmailInvitationViewState> = Maybe.just(
            EmailInvitationViewState(
            icon = R.drawable.card_email,
            title = localization.getLanguage("email_invitation_title_not_yet_validated"),
            mainText = localization.getLanguage("email_invitation_main_text_not_yet_validated")
                            .replace("\${EMAIL}", email),
            emailAddress = email,
            saveLayoutVisible = false,
            verifyLayoutVisible = true,
            verifyButtonText = localization.getLanguage("email_invitation_verify_button_text_not_yet_validated"),
            loading = loading))

    // Same layout as not yet validated, but with the sent icon and the validating texts.
    private fun viewStateValidating(email: String, loading: Boolean): Maybe <EmailInvitationViewState> = Maybe.just(
            EmailInvitationViewState(
            icon = R.drawable.card_email_sent,
            title = localization.getLanguage("email_invitation_title_validating"),
            mainText = localization.getLanguage("email_invitation_main_text_validating")
                .replace("\${EMAIL}", email),
            emailAddress = email,
            saveLayoutVisible = false,
            verifyLayoutVisible = true,
            verifyButtonText = localization.getLanguage("email_invitation_verify_button_text_validating"),
            loading = loading))

    // Emits nothing, which flatMapMaybe turns into no new view state.
    private fun noState(): Maybe <EmailInvitationViewState> = Maybe.never()

    // The first Google account name, or an empty string when there is no such account or
    // permission is missing.
    private fun suggestedEmailAddress() = googleEmailAddresses().firstOrNull() ?: ""

    // Accounts are read only when contacts permission is granted. Otherwise the list is empty.
    private fun googleEmailAddresses() = if (permissionsCheck.isContactsPermissionGranted())
        accountManager.getAccountsByType("com.google").map { it.name } else emptyList()

    companion object {
        // The localization context used to look up error texts by code.
        private const val emailValidationContext = "emailvalidation"
    }
}

/**
 * Returns the first email, in list order, whose status is VALIDATING or NOT_YET_VALIDATED. Returns
 * null when there is none, including for an empty list. Shared by put, toViewState and the adapter
 * view model.
 */
internal fun List<Email>.findNotValidEmail(): Email? {
    forEach { email ->
        if (email.status == Email.Status.VALIDATING
            || email.status == Email.Status.NOT_YET_VALIDATED) {
            return email
        }
    }

    return null
}
