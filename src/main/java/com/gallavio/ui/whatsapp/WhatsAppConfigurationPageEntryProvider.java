/*
 * Supplies the WhatsApp entry for the configuration page: a WhatsApp icon, the localized
 * menu_whatsapp label, and a click action that starts the WhatsApp screen through the navigation
 * manager using the stored context.
 */
package com.gallavio.ui.whatsapp;

import android.content.Context;
import android.content.Intent;

import com.gallavio.client.controller.ConfigurationPageEntry;
import com.gallavio.client.localization.Localization;
import com.gallavio.ui.common.INavigationManager;
import com.gallavio.whatsapp.IWhatsAppConfigurationPageEntryProvider;

import org.jetbrains.annotations.NotNull;

public class WhatsAppConfigurationPageEntryProvider implements IWhatsAppConfigurationPageEntryProvider {

    private final Context context;
    private final INavigationManager navigationManager;
    private final Localization localization;

    public WhatsAppConfigurationPageEntryProvider(Context context, INavigationManager navigationManager, Localization localization) {
        this.context = context;
        this.navigationManager = navigationManager;
        this.localization = localization;
    }

    @NotNull
    @Override
    public ConfigurationPageEntry createConfigurationPageEntry() {
        // The intent is built inside the click lambda, so each tap builds a fresh one instead of
        // reusing an intent made here.
        return new ConfigurationPageEntry(
                ConfigurationPageEntry.Icon.whatsapp,
                localization.getLanguage("menu_whatsapp"),
                ( view) -> navigationManager.startActivity(context, createIntentForWhatsAppScreen()),
                false);

    }

    private Intent createIntentForWhatsAppScreen() {
        return WhatsAppScreenIntentBuilder.getIntentBuilder().build(context);
    }
}
