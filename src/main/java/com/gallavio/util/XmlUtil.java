package com.gallavio.util;

/**
 * XML escaping helpers backed by {@link Entities#XML}.
 *
 * Only the methods that we currently need are wrapped, not all of them.
 */
public class XmlUtil {

    private XmlUtil() {
    }

    /**
     * A null input returns null instead of throwing.
     */
    public static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        return Entities.XML.escape(s);
    }

    /**
     * A null input needs no escaping, so this returns false.
     */
    public static boolean isEscapingRequired(String s) {
        if (s == null) {
            return false;
        }
        return Entities.XML.isEscapingRequired(s);
    }

    /**
     * A null input returns null instead of throwing.
     */
    public static String unescapeXml(String s) {
        if (s == null) {
            return null;
        }
        return Entities.XML.unescape(s);
    }

}
