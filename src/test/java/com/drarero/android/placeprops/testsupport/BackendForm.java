package com.drarero.android.placeprops.testsupport;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Test helper: plain form requests straight to the replacement backend, to seed or read its state. */
public final class BackendForm {

    private BackendForm() {
    }

    /** POSTs the form fields (name, value, ...); returns the body of the 2xx answer, fails otherwise. */
    public static String post(String path, String... fields) throws Exception {
        return request("POST", path, fields);
    }

    /** Sends the form fields (name, value, ...); returns the body of the 2xx answer, fails otherwise. */
    public static String request(String method, String path, String... fields) throws Exception {
        HttpURLConnection c = send(method, path, fields);
        if (c.getResponseCode() / 100 != 2) {
            throw new AssertionError(path + " answered " + c.getResponseCode());
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** POSTs the form fields (name, value, ...); returns the status of the answer. */
    public static int status(String path, String... fields) throws Exception {
        return send("POST", path, fields).getResponseCode();
    }

    private static HttpURLConnection send(String method, String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("placeprops.base_url") + path)
                .openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // No idle keep-alive connection is left to the server: the app's own client then fails
        // now and then to reach it.
        c.setRequestProperty("Connection", "close");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.ISO_8859_1));
        }
        return c;
    }
}
