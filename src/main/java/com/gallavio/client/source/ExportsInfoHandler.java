package com.gallavio.client.source;

import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is an utility class that handles the set of services an item is exported to.
 * An example of such string is:
 *  facebook SEP 1235999526000 SEP linkedin SEP 1235999516000
 * In plain language: item exported to facebook on date1, exported to linkedin on date2,...
 *
 */
public class ExportsInfoHandler {

    private static final String TAG_LOG = "ExportsInfoHandler";

    /**
     * The separator is the ASCII unit separator control character, so it cannot clash with
     * ordinary service names.
     */
    public static final char SEP = (char)0x1f;
    public static final String EMAIL = "email";

    /**
     * Returns a string that represents the set of services contained in h. containsEmail tells
     * whether an email share is added too
     */
    public static String encode(Hashtable h, boolean containsEmail) {
        // Entries are written in Hashtable enumeration order, which is not stable. Every value
        // must be a Long, or the cast fails.
        StringBuffer encoded = new StringBuffer();
        if (h != null) {
            // Build the string from the Hashtable data
            for(Enumeration e = h.keys(); e.hasMoreElements();) {
                String service = (String) e.nextElement();
                Long date = (Long) h.get(service);
                if (encoded.length() > 0) {
                    encoded.append(SEP);
                }
                encoded.append(service).append(SEP).append(date.toString());
            }
        }

        if (containsEmail) {
            addEmail(encoded);
        }

        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Exports info " + (containsEmail ? " and email share" : " without email share") + " encoded as " + encoded.toString());
        }
        return encoded.toString();
    }

    public static String[] decodeServices(String encodedServices) {
        String[] decodedServices;
        if (encodedServices == null || encodedServices.length() == 0) {
            decodedServices = new String[0];
        } else {
            // Even tokens are service names and odd tokens are dates. With an odd token count, the
            // last name overflows the array of length count/2.
            String[] splitted = StringUtil.split(encodedServices, SEP + "");
            decodedServices = new String[splitted.length / 2];
            for (int i = 0; i < splitted.length; i += 2) {
                decodedServices[i / 2] = splitted[i];
            }
        }
        return decodedServices;
    }

    /**
     * Email has no real date, so "N/A" fills the date slot to keep the name/date pairing intact.
     */
    private static StringBuffer addEmail(StringBuffer encodedServices) {
        if (encodedServices.length() > 0) {
            encodedServices.append(SEP);
        }
        encodedServices.append(EMAIL).append(SEP);
        encodedServices.append("N/A");
        return encodedServices;
    }
}
