/*
 * Fetches whatever URL the caller gives, keeping the default Content-Type and adding a socket read
 * timeout of one minute.
 */
package com.drarero.android.placeprops.io.request.get;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadImageHttpRequest extends BaseHttpGetRequest {

	/**
	 * 60 * 1000 = 60000 milliseconds, which is the unit HttpConnectionParams expects.
	 */
	private static final int TIMEOUT = (60 * 1000);

	private String mSourceURL;

	public DownloadImageHttpRequest(HttpResponseHandler handler,
			String sourceURL) {
		super(handler);

		mSourceURL = sourceURL;
	}

	@Override
	protected void setupRequest(HttpGet request) {
		super.setupRequest(request);

		// A fresh BasicHttpParams replaces the request's parameter set, so it holds only this
		// socket timeout.
		HttpParams param = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(param, TIMEOUT);
		request.setParams(param);
	}

	@Override
	protected String getRequestUrl() {
		return mSourceURL;
	}

}
