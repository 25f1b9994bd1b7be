/*
 * Checks the StringUtil URL and string helpers on fixed inputs; the tests share no state. The
 * cases mark the edges that other code relies on: what address extraction keeps, how query strings
 * decode and group, which parameters are masked, how a server and a path are joined, and that
 * split keeps empty fields so that it round-trips with join.
 */
package com.gallavio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void extractAddressDropsPathQueryAndTrailingSlash() {
        // SapiHandler appends "/sapi/..." to this, so only scheme, host and port may remain
        assertEquals("https://my.server.com:8443",
                StringUtil.extractAddressFromUrl("https://my.server.com:8443/sync/path?x=1#top"));
        // A trailing slash alone is removed, and an address without a path comes back unchanged.
        assertEquals("http://host", StringUtil.extractAddressFromUrl("http://host/"));
        assertEquals("http://host", StringUtil.extractAddressFromUrl("http://host"));
    }

    @Test
    public void extractAddressWithProtocolLeavesOutTheProtocol() {
        String url = "https://portal.example.org/web/index.html";
        String protocol = StringUtil.getProtocolFromUrl(url);
        assertEquals("https", protocol);
        // Given the protocol, the result is the host alone, with the scheme and the path removed.
        assertEquals("portal.example.org", StringUtil.extractAddressFromUrl(url, protocol));
    }

    @Test
    public void protocolHelpers() {
        // Without a scheme there is no protocol, so the result is null.
        assertNull(StringUtil.getProtocolFromUrl("no.protocol/here"));
        // The scheme and its two slashes are removed, and the third slash is left as the start of
        // the path.
        assertEquals("/sdcard/DCIM/a.jpg", StringUtil.removeProtocolFromUrl("file:///sdcard/DCIM/a.jpg"));
        // AccountScreenController compares saved and typed servers this way
        assertEquals(StringUtil.removeProtocolFromUrl("http://srv.com/sync"),
                StringUtil.removeProtocolFromUrl("https://srv.com/sync"));
        // The check ignores case here; ftp and a bare host both fail.
        assertTrue(StringUtil.isValidProtocol("HTTPS://srv.com"));
        assertFalse(StringUtil.isValidProtocol("ftp://srv.com"));
        assertFalse(StringUtil.isValidProtocol("srv.com"));
    }

    @Test
    public void urlQueryParametersAreDecodedAndGrouped() {
        Map<String, Vector<String>> params = StringUtil.getUrlQueryParameters(
                "app://mobileconnect/callback?code=a%2Fb+c&state=xyz&state=2&flag#frag");
        // Percent escapes and plus signs are decoded: %2F gives a slash and + gives a space.
        assertEquals(Arrays.asList("a/b c"), params.get("code"));
        // Repeated keys keep their values in order, and the fragment is not part of the last
        // value.
        assertEquals(Arrays.asList("xyz", "2"), params.get("state"));
        // A key without = gets a single empty value.
        assertEquals(Arrays.asList(""), params.get("flag"));
        // A URL without a query gives an empty map, not null.
        assertTrue(StringUtil.getUrlQueryParameters("app://no/query").isEmpty());
    }

    @Test
    public void sensitiveParametersAreMasked() {
        String masked = StringUtil.hideSensitiveDataInUrl(
                "https://srv.com/sapi/login?action=login&password=secret1&validationkey=k2&x=3");
        assertFalse(masked.contains("secret1"));
        assertFalse(masked.contains("k2"));
        // Only the values of the sensitive keys change: the URL up to password= and the trailing
        // x=3 stay as they were.
        assertTrue(masked.startsWith("https://srv.com/sapi/login?action=login&password="));
        assertTrue(masked.endsWith("&x=3"));
    }

    @Test
    public void composeUrlPutsOneSlashBetweenServerAndPath() {
        assertEquals("https://srv.com/media/1.jpg", StringUtil.composeUrl("https://srv.com/", "/media/1.jpg"));
        // Exactly one slash joins the two, whether both sides, one side or neither side brings
        // one.
        assertEquals("https://srv.com/media/1.jpg", StringUtil.composeUrl("https://srv.com", "media/1.jpg"));
        // A path that is already a full URL is returned as it is, and the server is ignored.
        assertEquals("https://cdn.com/1.jpg", StringUtil.composeUrl("https://srv.com", "https://cdn.com/1.jpg"));
        assertNull(StringUtil.composeUrl("https://srv.com", null));
    }

    @Test
    public void splitKeepsEmptyElementsAtBothEnds() {
        assertArrayEquals(new String[] {"photo", "video", "music"}, StringUtil.split("photo,video,music", ","));
        // Two separators next to each other give an empty element.
        assertArrayEquals(new String[] {"a", "", "b"}, StringUtil.split("a,,b", ","));
        // ExternalServiceUtils relies on an empty value at either end splitting to an empty element
        assertArrayEquals(new String[] {"", "a", ""}, StringUtil.split("\u001Fa\u001F", "\u001F"));
        // A leading separator gives an empty first element.
        assertArrayEquals(new String[] {"", "sdcard", "DCIM"}, StringUtil.split("/sdcard/DCIM", "/"));
        assertArrayEquals(new String[] {"single"}, StringUtil.split("single", ","));
    }

    @Test
    public void splitAndJoinRoundTrip() {
        String[] values = {"omh", "", "dropbox"};
        // The empty middle value survives join and then split, which works only because split
        // keeps empty elements.
        assertArrayEquals(values, StringUtil.split(StringUtil.join(Arrays.asList(values), "&"), "&"));
    }
}
