package com.drarero.android.placeprops.io.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/**
 * Class provides static methods for connection to http server and handling,
 * parsing server response
 * 
 */
public class IOUtil {

    private static final String TAG = IOUtil.class.getSimpleName();

    /**
     * Gson instances are thread-safe, so this one is shared by all static calls.
     */
    private static final Gson GSON = new Gson();

    private static final String DEFAULT_ENCODING = "UTF-8";

    private IOUtil() {

    }

    /**
     * Function gets content of input stream of server response as stream of
     * bytes.
     * 
     * @param response Server response
     * @return Content of input stream of server response as stream of bytes.
     * @throws IllegalStateException
     * @throws IOException
     */
    public static BufferedReader getEntityForServerResponse(String response)
            throws IllegalStateException, IOException {

        // response must not be null. The reader wraps an in-memory byte copy, so it holds no
        // resource that must be closed.
        return new BufferedReader(new InputStreamReader(
                new ByteArrayInputStream(response.getBytes(DEFAULT_ENCODING))));
    }

    /**
     * Method parse server response.
     * 
     * @param response Server response as string.
     * @param resultType Type of entity that will be parsed from the response.
     * @return Parsed JSON result or null.
     * @throws JsonSyntaxException
     * @throws JsonIOException
     * @throws IllegalStateException
     * @throws IOException
     */
    public static <T> T parseServerResponse(String response, Class<T> resultType)
            throws JsonSyntaxException, JsonIOException,
            IllegalStateException, IOException {

        // An empty response string yields null rather than an exception.
        return GSON.fromJson(getEntityForServerResponse(response), resultType);
    }

    /**
     * Function gets content of input stream of server response as stream of
     * bytes.
     * 
     * @param response
     *            Server response.
     * @return Content of input stream of server response as stream of bytes or
     *         null.
     * @throws IllegalStateException
     * @throws IOException
     */
    public static BufferedReader getEntityForServerResponse(HttpResponse response) throws IllegalStateException,
            IOException {

        // A null response or a response without an entity gives a null reader.
        if (response != null) {

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // A streamed entity can be read only once; after parsing, logging or converting
                // the same response cannot read it again.
                return new BufferedReader(new InputStreamReader(entity.getContent()));
            }
        }

        return null;
    }

    /**
     * Method parse server response.
     * 
     * @param response
     *            Server response as reader from {@link #getEntityForServerResponse(HttpResponse)}.
     * @param resultType
     *            Type of entity that will be parsed from {@link #getEntityForServerResponse(HttpResponse)}.
     * @return Parsed JSON result or null.
     * @throws JsonSyntaxException
     * @throws JsonIOException
     * @throws IllegalStateException
     * @throws IOException
     * @throws ArithmeticException
     */
    public static <T> T parseServerResponse(HttpResponse response,
            Class<T> resultType) throws JsonSyntaxException, JsonIOException,
            IllegalStateException, ArithmeticException, IOException {

        T result = null;
        try {
            // Every failure, including a null reader, ends as a null result; none of the declared
            // exceptions leave this method.
            result = GSON.fromJson(getEntityForServerResponse(response), resultType);
        } catch (RuntimeException e) {

        } catch (Throwable e) {

        }

        return result;
    }

    /**
     * Method parse server response using JSON Deserializer
     * 
     * @param response Server response
     * @param resultType Type of entity that will be parsed.
     * @param deserializer JSON type deserializer
     * @return Parse JSON result or null
     * @throws JsonSyntaxException
     * @throws JsonIOException
     * @throws IllegalStateException
     * @throws IOException
     */
    public static <T> T parseServerResponse(HttpResponse response,
            Class<T> resultType, JsonDeserializer<T> deserializer) throws JsonSyntaxException, JsonIOException,
            IllegalStateException, IOException {

        // use custom deserializer
        GsonBuilder gsonBuilder = new GsonBuilder();
        // registerTypeAdapter matches resultType exactly, not its subclasses; a new Gson is built
        // for each call.
        gsonBuilder.registerTypeAdapter(resultType, deserializer);
        Gson gson = gsonBuilder.create();

        // Unlike the two-argument HttpResponse overload, parsing failures propagate to the caller.
        return gson.fromJson(getEntityForServerResponse(response), resultType);
    }

    /**
     * Function log server response.
     * 
     * @param response
     *            Server response
     */
    public static void logServerResponse(HttpResponse response) {
        try {
            // response must not be null. Reading consumes the entity; read errors are only
            // printed.
            IOLog.d(TAG, EntityUtils.toString(response.getEntity()));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method converts server response into string.
     * 
     * @param response
     *            Server response.
     * @return Converted response.
     * @throws IOException
     */
    public static String convertResponseAsString(HttpResponse response) throws IOException {

        String resultAsString = null;

        try {
            // Without a charset in the entity's content type, HttpClient decodes as ISO-8859-1. A
            // ParseException yields null; an IOException propagates.
            resultAsString = EntityUtils.toString(response.getEntity());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return resultAsString;
    }

    /**
     * Closes an object quitely.
     * 
     * @param c
     *            The object to close.
     */
    public static void closeStream(Closeable c) {
        // null is accepted and ignored; close failures are swallowed.
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            // ignore
        }
    }

    
    /**
     * Function writes to the output stream.
     * 
     * @param in
     *            Input stream.
     * @param out
     *            Output stream.
     * @throws IOException
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {

        byte[] buffer = new byte[4096];

        int read;
        // Copies until end of stream in 4096-byte chunks; neither stream is flushed or closed
        // here.
        while ((read = in.read(buffer)) != -1) {

            out.write(buffer, 0, read);
        }
    }
}
