/*
 * Uses the same status dispatch as its parent, but parses bodies with a caller-supplied Gson
 * JsonDeserializer.
 */
package com.drarero.android.placeprops.io.handler.base;

import com.drarero.android.placeprops.io.parse.Parser;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;

public abstract class CustomJsonResponseHandler<T> extends CustomHttpResponseHandler<T> {
	private JsonDeserializer<T> mDeserializer;

	protected CustomJsonResponseHandler(ResponseListener<T> listener, Class<T> classType,
	                                    JsonDeserializer<T> deserializer) {
		super(listener, classType);
		this.mDeserializer = deserializer;
	}

	/**
	 * Parser's deserializer variant turns a null result into an IOException, so that failure
	 * reports the IO message rather than the JSON one.
	 */
	@Override
	protected T generateResponseObject(HttpResponse response) throws JsonSyntaxException, IOException {
		return Parser.parseResponse(response, getClassType(), mDeserializer);
	}
}
