package com.gallavio.client.localization;

import java.util.List;

/**
 * Interface with useful functions for Localization
 *
 */
public interface Localization {
    /**
     * usual prefix for error messages in the app resources files
     */
    String USER_MESSAGE_FOR_ERROR_PREFIX = "user_message_for_error__";
    
    /**
     * The implementations here treat a returned value equal to the key as meaning the key is
     * missing.
     */
    String getLanguage(String key);
    String getDateFormattedLikeOSSettings(long date);
    String getDateFormattedLikeOSSettingsForCover(long date);
    String getRangeDateFormattedLikeOSSettingsForCover(long startDate, long endDate);
    
    /***
     * @deprecated
     * Use getDateFormattedLikeOSSettings instead
     */
    @Deprecated
    String getDate(long date);
    String getWeekDay(long date);
    String getMonthYear(long date);
    String getTime(long date);

    /**
     * Gets a specific string
     * @param stringKey the language key to use
     * @param tag a specific tag number (first example: item<tag> to 'item1' to extract item1
     * @return String the language 
     */
    String getLanguageWithTag(String stringKey, String tag);

    /**
     * Gets a specific string with source name
     * @param stringKey the language key to use
     * @param sourceName the name of the source
     * @return String the language 
     */
    String getLanguageWithSource(String stringKey, String sourceName);

    /**
     * Gets a specific string with service name
     * @param stringKey the language key to use
     * @param serviceName the name of the service
     * @return String the language
     */
    String getLanguageWithService(String stringKey, String serviceName);
    
    /**
     * Get the possible languages for a certain language key considering that 
     * to display the information we need more than one localized string. This is achieved
     * using a specific following the naming convention of getting 
     * the language from the stringKey, the LIST_TEMPLATE_SEPARATOR 
     * and the position in the list, as example, having in the language file:
     * 
     * The first fictional paragraph is ...
     * foo_paragraph__0
     * 
     * The second fictional paragraph is ...
     * foo_paragraph__1
     * 
     * With this naming convention we can define unlimited number of lines
     * to display, in the example the returning list must have the size 2, each
     * element is a line in the fictional paragraph. 
     * To this end, we need a certain convention when specifying the languages in the
     * properties file.
     * 
     * @param stringKey the language code
     * @return the List with the languages list
     */
    List<String> getLanguageList(String stringKey);

    boolean isKeyPresent(String stringKey);

    /**
     * Get the right number dependent template for the given locale identifier and
     * the given number.
     * The given locale is prepended to the number suffix.
     * 
     * @param stringKey the base language code
     * @param countryCode the optional country code, null if no country specific is needed
     * @param number the number, must be positive or 0
     * @return the localized string for the given number and country code
     */
    String getLanguageWithNumber(String stringKey, String countryCode, int number);
    
    /**
     * Get the right number dependent template.
     * In this case we have only one language param because so often we have a language
     * for the plural version and other for the singular version and we can distinguish
     * the two cases only with the number sent as input.
     * The number must be positive or 0.
     * @param stringKey the base language code
     * @param number the number
     * @return the localized string for the given number
     */
    String getLanguageWithNumber(String stringKey, int number);

    /**
     * Without a translation for the code, the generic error message is returned.
     */
    String getLanguageWithErrorCode(String errorCode);
    String getLanguageWithErrorCode(String errorCode, String context);

    String getLanguageGenericErrorWithContext(String context);

    /**
     * Return the localized string associated with the given key appended by
     * the media type. It is useful to build the string used to get the title
     * of an AlertDialog when the title must change according with the
     * specified media type (picture, video, music, media).
     *
     * @param stringKey the base language code
     * @param mediaType the media type
     *
     * @return the localized String
     * */
    String getLanguageWithMediaType(String stringKey, String mediaType);

    /**
     * Same as getLanguage, but takes a variable number of suffixes appended
     * to the key.
     * @param stringKey the base language code
     * @param suffix the suffixes to append to the key
     * @return the localized String
     */
    String getLanguageWithSuffixes(String stringKey, String... suffix);
}
