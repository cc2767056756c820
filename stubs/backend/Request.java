// Stand-in for the app's backend server: one parsed request (query, form or multipart fields, in order).
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The method, the path below the base URL and the fields the client sent. GET fields come from the
 * query string; POST, PUT and DELETE fields from a form body or a multipart body, text read as UTF-8.
 * Repeated keys and their order are kept.
 */
final class Request {

    /** One field; a file part has data and a file name, a text field has neither. */
    static final class Field {
        final String name;
        final String value;
        final byte[] data;
        final String fileName;

        Field(String name, String value, byte[] data, String fileName) {
            this.name = name;
            this.value = value;
            this.data = data;
            this.fileName = fileName;
        }

        boolean isFile() {
            return data != null;
        }
    }

    final String method;
    final String path;
    final List<Field> fields = new ArrayList<>();

    Request(HttpExchange exchange, String path) throws IOException {
        this.method = exchange.getRequestMethod().toUpperCase();
        this.path = path;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, StandardCharsets.UTF_8);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) {
            return;
        }
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, boundary(type));
            dropRepeatedHalf();
        } else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
    }

    /**
     * The last value sent under name, or null. A request the client executes again after a
     * re-login carries its fields twice, the renewed session_id last; Rails-style servers read
     * the last one.
     */
    String get(String name) {
        String value = null;
        for (Field f : fields) {
            if (f.name.equals(name) && !f.isFile()) {
                value = f.value;
            }
        }
        return value;
    }

    boolean has(String name) {
        return get(name) != null;
    }

    /** Every text value sent under name, in order. */
    List<String> all(String name) {
        List<String> values = new ArrayList<>();
        for (Field f : fields) {
            if (f.name.equals(name) && !f.isFile()) {
                values.add(f.value);
            }
        }
        return values;
    }

    /**
     * Groups the fields named prefix[][key] into one map per array element: an element ends when
     * a key it already holds comes again. "attr_people[]" gives one map per person.
     */
    List<Map<String, Field>> groups(String prefix) {
        List<Map<String, Field>> groups = new ArrayList<>();
        Map<String, Field> current = null;
        String start = prefix + "[";
        for (Field f : fields) {
            if (!f.name.startsWith(start) || !f.name.endsWith("]")) {
                continue;
            }
            String key = f.name.substring(start.length(), f.name.length() - 1);
            if (current == null || current.containsKey(key)) {
                current = new LinkedHashMap<>();
                groups.add(current);
            }
            current.put(key, f);
        }
        return groups;
    }

    private void parseForm(String text, Charset charset) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.add(new Field(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset), null, null));
        }
    }

    private static String boundary(String contentType) {
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new IllegalArgumentException("multipart body without boundary");
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // The first delimiter has no CRLF before it.
        int pos = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        if (pos < 0) {
            return;
        }
        pos += delimiter.length - 2;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headersStart = pos + 2; // skips the CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    fields.add(new Field(name, null, content, fileName));
                } else {
                    fields.add(new Field(name, new String(content, StandardCharsets.UTF_8), null, null));
                }
            }
            pos = next + delimiter.length;
        }
    }

    /** Reads name="..." from the Content-Disposition line. */
    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            for (String part : line.split(";")) {
                String p = part.trim();
                if (p.startsWith(param + "=")) {
                    String v = p.substring(param.length() + 1);
                    return v.startsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
                }
            }
        }
        return null;
    }

    /**
     * The client's multipart PUT adds its text fields twice in a row (session_id, id, ... then
     * session_id, id, ... again) before the image parts: the second copy is dropped.
     */
    private void dropRepeatedHalf() {
        if (fields.isEmpty() || fields.get(0).isFile()) {
            return;
        }
        Field first = fields.get(0);
        for (int k = 1; 2 * k <= fields.size(); k++) {
            Field f = fields.get(k);
            if (!f.isFile() && f.name.equals(first.name) && f.value.equals(first.value)) {
                for (int i = 0; i < k; i++) {
                    Field a = fields.get(i);
                    Field b = fields.get(k + i);
                    if (a.isFile() || b.isFile() || !a.name.equals(b.name) || !a.value.equals(b.value)) {
                        return;
                    }
                }
                fields.subList(k, 2 * k).clear();
                return;
            }
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        if (from < 0) {
            return -1;
        }
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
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
}
