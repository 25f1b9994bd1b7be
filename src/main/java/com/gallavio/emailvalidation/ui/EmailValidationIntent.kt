package com.gallavio.emailvalidation.ui

/**
 * Actions that can be issued to the email validation UI.
 *
 * Every UI change is requested through one of these intents.
 */
sealed class EmailValidationIntent {
    /**
     * Carries the raw address as typed; this type does no validation or trimming.
     */
    data class SaveEmail(val email: String) : EmailValidationIntent()

    object SendValidationEmail : EmailValidationIntent()

    object RefreshView : EmailValidationIntent()
}
