/*
 * Intent builder bound to WhatsAppScreen; the private constructor makes getIntentBuilder the only
 * way to obtain one, and each call returns a new builder.
 */
package com.gallavio.ui.whatsapp;

import com.gallavio.ui.common.IntentBuilder;

/**
 * Builds the intent that opens the WhatsApp screen (from the settings entry).
 */
public class WhatsAppScreenIntentBuilder extends IntentBuilder {

    public static WhatsAppScreenIntentBuilder getIntentBuilder() {
        return new WhatsAppScreenIntentBuilder();
    }

    private WhatsAppScreenIntentBuilder() {
        super(WhatsAppScreen.class);
    }
}
