/*
 * Builds DELETE requests that can carry a body. getRequest creates the request for
 * getRequestUrl(), then setupRequest sets a form-urlencoded Content-Type and passes
 * getParameters() to addParameters. Subclasses supply the URL and the parameters.
 */
package com.drarero.android.placeprops.io.request.delete;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.BaseHttpRequest;

import java.net.URI;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;

public abstract class BaseHttpDeleteRequest extends BaseHttpRequest {

	protected BaseHttpDeleteRequest(HttpResponseHandler handler) {
		super(handler);
	}

	@Override
	protected HttpUriRequest getRequest() {
		HttpDeleteWithBody request = new HttpDeleteWithBody(getRequestUrl());
		setupRequest(request);
		return request;
	}
	
	protected void setupRequest(HttpEntityEnclosingRequest request) {
		request.setHeader("Content-Type", "application/x-www-form-urlencoded");
		
		addParameters(request, getParameters());
	}

	/**
	 * Apache's HttpDelete cannot hold an entity, so this class extends the entity-enclosing base
	 * and reports DELETE as its method.
	 */
	private class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {

		public HttpDeleteWithBody(String url) {
			super();
			// URI.create throws IllegalArgumentException for a malformed URL, for example one that
			// contains an unescaped space.
			this.setURI(URI.create(url));
		}

		@Override
		public String getMethod() {
			return "DELETE";
		}

	}

}
