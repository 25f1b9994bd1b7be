/*
 * Closed set of email validation events, each carrying only a message string.
 */
package com.gallavio.emailvalidation

sealed class EmailValidationEvent {

    data class ValidationEmailSent(val message: String) : EmailValidationEvent()

    data class EmailUpdated(val message: String) : EmailValidationEvent()

    data class Error(val message: String) : EmailValidationEvent()
}
