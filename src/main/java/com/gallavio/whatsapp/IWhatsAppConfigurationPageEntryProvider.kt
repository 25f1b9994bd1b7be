/*
 * Declares the contract for building a WhatsApp ConfigurationPageEntry on demand.
 */
package com.gallavio.whatsapp

import com.gallavio.client.controller.ConfigurationPageEntry

interface IWhatsAppConfigurationPageEntryProvider {
    fun createConfigurationPageEntry(): ConfigurationPageEntry
}
