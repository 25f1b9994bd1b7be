/*
 * Helpers for the invitation view: an email check on trimmed text, and bolding of an address
 * inside a message.
 */
@file:JvmName("EmailInvitationViewKt")

package com.gallavio.ui.emailinvitation

import android.graphics.Typeface
import android.text.style.StyleSpan

import com.gallavio.util.StringUtil

internal fun String.isValidEmailAddress(): Boolean {
    return StringUtil.isValidEmail(trim())
}

internal fun String.withBold(subText: String): CharSequence {
    // An empty address, or one not found in the text, leaves the text unchanged.
    if (subText.isNotEmpty() && contains(subText)) {
        return StringUtil.setTextWithSpan(
                this,
                subText,
                StyleSpan(Typeface.BOLD))
    }

    return this
}
