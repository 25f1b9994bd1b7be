package com.gallavio.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;

import com.gallavio.client.controller.Controller;

import java.util.Locale;

/**
 * Context wrapper that forces the app locale on the wrapped context.
 */
public class LocalizedContextWrapper extends ContextWrapper {

    public LocalizedContextWrapper(Context base) {
        super(base);
    }

    /**
     * Overrides the locale of the given context's configuration with the app locale
     * and returns a wrapper around the resulting context.
     */
    @SuppressWarnings("deprecation")
    public static ContextWrapper wrap(Context context) {
        Configuration config = context.getResources().getConfiguration();
        AndroidLocalization loc = (AndroidLocalization) Controller.getInstance().getLocalization();
        Locale sysLocale = loc.getLocaleFromResources();

        // Also changes the JVM default locale, so locale-sensitive formatting anywhere in the
        // process follows the app locale.
        Locale.setDefault(sysLocale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setSystemLocale(config, sysLocale);
        } else {
            setSystemLocaleLegacy(config, sysLocale);
        }

        // Returns a new context built from the edited configuration; the base context is not
        // changed.
        context = context.createConfigurationContext(config);

        return new LocalizedContextWrapper(context);
    }

    @SuppressWarnings("deprecation")
    public static void setSystemLocaleLegacy(Configuration config, Locale sysLocale){
        config.locale = sysLocale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setSystemLocale(Configuration config, Locale sysLocale){
        config.setLocale(sysLocale);
    }

}
