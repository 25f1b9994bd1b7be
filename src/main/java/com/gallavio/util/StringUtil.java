/*
 * Stateless string helpers used across the client. Null handling differs per method: many return
 * null or a neutral value for null input, while split, join, escape, getUrlQueryParameters and
 * both extractAddressFromUrl methods expect a non-null string. The size helpers share binary units
 * and the formatOneDecimal rounding. The URL helpers share the scheme detection of
 * getProtocolFromUrl, and the query parser and the masking helper both walk the raw query text.
 */
package com.gallavio.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * String helpers: null checks, splitting and joining, URL handling, file names and sizes.
 */
public class StringUtil {

    private static final String TAG_LOG = "StringUtil";

    /**
     * Binary units: 1 KB is 1024 bytes, 1 MB is 1024 KB and 1 GB is 1024 MB.
     */
    private static final long KB = 1024L;
    private static final long MB = 1024L * KB;
    private static final long GB = 1024L * MB;

    /** Query parameters whose values are masked by {@link #hideSensitiveDataInUrl}. */
    private static final String[] SENSITIVE_PARAMETERS = {
            "password", "validationkey", "jsessionid", "token", "code", "client_secret", "secret"
    };
    /**
     * Written in place of each masked value, whatever its length.
     */
    private static final String MASK = "********";

    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** An optional leading +, then digits with optional spaces, dots, dashes or brackets. */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^\\+?[0-9 .()-]+$");

    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotNullNorEmpty(String s) {
        return !isNullOrEmpty(s);
    }

    public static boolean areEqualOrBothNull(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Replaces every occurrence of the literal string from with to (no regular expressions). */
    public static String replaceAll(String source, String from, String to) {
        // A null or empty from would match everywhere, so source is returned as it is; a null to
        // deletes the matches.
        if (source == null || isNullOrEmpty(from)) {
            return source;
        }
        if (to == null) {
            to = "";
        }
        StringBuilder sb = new StringBuilder();
        int start = 0;
        int idx;
        while ((idx = source.indexOf(from, start)) >= 0) {
            sb.append(source, start, idx).append(to);
            // Searching resumes after the match, so replacements are never rescanned: "aaa" with
            // "a" to "aa" gives "aaaaaa".
            start = idx + from.length();
        }
        sb.append(source.substring(start));
        return sb.toString();
    }

    /** Replaces every occurrence of the character from with to. */
    public static String replaceAll(String source, char from, char to) {
        return source == null ? null : source.replace(from, to);
    }

    /**
     * Splits s on every occurrence of sep. Empty elements are kept, also at either end:
     * "a,,b" gives "a", "", "b" and ",a," gives "", "a", "".
     */
    public static String[] split(String s, String sep) {
        Vector<String> parts = new Vector<String>();
        int start = 0;
        int idx;
        // With an empty sep the loop stops at once, so the whole string comes back as the single
        // element.
        while ((idx = s.indexOf(sep, start)) >= 0 && sep.length() > 0) {
            parts.addElement(s.substring(start, idx));
            start = idx + sep.length();
        }
        parts.addElement(s.substring(start));
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * The separator goes only between elements: [a, b] with ", " gives "a, b". An empty collection
     * gives the empty string, and elements are written with their toString, null as null.
     */
    public static String join(Collection<?> values, String sep) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<?> it = values.iterator(); it.hasNext(); ) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(sep);
            }
        }
        return sb.toString();
    }

    /** "a,b,c" for the given values; null for a null collection. */
    public static String toCommaSeparatedList(Collection<?> values) {
        return values == null ? null : join(values, ",");
    }

    public static int lastIndexOf(String s, char c) {
        return s == null ? -1 : s.lastIndexOf(c);
    }

    /** Escapes \, % and _ with \ for a LIKE clause with ESCAPE '\'. */
    public static String escape(String s) {
        // Example: "50%_off" becomes "50\%\_off"; a backslash is doubled so it stays literal.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '%' || c == '_') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** Upper-cases the first letter of every space separated word: "my photos" gives "My Photos". */
    public static String capitalizeFirsts(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        boolean first = true;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append(first ? Character.toUpperCase(c) : c);
            // The next character is capitalized only when this one is whitespace (tabs and
            // newlines included), so "a  b" gives "A  B" and the very first character is always
            // upper-cased.
            first = Character.isWhitespace(c);
        }
        return sb.toString();
    }

    /** True for null and for strings with no upper case characters. */
    public static boolean isAllLowercase(String s) {
        // Compares with the English lower-case form, so digits and symbols alone count as lower
        // case.
        return s == null || s.equals(s.toLowerCase(Locale.ENGLISH));
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }

    /** At least 6 digits, optionally with a leading + and spaces, dots, dashes or brackets. */
    public static boolean isValidPhoneNumber(String number) {
        // The pattern only restricts the allowed characters; the digit count below does the length
        // check.
        if (number == null || !PHONE_PATTERN.matcher(number).matches()) {
            return false;
        }
        int digits = 0;
        for (int i = 0; i < number.length(); i++) {
            if (Character.isDigit(number.charAt(i))) {
                digits++;
            }
        }
        // Counts digits only: "+39 (02) 123-45" has 9 digits and passes, "12-34" has 4 and fails,
        // and more than 15 also fails.
        return digits >= 6 && digits <= 15;
    }

    /** The lower case hex MD5 of the UTF-8 bytes of s. */
    public static String md5String(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0 to 255, so each byte prints as
                // exactly two hex digits and the result has 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // MD5 and UTF-8 are required on every Java platform, so reaching this is treated as a
            // programming error.
            throw new IllegalStateException(e);
        }
    }

    /** text with span applied to the first occurrence of subText (no span if it does not occur). */
    public static SpannableStringBuilder setTextWithSpan(String text, String subText, Object span) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        int start = text.indexOf(subText);
        // An empty subText would be found at index 0, so it is excluded. The exclusive flags keep
        // text inserted at either edge outside the span.
        if (start >= 0 && subText.length() > 0) {
            sb.setSpan(span, start, start + subText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    // ------------------------------------------------------------------ files

    /** The part after the last dot of the name ("JPG" for "a.b.JPG"), or null if there is none. */
    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        // The last slash of either kind marks the start of the name, so a dot in a folder name is
        // ignored: "dir.v2/file" gives null.
        int sep = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        // A trailing dot also means no extension: "file." gives null, while ".bashrc" gives
        // "bashrc".
        if (dot < 0 || dot < sep || dot == fileName.length() - 1) {
            return null;
        }
        return fileName.substring(dot + 1);
    }

    /** The name without its last ".extension"; a name without extension is returned as is. */
    public static String removeExtensionFromFilename(String fileName) {
        String ext = getFileExtension(fileName);
        if (ext == null) {
            return fileName;
        }
        // Cuts the extension and its dot: "a.b.JPG" gives "a.b".
        return fileName.substring(0, fileName.length() - ext.length() - 1);
    }

    // ------------------------------------------------------------------ sizes and durations

    /** The size in MB or, from 1 GB up, in GB with at most one decimal: "2 GB", "1.5 GB", "300 MB". */
    public static String getFormattedSize(long bytes, String mbUnit, String gbUnit) {
        if (bytes >= GB) {
            // 1610612736 bytes is exactly 1.5 GB and gives "1.5 GB"; 314572800 bytes gives "300
            // MB".
            return formatOneDecimal((double) bytes / GB) + " " + gbUnit;
        }
        // Below 1 GB the unit is always MB, so 51200 bytes (50 KB) rounds to "0 MB".
        return formatOneDecimal((double) bytes / MB) + " " + mbUnit;
    }

    /** The localization key (a "${N}" pattern) for the unit that fits the size. */
    public static String getSizeMeasure(Long size) {
        // A null size counts as 0 bytes. The thresholds match those of getTheSameUnitsSizeValue,
        // so the key and the number always agree.
        long s = size != null ? size.longValue() : 0;
        if (s >= GB) {
            return "size_measure_gb";
        } else if (s >= MB) {
            return "size_measure_mb";
        } else if (s >= KB) {
            return "size_measure_kb";
        }
        return "size_measure_bytes";
    }

    /** The number for the unit chosen by {@link #getSizeMeasure}: 1536 gives "1.5". */
    public static String getTheSameUnitsSizeValue(Long size) {
        long s = size != null ? size.longValue() : 0;
        if (s >= GB) {
            return formatOneDecimal((double) s / GB);
        } else if (s >= MB) {
            return formatOneDecimal((double) s / MB);
        } else if (s >= KB) {
            return formatOneDecimal((double) s / KB);
        }
        // Bytes are shown as a whole number, without decimals.
        return String.valueOf(s);
    }

    /** A duration in milliseconds as "m:ss", or "h:mm:ss" from one hour up. */
    public static String getStringDuration(long millis) {
        // Integer division drops the millisecond part: 3725000 ms gives 1 h, 2 min and 5 s,
        // written "1:02:05", and 65000 gives "1:05".
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    private static String formatOneDecimal(double value) {
        // Rounds to the nearest tenth and drops a zero decimal: 1.96 gives 20 tenths and "2",
        // while 1.44 gives 14 tenths and "1.4".
        long tenths = Math.round(value * 10);
        if (tenths % 10 == 0) {
            return String.valueOf(tenths / 10);
        }
        return (tenths / 10) + "." + (tenths % 10);
    }

    // ------------------------------------------------------------------ urls

    /** True if the url starts with http:// or https:// (any case). */
    public static boolean isValidProtocol(String url) {
        if (url == null) {
            return false;
        }
        // English lower-casing keeps the comparison independent of the device locale.
        String lower = url.toLowerCase(Locale.ENGLISH);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** The scheme of the url without "://" ("https" for "https://host/path"), or null if none. */
    public static String getProtocolFromUrl(String url) {
        if (url == null) {
            return null;
        }
        int idx = url.indexOf("://");
        // idx > 0 requires a non-empty scheme, so "://host" gives null.
        return idx > 0 ? url.substring(0, idx) : null;
    }

    /** The url without its "scheme://" prefix. */
    public static String removeProtocolFromUrl(String url) {
        if (url == null) {
            return null;
        }
        int idx = url.indexOf("://");
        return idx >= 0 ? url.substring(idx + 3) : url;
    }

    /**
     * The scheme, host and port of the url, without path and trailing slash:
     * "https://host:8080/sync/path?q" gives "https://host:8080".
     */
    public static String extractAddressFromUrl(String url) {
        String protocol = getProtocolFromUrl(url);
        String address = extractAddressFromUrl(url, protocol);
        // When no scheme is found only the address is returned: "host:8080/x" gives "host:8080".
        return protocol != null ? protocol + "://" + address : address;
    }

    /**
     * The host and port of the url, without the given protocol, path and query:
     * "https://host:8080/sync" with "https" gives "host:8080".
     */
    public static String extractAddressFromUrl(String url, String protocol) {
        String rest = url;
        // The given protocol is matched case-insensitively; when it does not match, any scheme
        // present is stripped instead.
        if (protocol != null && url.regionMatches(true, 0, protocol + "://", 0, protocol.length() + 3)) {
            rest = url.substring(protocol.length() + 3);
        } else {
            rest = removeProtocolFromUrl(url);
        }
        int end = rest.length();
        // The address ends at the earliest of '/', '?' and '#': "host?q=/a" gives "host".
        for (char c : new char[] {'/', '?', '#'}) {
            int idx = rest.indexOf(c);
            if (idx >= 0 && idx < end) {
                end = idx;
            }
        }
        return rest.substring(0, end);
    }

    /**
     * The server url followed by the relative url, with one slash between them. An absolute url
     * (with a protocol) or a missing server is returned unchanged; a null url gives null.
     */
    public static String composeUrl(String serverUrl, String url) {
        if (url == null) {
            return null;
        }
        if (isNullOrEmpty(serverUrl) || getProtocolFromUrl(url) != null) {
            return url;
        }
        boolean serverSlash = serverUrl.endsWith("/");
        boolean urlSlash = url.startsWith("/");
        if (serverSlash && urlSlash) {
            return serverUrl + url.substring(1);
        } else if (!serverSlash && !urlSlash) {
            return serverUrl + "/" + url;
        }
        return serverUrl + url;
    }

    /** The UTF-8 URL encoding of s (spaces as "+"). */
    public static String encodeURLString(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The decoded query parameters of the url, each name with its values in order:
     * "x://a?k=1&k=2&e" gives {k=[1, 2], e=[""]}. A url without query gives an empty map.
     */
    public static Map<String, Vector<String>> getUrlQueryParameters(String url) {
        Map<String, Vector<String>> result = new LinkedHashMap<String, Vector<String>>();
        int q = url.indexOf('?');
        if (q < 0) {
            return result;
        }
        String query = url.substring(q + 1);
        // A fragment is cut before parsing, so "?a=1#b=2" gives only a.
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        if (query.length() == 0) {
            return result;
        }
        for (String pair : split(query, "&")) {
            // Empty pieces, as in "a=1&&b=2", are skipped.
            if (pair.length() == 0) {
                continue;
            }
            // Only the first '=' separates: "k=a=b" gives k with the value "a=b".
            int eq = pair.indexOf('=');
            String name = decode(eq >= 0 ? pair.substring(0, eq) : pair);
            String value = eq >= 0 ? decode(pair.substring(eq + 1)) : "";
            // The LinkedHashMap keeps names in order of first appearance, and a repeated name
            // collects its values in one vector.
            Vector<String> values = result.get(name);
            if (values == null) {
                values = new Vector<String>();
                result.put(name, values);
            }
            values.addElement(value);
        }
        return result;
    }

    /**
     * The url with the values of sensitive query parameters (password, validationkey,
     * jsessionid, tokens, codes, secrets) replaced by asterisks, so it can be logged.
     */
    public static String hideSensitiveDataInUrl(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url.length());
        int i = 0;
        // Copies the url one character at a time. After each '?', '&' or ';' the following name is
        // checked, and if it is sensitive its value is replaced: "x?a=1&token=abc#f" gives
        // "x?a=1&token=********#f".
        while (i < url.length()) {
            char c = url.charAt(i);
            sb.append(c);
            i++;
            if (c != '?' && c != '&' && c != ';') {
                continue;
            }
            int eq = url.indexOf('=', i);
            int end = indexOfAny(url, "&#;", i);
            // No '=' before the next '&', '#' or ';' means a parameter without value, as in
            // "?flag&password=x"; that parameter is copied as is and the next separator is
            // checked.
            if (eq < 0 || (end >= 0 && eq > end)) {
                continue;
            }
            String name = url.substring(i, eq);
            if (isSensitive(name)) {
                // The value runs to the next '&', '#' or ';' or to the end. The loop resumes at
                // that separator, so it is copied and checked in turn.
                int valueEnd = end >= 0 ? end : url.length();
                sb.append(name).append('=').append(MASK);
                i = valueEnd;
            }
        }
        return sb.toString();
    }

    private static boolean isSensitive(String name) {
        // Substring match on the lower-cased name, so "access_token" and "Password2" are masked
        // too.
        String lower = name.toLowerCase(Locale.ENGLISH);
        for (String s : SENSITIVE_PARAMETERS) {
            if (lower.contains(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * First index at or after from of any character in chars, or -1.
     */
    private static int indexOfAny(String s, String chars, int from) {
        for (int i = from; i < s.length(); i++) {
            if (chars.indexOf(s.charAt(i)) >= 0) {
                return i;
            }
        }
        return -1;
    }

    private static String decode(String s) {
        try {
            // URLDecoder turns '+' into a space and %XX escapes into UTF-8 characters; malformed
            // escapes such as "%zz" throw IllegalArgumentException.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Log.error(TAG_LOG, "Cannot decode url part " + s, e);
            // On failure the raw text is kept, so one bad parameter does not lose the others.
            return s;
        }
    }
}
