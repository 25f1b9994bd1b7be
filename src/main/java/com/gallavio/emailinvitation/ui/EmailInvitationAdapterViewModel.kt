/*
 * Decides whether the email invitation card is shown. When the server supports email validation,
 * each emitted email list is checked on the io scheduler and the result is delivered on the main
 * thread. The card is visible when the list is empty or holds an address still validating or not
 * yet validated, and the customization also enables the card. Without that server feature, a
 * single hidden state is emitted.
 */
package com.gallavio.emailinvitation.ui

import com.gallavio.client.controller.FeaturesHelper
import com.gallavio.client.controller.ServerCaps
import com.gallavio.sapi.models.profile.Email

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EmailInvitationAdapterViewModel(
    private val emailObservable: Observable<List<Email>>,
    private val emailInvitationCustomization: IEmailInvitationCustomization,
    private val featuresHelper: FeaturesHelper
) {
    fun states(): Observable<EmailInvitationAdapterViewState> =
        if (featuresHelper.isSupported(ServerCaps.Feature.EMAIL_VALIDATION)) {
            emailObservable
                .observeOn(Schedulers.io())
                .map(::isEmailInvitationNeeded)
                .map(::EmailInvitationAdapterViewState)
                .observeOn(AndroidSchedulers.mainThread())
        } else {
            // Emits once and then completes, so later email changes never make the card visible.
            Observable.just(EmailInvitationAdapterViewState(visible = false))
        }

    private fun isEmailInvitationNeeded(emails: List<Email>): Boolean {
        return (emails.isEmpty() || containsNotValidatedEmail(emails)) && invitationCardEnabled()
    }

    private fun containsNotValidatedEmail(emails: List<Email>) = emails.findNotValidEmail() != null

    private fun invitationCardEnabled() = emailInvitationCustomization.invitationCardEnabled()
}
