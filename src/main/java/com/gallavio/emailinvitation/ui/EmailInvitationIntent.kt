/*
 * The user actions on the invitation card: save an address, send validation, refresh.
 */
package com.gallavio.emailinvitation.ui

sealed class EmailInvitationIntent {
    data class SaveEmail(val email: String) : EmailInvitationIntent()

    object SendValidationEmail : EmailInvitationIntent()

    object RefreshView : EmailInvitationIntent()
}
