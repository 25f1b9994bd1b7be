/*
 * Everything the invitation card renders: icon resource, texts, prefilled address, visible
 * layouts, spinner.
 */
package com.gallavio.emailinvitation.ui

data class EmailInvitationViewState(
    val icon: Int,
    val title: String,
    val mainText: String,
    val emailAddress: String,
    val saveLayoutVisible: Boolean,
    val verifyLayoutVisible: Boolean,
    val verifyButtonText: String,
    val loading: Boolean = false
)
