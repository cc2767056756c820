/*
 * Builds an HTTP PUT whose URL comes from the subclass's getRequestUrl and whose form-encoded body
 * comes from the parameter list held by BaseHttpRequest. getRequest creates the request and passes
 * it to setupRequest, which subclasses override to change how the body is built.
 */
package com.drarero.android.placeprops.io.request.put;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.BaseHttpRequest;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;

public abstract class BaseHttpPutRequest extends BaseHttpRequest {

	protected BaseHttpPutRequest(HttpResponseHandler handler) {
		super(handler);
	}

	@Override
	protected HttpUriRequest getRequest() {
		HttpPut request = new HttpPut(getRequestUrl());

		setupRequest(request);

		return request;
	}

	protected void setupRequest(final HttpEntityEnclosingRequest request) {
		request.setHeader("Content-Type", "application/x-www-form-urlencoded");

		// The parameter list is read at this point, so every parameter must already be in it when
		// getRequest runs.
		addParameters(request, getParameters());
		
	}

}
