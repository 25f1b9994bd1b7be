/*
 * Looks up strings at runtime by resource name through getIdentifier. Dates come from Android's
 * DateFormat and DateUtils, which follow the device settings, or from SimpleDateFormat with a
 * locale built from the locale resources. Count-dependent strings take a template from the base
 * class, fall back to the plain key, and then have ${N} replaced.
 */
package com.gallavio.android;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.gallavio.client.localization.BasicLocalization;
import com.gallavio.client.localization.Localization;
import com.gallavio.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import be.basecompany.basecloud.R;

/**
 * Localization backed by the application string resources: a language key is the name of a
 * string resource. A key without a resource is returned as it is (see BasicLocalization).
 */
public class AndroidLocalization extends BasicLocalization {

    private static final String TAG_LOG = AndroidLocalization.class.getSimpleName();

    private final Context context;

    public AndroidLocalization(Context context) {
        // The application context is kept when there is one, so holding this object does not keep
        // an activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Localization from(Context context) {
        return new AndroidLocalization(context);
    }

    /**
     * The app locale, from the locale_language/locale_country resources.
     */
    public Locale getLocaleFromResources() {
        String language = context.getString(R.string.locale_language);
        String country = context.getString(R.string.locale_country);
        return new Locale(language, country);
    }

    @Override
    public String getLanguage(String key) {
        if (key == null) {
            return null;
        }
        // getIdentifier returns 0 when the app package has no string resource of that name.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (id == 0) {
            Log.debug(TAG_LOG, "Missing language key: " + key);
            return key;
        }
        return context.getString(id);
    }

    @Override
    public String getLanguageWithTag(String stringKey, String tag) {
        // The tag, source and service variants all use the same suffix lookup in the base class.
        return getLanguageWithSuffixes(stringKey, tag);
    }

    @Override
    public String getLanguageWithSource(String stringKey, String sourceName) {
        return getLanguageWithSuffixes(stringKey, sourceName);
    }

    @Override
    public String getLanguageWithService(String stringKey, String serviceName) {
        return getLanguageWithSuffixes(stringKey, serviceName);
    }

    @Override
    public String getLanguageWithNumber(String stringKey, String countryCode, int number) {
        String template = getTemplate(stringKey, countryCode, number, true);
        // The compared key is the most specific one; e.g. key "items", country "be" and number 5
        // give items + LIST_TEMPLATE_SEPARATOR + "be_n".
        if (template.equals(getLastKey(stringKey, countryCode, number))) {
            // No number specific string: fall back to the base key
            template = getLanguage(stringKey);
        }
        // Every ${N} is replaced by the number; e.g. "${N} contacts" with 3 gives "3 contacts".
        return template.replace("${N}", String.valueOf(number));
    }

    @Override
    public String getLanguageWithNumber(String stringKey, int number) {
        // A null country code adds no country part to the key.
        return getLanguageWithNumber(stringKey, null, number);
    }

    private String getLastKey(String stringKey, String countryCode, int number) {
        // Any count other than 0, 1 or 2, negatives included, uses the "n" suffix.
        String suffix = number == 0 ? "0" : number == 1 ? "1" : number == 2 ? "2" : "n";
        StringBuilder sb = new StringBuilder(stringKey).append(LIST_TEMPLATE_SEPARATOR);
        if (countryCode != null && countryCode.length() > 0) {
            sb.append(countryCode).append("_");
        }
        return sb.append(suffix).toString();
    }

    @Override
    public String getDateFormattedLikeOSSettings(long date) {
        // Short date in the order set in the device settings.
        return DateFormat.getDateFormat(context).format(new Date(date));
    }

    @Override
    public String getDateFormattedLikeOSSettingsForCover(long date) {
        // Abbreviated month with the year always shown, in the device locale.
        return DateUtils.formatDateTime(context, date,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
    }

    @Override
    public String getRangeDateFormattedLikeOSSettingsForCover(long startDate, long endDate) {
        return DateUtils.formatDateRange(context, startDate, endDate,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
    }

    @Override
    @Deprecated
    public String getDate(long date) {
        // Kept only as a delegate to the settings-based format.
        return getDateFormattedLikeOSSettings(date);
    }

    @Override
    public String getWeekDay(long date) {
        // EEEE gives the full weekday name in the resource locale, not the device locale.
        return new SimpleDateFormat("EEEE", getLocaleFromResources()).format(new Date(date));
    }

    @Override
    public String getMonthYear(long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        // Full month name and four-digit year in the resource locale.
        return new SimpleDateFormat("MMMM yyyy", getLocaleFromResources()).format(cal.getTime());
    }

    @Override
    public String getTime(long date) {
        // Follows the device's 12- or 24-hour setting.
        return DateFormat.getTimeFormat(context).format(new Date(date));
    }
}
