/*
 * Adapts the app-wide Customization switch for the invitation card to
 * IEmailInvitationCustomization.
 */
package com.gallavio.emailinvitation.ui

import com.gallavio.client.customization.Customization

class EmailInvitationCustomization(
    val customization: Customization
) : IEmailInvitationCustomization {

    override fun invitationCardEnabled(): Boolean = customization.emailInvitationCardEnabled()
}
