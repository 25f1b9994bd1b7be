/*
 * Closed set of email validation results: a start marker, outcomes carrying one Email or a list,
 * and errors.
 */
package com.gallavio.emailvalidation

import com.gallavio.sapi.models.profile.Email

sealed class EmailValidationResult {
    object OperationStarted : EmailValidationResult()
    data class EmailUpdated(val email: Email) : EmailValidationResult()
    data class EmailValidationSent(val email: Email) : EmailValidationResult()
    data class RefreshResult(val emails: List<Email>) : EmailValidationResult()

    /**
     * Errors are a SapiError holding its code string, or the single UNKNOWN case.
     */
    sealed class Error : EmailValidationResult() {
        class SapiError(val errorCode: String) : Error()
        object UNKNOWN : Error()
    }
}
