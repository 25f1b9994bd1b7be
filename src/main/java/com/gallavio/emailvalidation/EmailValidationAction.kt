/*
 * Actions fed to the email validation processor: save an address, send validation, refresh.
 */
package com.gallavio.emailvalidation

sealed class EmailValidationAction {
    data class SaveEmail(
        val email: String
    ) : EmailValidationAction()

    object SendValidationEmail : EmailValidationAction()
    object RefreshView : EmailValidationAction()
}
