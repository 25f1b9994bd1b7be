package com.gallavio.client.localization;

import com.gallavio.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Abstract class that implements useful functions for the
 * Localization that needs to override the get language method
 * in particular to load the language to use by its own. This is
 * generally needed when we have to load it with the application context
 *
 */
public abstract class BasicLocalization implements Localization {
    private static final String TAG_LOG = BasicLocalization.class.getSimpleName();

    // Separator placed between a language key and each of its suffixes
    // (list index, country code, number suffix, context, media type).
    public static final String LIST_TEMPLATE_SEPARATOR = "__";

    /**
     * For example, "upload" gives "__upload". A null or empty context gives "", so the key stays
     * unsuffixed.
     */
    protected String getContextSuffix(String context) {
        if (StringUtil.isNotNullNorEmpty(context)) {
            return LIST_TEMPLATE_SEPARATOR + context;
        }
        return "";
    }

    /**
     * Gets a specific string
     * @param errorCode the error code corresponding to the language
     * @return String the language
     */
    public String getLanguageWithErrorCode(String errorCode) {
        return getLanguageWithErrorCode(errorCode, null);
    }

    /**
     * Gets a specific string with error code and context
     * @param errorCode the error code corresponding to the language
     * @param context the error context corresponding to the language, not mandatory
     * @return String the language
     */
    public String getLanguageWithErrorCode(String errorCode, String context) {
        // Dashes in the code become underscores. For example, "HTTP-401" with context "x" gives
        // "user_message_for_error__HTTP_401__x". getLanguage returning the key itself means no
        // translation exists, so the generic message for the context is used instead.
        String stringKey = USER_MESSAGE_FOR_ERROR_PREFIX + errorCode.replace("-", "_") + getContextSuffix(context);
        String language = getLanguage(stringKey);
        if(language.equals(stringKey)) {
            return getLanguageGenericErrorWithContext(context);
        }
        return language;
    }

    public String getLanguageGenericErrorWithContext(String context) {
        // With no contextual generic message, this falls back through getLanguageWithErrorCode
        // with a null context, which builds a key with the error prefix applied twice. If that key
        // is also missing, this method is re-entered with a null context.
        String stringKey = USER_MESSAGE_FOR_ERROR_PREFIX + "generic" + getContextSuffix(context);
        String language = getLanguage(stringKey);
        if(language.equals(stringKey) && StringUtil.isNotNullNorEmpty(context)) {
            return getLanguageWithErrorCode(USER_MESSAGE_FOR_ERROR_PREFIX + "generic");
        }
        return language;
    }
    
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
    public List<String> getLanguageList(String stringKey) {
        ArrayList<String> list = new ArrayList<String>();

        // Indices are probed from 0 upward until the first missing key. For example, keys __0, __1
        // and __3 yield only two lines, because the gap stops the loop.
        for (int i = 0;; i++) {
            String tempKey = getListTemplate(stringKey, i);
            if (isKeyPresent(tempKey)) {
                list.add(getLanguage(getListTemplate(stringKey, i)));
            } else {
                break;
            }
        }
        return list;
    }

    public boolean isKeyPresent(String stringKey) {
        // A key counts as present when getLanguage returns something other than the key itself.
        return !getLanguage(stringKey).equals(stringKey);
    }

    /**
     * Get the list template key, made of the language identifier, the
     * LIST_TEMPLATE_SEPARATOR and the line number.
     * @param stringKey the language identifier to be prepended
     * @param index the line number
     * @return the key of the given line
     */
    protected String getListTemplate(String stringKey, int index) {
        StringBuffer buf = new StringBuffer(stringKey).append(LIST_TEMPLATE_SEPARATOR).append(index);
        return buf.toString();
    }

    /**
     * Get the right template for the given locale identifier and
     * the given number. If the number is 0 then a zero is appended,
     * if is 1 then a '1' is appended, if is 2 then a '2' is appended,
     * otherwise 'n' is appended.
     * The given locale is prepended to the above mentioned suffix.
     *
     * @param stringKey the base language code
     * @param countryCode the optional country code, null if no country specific is needed
     * @param number the number, must be positive
     * @param numberSpecific if the number specific should used
     * @return the language found, or the base key if no suffix is needed
     */
    protected String getTemplate(String stringKey, String countryCode, int number, boolean numberSpecific) {
        // With numberSpecific, 0, 1 and 2 get their own suffix and every other value, negatives
        // included, gets "n".
        String numberSuffix = null;
 
        // Check if we need the number dependent string
        if(numberSpecific) {
            if(number == 0) {
                numberSuffix = "0";
            } else if(number == 1) {
                numberSuffix = "1";
            } else if(number == 2) {
                numberSuffix = "2";
            } else {
                numberSuffix = "n";
            }
        }
        
        StringBuffer buf = new StringBuffer(stringKey);
        String actualStringKey = null;
        
        // For example, "foo" with country "it" and number 5 looks up "foo__it_n". The null checks
        // below apply only when getLanguage returns null for a missing key.
        if (StringUtil.isNotNullNorEmpty(countryCode) && numberSuffix != null) {
            // Both the number and the country code need to be added after the key
            actualStringKey = getLanguage(buf.append(LIST_TEMPLATE_SEPARATOR)
                                          .append(countryCode)
                                          .append("_")
                                          .append(numberSuffix)
                                          .toString());
            if(actualStringKey == null) {
                buf = new StringBuffer(stringKey);
                buf.append(LIST_TEMPLATE_SEPARATOR)
                   .append(countryCode)
                   .append("_")
                   .append(numberSuffix);
                getLanguage(buf.toString());
                // Try again with the country code appended once more
                actualStringKey =  getLanguage(buf.append(LIST_TEMPLATE_SEPARATOR)
                                               .append(countryCode).toString());
            }
        } else if(numberSuffix != null) {
            // Just the number suffix needs to be added
            actualStringKey =  getLanguage(buf.append(LIST_TEMPLATE_SEPARATOR).append(numberSuffix).toString());
        } else if(StringUtil.isNotNullNorEmpty(countryCode)) {
            // Just the locale needs to be added
            actualStringKey = getLanguage(buf.append(LIST_TEMPLATE_SEPARATOR).append(countryCode).toString());
        } else {
            // No suffix is needed, so the raw key is returned without a lookup, which differs from
            // the fallback below.
            actualStringKey = stringKey;
        }
 
        // If no language was found with the suffixes fall back to the base key
        if(actualStringKey == null) {
            actualStringKey = getLanguage(stringKey);
        }
        return actualStringKey;
    }

    public String getLanguageWithMediaType(String stringKey, String mediaType) {
        return getLanguage(stringKey + LIST_TEMPLATE_SEPARATOR + mediaType);
    }

    /**
     * Suffixes are dropped from the right until a key resolves. For example, ("k","a","b") tries
     * "k__a__b", then "k__a", then "k". With no suffixes left, the result of looking up the base
     * key is returned even when it is not found.
     */
    public String getLanguageWithSuffixes(String stringKey, String... suffix) {
        String completeStringKey = computeCompleteKey(stringKey, suffix);
        String language = getLanguage(completeStringKey);

        // get language with max suffix until it finds the first one that works
        if(language.equals(completeStringKey) && suffix.length > 0) {
            String[] subSuffix = Arrays.copyOfRange(suffix, 0, suffix.length - 1);
            return getLanguageWithSuffixes(stringKey, subSuffix);
        }

        return language;
    }


    private String computeCompleteKey(String stringKey, String... suffix) {
        String completeStringKey = stringKey;
        for(String s : suffix) {
            completeStringKey += LIST_TEMPLATE_SEPARATOR + s;
        }
        return completeStringKey;
    }
}
