package com.gallavio.emailvalidation.ui

/**
 * State of the UI
 *
 * Contains every possible UI state, it's up to the view to show / hide elements based on the params
 */
data class EmailValidationViewState(
    val mainEmailText: String = "",
    val message: String = "",
    val sendEmailButtonVisible: Boolean = false,
    val sendEmailButtonText: String = "",
    val icon: Int? = null,
    val loading: Boolean = false
) {
    companion object {
        @JvmStatic
        fun noEmailAddresses(): EmailValidationViewState {
            // Relies on every default: no email, hidden button, no icon, not loading.
            return EmailValidationViewState()
        }
    }
}
