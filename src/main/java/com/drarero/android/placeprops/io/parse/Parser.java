package com.drarero.android.placeprops.io.parse;

import com.drarero.android.placeprops.io.util.IOLog;
import com.drarero.android.placeprops.io.util.IOUtil;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class Parser {
	private static final String TAG = Parser.class.getSimpleName();

	/**
	 * Parse the response as a byte array
	 *
	 * @param response -
	 *            Server's response
	 * @return byte[] or null
	 */
	public static byte[] parseResponseAsByteArray(final HttpResponse response) {
		// This stays null if reading the entity throws; the exception is only logged.
		byte[] result = null;
		try {
			result = EntityUtils.toByteArray(response.getEntity());
		} catch (IOException e) {
			IOLog.e(TAG, e);
		} catch (Exception e) {
			IOLog.e(TAG, e);
		}
		return result;
	}

	/**
	 * Parses a server response.
	 *
	 * @param response -
	 *            Server's response
	 * @param className -
	 *            Class to which the data is to be parsed
	 * @return An object of type T
	 * @throws JsonSyntaxException
	 * @throws IOException
	 */
	public static <T> T parseResponse(final HttpResponse response, final Class<T> className) throws JsonSyntaxException, IOException {
		try {
			T responseObject = IOUtil.parseServerResponse(response, className);
			// A null result counts as a parse failure and is never returned to the caller.
			if (responseObject == null) {
				throw new JsonIOException("Unable to parse the response for class:" + className.getSimpleName());
			}
			return responseObject;
		} catch (JsonIOException e) {
			IOLog.e(TAG, e);
			// Both malformed-content paths, including the null case above, reach callers as
			// JsonSyntaxException.
			throw new JsonSyntaxException(e);
		} catch (IllegalStateException e) {
			IOLog.e(TAG, e);
			// Problems with the stream state are reported as IOException.
			throw new IOException(e);
		} catch (ArithmeticException e) {
			IOLog.e(TAG, e);
			throw new IOException(e);
		}
	}

	/**
	 * Parses a server response.<br/>
	 * This method expects that the consumers want to use the JsonDeserializer.
	 *
	 * @param response -
	 *            Server's response
	 * @param className -
	 *            Class to which the data is to be parsed
	 * @param jsonDeserializer
	 * @return An object of type T
	 * @throws IOException
	 */
	public static <T> T parseResponse(final HttpResponse response, final Class<T> className,
	                                  final JsonDeserializer<T> jsonDeserializer) throws IOException {
		try {
			T responseObject = IOUtil.parseServerResponse(response, className, jsonDeserializer);
			// In this overload a null result ends up as IOException, not JsonSyntaxException.
			if (responseObject == null) {
				throw new JsonIOException("Unable to parse the response for class:" + className.getSimpleName());
			}
			return responseObject;
		} catch (JsonIOException e) {
			IOLog.e(TAG, e);
			// Only JsonIOException is converted here; other unchecked exceptions pass through
			// unchanged.
			throw new IOException(e);
		}
	}

}
