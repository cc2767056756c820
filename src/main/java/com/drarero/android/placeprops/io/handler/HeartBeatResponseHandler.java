/*
 * Binds CustomJsonResponseHandler to HeartBeatResponse and gives it a new
 * HeartBeatResponse.HeartBeatDeserializer for each handler. Unlike the CustomHttpResponseHandler
 * subclasses, it supplies its own deserializer besides the class token.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomJsonResponseHandler;
import com.drarero.android.placeprops.io.response.HeartBeatResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the heartbeat answer with HeartBeatResponse's own deserializer.
 */
public class HeartBeatResponseHandler extends CustomJsonResponseHandler<HeartBeatResponse> {

	public HeartBeatResponseHandler(ResponseListener<HeartBeatResponse> listener) {
		super(listener, HeartBeatResponse.class, new HeartBeatResponse.HeartBeatDeserializer());
	}
}
