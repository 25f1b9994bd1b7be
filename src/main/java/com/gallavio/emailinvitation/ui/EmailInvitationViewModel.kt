package com.gallavio.emailinvitation.ui

import com.gallavio.sapi.models.profile.Email

/**
 * Returns the first email that is validating or not yet validated, or null for an empty list.
 */
internal fun List<Email>.findNotValidEmail(): Email? {
    forEach { email ->
        if (email.status == Email.Status.VALIDATING
            || email.status == Email.Status.NOT_YET_VALIDATED) {
            return email
        }
    }

    return null
}
