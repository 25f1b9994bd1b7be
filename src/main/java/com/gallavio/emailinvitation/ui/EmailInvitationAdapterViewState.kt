/*
 * Tells the adapter whether to show the email invitation card.
 */
package com.gallavio.emailinvitation.ui

data class EmailInvitationAdapterViewState(val visible: Boolean)
