// Request/response plumbing of LocalSapiServer (the local stand-in for the app's cloud server "SAPI").
package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request as read from the exchange, and the answer to send back. */
class Http {

    /** A part of a multipart/form-data body. */
    static class Part {
        String name;
        String fileName;
        String contentType;
        byte[] content;

        String text() {
            return new String(content, StandardCharsets.UTF_8);
        }
    }

    final HttpExchange exchange;
    final String path;
    final String method;
    final Map<String, String> query;
    final byte[] body;
    int status = 200;
    String contentType = "application/json; charset=utf-8";
    byte[] answer = new byte[0];
    final Map<String, String> answerHeaders = new LinkedHashMap<>();

    Http(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.path = exchange.getRequestURI().getPath();
        this.method = exchange.getRequestMethod();
        this.query = parseForm(exchange.getRequestURI().getRawQuery());
        this.body = readAll(exchange.getRequestBody());
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    String cookie(String name) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String line : cookies) {
            for (String c : line.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0 && c.substring(0, eq).trim().equals(name)) {
                    return c.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    String requestContentType() {
        String type = header("Content-Type");
        return type != null ? type : "";
    }

    /** Query parameters plus the fields of a form encoded body. */
    Map<String, String> form() {
        Map<String, String> all = new LinkedHashMap<>(query);
        if (requestContentType().startsWith("application/x-www-form-urlencoded")) {
            all.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        return all;
    }

    /** The parts of a multipart body, empty when the body is not multipart. */
    List<Part> parts() {
        List<Part> parts = new ArrayList<>();
        String type = requestContentType();
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || b < 0) {
            return parts;
        }
        String boundary = type.substring(b + 9);
        if (boundary.indexOf(';') >= 0) {
            boundary = boundary.substring(0, boundary.indexOf(';'));
        }
        boundary = boundary.replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0) {
                break;
            }
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            Part part = new Part();
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(line, "name");
                    part.fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            int end = next - 2; // CRLF before the delimiter
            part.content = new byte[Math.max(0, end - (headersEnd + 4))];
            System.arraycopy(body, headersEnd + 4, part.content, 0, part.content.length);
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    void send() throws IOException {
        for (Map.Entry<String, String> h : answerHeaders.entrySet()) {
            exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        if (answer.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        }
        exchange.close();
    }

    private static String attribute(String line, String name) {
        String key = name + "=\"";
        int at = -1;
        int from = 0;
        while ((at = line.indexOf(key, from)) > 0) {
            char before = line.charAt(at - 1);
            if (before == ' ' || before == ';') {
                break;
            }
            from = at + 1;
        }
        if (at < 0) {
            return null;
        }
        int end = line.indexOf('"', at + key.length());
        return end < 0 ? null : line.substring(at + key.length(), end);
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
