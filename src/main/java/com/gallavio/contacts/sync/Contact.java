/*
 * Converts contacts to and from vCard text. toVCard writes each non-empty field as one property
 * with a UTF-8 charset, escaping backslashes, semicolons and line breaks. fromVCard unfolds
 * continued lines, reads each property with its first type parameter, decodes quoted-printable
 * values and undoes the escaping. Addresses stay in their escaped, semicolon-joined form inside
 * Field.value: address builds them and addressParts takes them apart, so they are never escaped
 * twice. Properties that are not recognized are skipped on reading.
 */
package com.gallavio.contacts.sync;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A contact as exchanged with the server: a vCard 2.1. Properties kept: N, FN, TEL, EMAIL, ADR,
 * ORG, TITLE, NOTE, BDAY, URL. TEL/EMAIL/ADR carry one type (e.g. CELL, HOME, WORK).
 */
public class Contact {

    /** A typed value: a phone number, an e-mail or an address (ADR's ';'-separated parts). */
    public static class Field {
        /**
         * The type parameter written after the property name, such as CELL; fromVCard sets OTHER
         * when the line has none.
         */
        public final String type;
        /**
         * Plain text for phones and e-mails; for addresses, the parts escaped and joined with ';'.
         */
        public final String value;

        public Field(String type, String value) {
            this.type = type;
            this.value = value;
        }
    }

    /** family, given, middle, prefix, suffix */
    public final String[] name = new String[5];
    public String displayName;
    public final List<Field> phones = new ArrayList<Field>();
    public final List<Field> emails = new ArrayList<Field>();
    public final List<Field> addresses = new ArrayList<Field>();
    /**
     * Only the first ORG part is read back. Because toVCard escapes it, a company name containing
     * ';' survives a round trip.
     */
    public String company;
    public String title;
    public String note;
    /**
     * Kept as text and never parsed as a date.
     */
    public String birthday;
    public final List<String> urls = new ArrayList<String>();

    public String toVCard() {
        StringBuilder sb = new StringBuilder("BEGIN:VCARD\r\nVERSION:2.1\r\n");
        sb.append("N;CHARSET=UTF-8:");
        // N is always written, even when every part is null: five empty parts give
        // N;CHARSET=UTF-8:;;;;.
        for (int i = 0; i < name.length; i++) {
            sb.append(i > 0 ? ";" : "").append(escape(name[i]));
        }
        sb.append("\r\n");
        line(sb, "FN", displayName);
        for (Field f : phones) {
            // The type is written as a bare parameter, so a CELL phone becomes
            // TEL;CELL;CHARSET=UTF-8:.
            line(sb, "TEL;" + f.type, f.value);
        }
        for (Field f : emails) {
            line(sb, "EMAIL;INTERNET;" + f.type, f.value);
        }
        for (Field f : addresses) {
            // the parts are already escaped and ';'-separated
            sb.append("ADR;").append(f.type).append(";CHARSET=UTF-8:").append(f.value).append("\r\n");
        }
        line(sb, "ORG", company);
        line(sb, "TITLE", title);
        line(sb, "NOTE", note);
        line(sb, "BDAY", birthday);
        for (String u : urls) {
            line(sb, "URL", u);
        }
        return sb.append("END:VCARD\r\n").toString();
    }

    /**
     * Skips null and empty values, so a field that was never set adds no line.
     */
    private static void line(StringBuilder sb, String prop, String value) {
        if (value != null && value.length() > 0) {
            sb.append(prop).append(";CHARSET=UTF-8:").append(escape(value)).append("\r\n");
        }
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        // Backslashes are escaped first, so the backslashes added for ';' and newlines are not
        // doubled. CRLF is replaced before a lone LF, so it becomes one escaped newline rather
        // than two.
        return s.replace("\\", "\\\\").replace(";", "\\;").replace("\r\n", "\\n").replace("\n", "\\n");
    }

    /**
     * Drops each backslash and keeps the character after it, except that an escaped n or N becomes
     * a newline; an escaped ';' gives ';'. A lone trailing backslash is kept. An empty result
     * returns null, so empty fields read back as null.
     */
    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                sb.append(n == 'n' || n == 'N' ? '\n' : n);
            } else {
                sb.append(c);
            }
        }
        String r = sb.toString();
        return r.length() > 0 ? r : null;
    }

    /** Splits on ';' not preceded by '\'. */
    private static List<String> splitParts(String s) {
        // Parts stay escaped: a\;b;c splits into a\;b and c. Input with no ';' gives one part, and
        // empty input gives one empty part.
        List<String> parts = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\\') {
                // Skips the escaped character, so an escaped ';' never counts as a separator.
                i++;
            } else if (s.charAt(i) == ';') {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(s.substring(start));
        return parts;
    }

    public static Contact fromVCard(String vcard) {
        Contact c = new Contact();
        // unfold continuation lines (and quoted-printable soft breaks)
        String text = vcard.replace("=\r\n", "").replace("\r\n ", "").replace("\r\n\t", "")
                .replace("\n ", "");
        // Accepts both CRLF and bare LF line ends.
        for (String raw : text.split("\r?\n")) {
            int colon = raw.indexOf(':');
            // Lines without ':' are ignored. BEGIN, VERSION and END do have one, and they fall
            // through the property checks below unmatched.
            if (colon < 0) {
                continue;
            }
            // Everything before the first ':' is the name and its parameters, so a ':' inside the
            // value, as in a URL, stays in the value.
            String[] params = raw.substring(0, colon).split(";");
            String prop = params[0].toUpperCase();
            // Drops a group prefix, so ITEM1.EMAIL is read as EMAIL.
            int dot = prop.indexOf('.');
            if (dot >= 0) {
                prop = prop.substring(dot + 1);
            }
            String value = raw.substring(colon + 1);
            String type = null;
            for (int i = 1; i < params.length; i++) {
                String p = params[i].toUpperCase();
                // Decoding happens while the parameters are scanned, before unescape, and also for
                // properties that are skipped later.
                if (p.equals("ENCODING=QUOTED-PRINTABLE") || p.equals("QUOTED-PRINTABLE")) {
                    value = decodeQuotedPrintable(value);
                } else if (!p.startsWith("CHARSET") && !p.equals("INTERNET") && !p.equals("PREF")) {
                    // Only the first parameter that is not a charset, INTERNET or PREF sets the
                    // type, with any TYPE= removed. For example, TEL;TYPE=WORK;PREF;VOICE gives
                    // WORK.
                    type = type == null ? p.replace("TYPE=", "") : type;
                }
            }
            if (type == null) {
                type = "OTHER";
            }
            // Single-valued properties keep their last occurrence, while TEL, EMAIL, ADR and URL
            // add one entry per line.
            if ("N".equals(prop)) {
                List<String> parts = splitParts(value);
                // N parts beyond five are ignored, and missing ones leave their name entry null.
                for (int i = 0; i < c.name.length && i < parts.size(); i++) {
                    c.name[i] = unescape(parts.get(i));
                }
            } else if ("FN".equals(prop)) {
                c.displayName = unescape(value);
            } else if ("TEL".equals(prop)) {
                c.phones.add(new Field(type, unescape(value)));
            } else if ("EMAIL".equals(prop)) {
                c.emails.add(new Field(type, unescape(value)));
            } else if ("ADR".equals(prop)) {
                // Stored still escaped; addressParts reads its parts.
                c.addresses.add(new Field(type, value));
            } else if ("ORG".equals(prop)) {
                // Keeps only the organization name and drops any unit parts after ';'.
                c.company = unescape(splitParts(value).get(0));
            } else if ("TITLE".equals(prop)) {
                c.title = unescape(value);
            } else if ("NOTE".equals(prop)) {
                c.note = unescape(value);
            } else if ("BDAY".equals(prop)) {
                c.birthday = unescape(value);
            } else if ("URL".equals(prop)) {
                String u = unescape(value);
                // An empty URL unescapes to null and is not added.
                if (u != null) {
                    c.urls.add(u);
                }
            }
        }
        return c;
    }

    /** The ADR parts: post office box, extended, street, city, region, postal code, country. */
    public static List<String> addressParts(Field address) {
        List<String> parts = splitParts(address.value);
        List<String> result = new ArrayList<String>();
        // Always returns seven entries, padding missing parts with null and turning empty ones
        // into null. For example, ;;Main St 1;Springfield;;12345; gives null, null, Main St 1,
        // Springfield, null, 12345, null.
        for (int i = 0; i < 7; i++) {
            result.add(i < parts.size() ? unescape(parts.get(i)) : null);
        }
        return result;
    }

    public static Field address(String type, String street, String city, String region,
                                String postcode, String country) {
        // Leaves the post office box and extended parts empty, and a null argument becomes an
        // empty part. So address(HOME, Main St 1, Springfield, null, 12345, null) has the value
        // ;;Main St 1;Springfield;;12345;.
        return new Field(type, ";;" + escape(street) + ";" + escape(city) + ";" + escape(region)
                + ";" + escape(postcode) + ";" + escape(country));
    }

    private static String decodeQuotedPrintable(String s) {
        // Collects bytes and decodes them as UTF-8 only at the end, so a multi-byte character
        // spread over several escapes comes out whole.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // An '=' needs two following characters to be an escape; for example, =41 writes the
            // byte 0x41, which decodes to A.
            if (c == '=' && i + 2 < s.length()) {
                try {
                    out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape: keep the character
                }
            }
            out.write(c);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
