/*
 * Builds GET requests for getRequestUrl() and sets a Content-Type header whose value subclasses
 * can change by overriding getContentType. The default value is form-urlencoded.
 */
package com.drarero.android.placeprops.io.request.get;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.BaseHttpRequest;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public abstract class BaseHttpGetRequest extends BaseHttpRequest {

	protected BaseHttpGetRequest(HttpResponseHandler handler) {
		super(handler);
	}

	@Override
	protected HttpUriRequest getRequest() {
		HttpGet request = new HttpGet(getRequestUrl());
		setupRequest(request);
		return request;
	}
	
	/**
	 * Overrides should call super to keep the Content-Type header, as DownloadImageHttpRequest
	 * does.
	 */
	protected void setupRequest(HttpGet request) {
		request.setHeader("Content-Type", getContentType());
	}
	
	protected String getContentType() {
		return "application/x-www-form-urlencoded";
	}

}
