/*
 * Escapes and unescapes text against a table of special characters and their entity names, kept in
 * two parallel arrays. Escaping maps each listed character to &name;, and unescaping resolves
 * named entities from the same table plus decimal and hexadecimal numeric references.
 */
package com.gallavio.util;

/**
 * Character entity escaping; {@link #XML} handles the five predefined XML entities.
 */
public class Entities {

    public static final Entities XML = new Entities(
            new char[] {'&', '<', '>', '"', '\''},
            new String[] {"amp", "lt", "gt", "quot", "apos"});

    /**
     * Same length as names; decode and indexOf rely on index i of one matching index i of the
     * other.
     */
    private final char[] chars;
    private final String[] names;

    private Entities(char[] chars, String[] names) {
        this.chars = chars;
        this.names = names;
    }

    public boolean isEscapingRequired(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (indexOf(s.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** Replaces each special character with its entity: "a<b" gives "a&amp;lt;b". */
    public String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int idx = indexOf(c);
            if (idx >= 0) {
                // '&' is itself in the table, so escaping twice is not idempotent: "&" becomes
                // "&amp;" and then "&amp;amp;".
                sb.append('&').append(names[idx]).append(';');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Replaces named entities and numeric references ("&amp;#60;", "&amp;#x3C;") with their
     * characters; unknown entities are left as they are.
     */
    public String unescape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int semi = c == '&' ? s.indexOf(';', i) : -1;
            // At least one character must sit between '&' and the next ';', so "&;" and a lone "&"
            // are copied as they are.
            if (semi > i + 1) {
                String entity = s.substring(i + 1, semi);
                int value = decode(entity);
                if (value >= 0) {
                    sb.appendCodePoint(value);
                    i = semi + 1;
                    continue;
                }
            }
            // On no match only the '&' is copied and scanning resumes at the next character, so
            // the rest of an unknown entity passes through unchanged.
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private int decode(String entity) {
        if (entity.startsWith("#")) {
            try {
                // "#x3C" is read as hex 3C and "#60" as decimal 60, both '<'; "#", "#x" or
                // non-digits throw NumberFormatException and give -1, and a negative such as "#-5"
                // fails the value >= 0 check in unescape.
                if (entity.length() > 1 && (entity.charAt(1) == 'x' || entity.charAt(1) == 'X')) {
                    return Integer.parseInt(entity.substring(2), 16);
                }
                return Integer.parseInt(entity.substring(1));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(entity)) {
                return chars[i];
            }
        }
        return -1;
    }

    private int indexOf(char c) {
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == c) {
                return i;
            }
        }
        return -1;
    }
}
