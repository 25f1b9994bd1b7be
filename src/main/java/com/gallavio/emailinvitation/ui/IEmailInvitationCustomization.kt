/*
 * The single switch deciding whether the email invitation card may appear.
 */
package com.gallavio.emailinvitation.ui

interface IEmailInvitationCustomization {
    fun invitationCardEnabled(): Boolean
}
