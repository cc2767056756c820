/*
 * Passes the raw bytes of a 200 response to an IDownloadResponseListener and reports 401 through
 * onUnauthorized. Every other code, and an unreadable body, goes to the listener's onError.
 */
package com.drarero.android.placeprops.io.handler.base;

import com.drarero.android.placeprops.io.parse.Parser;
import com.drarero.android.placeprops.io.responselistener.IDownloadResponseListener;

import org.apache.http.HttpResponse;

/**
 * onPreExecute is not overridden, so the listener gets no pre-execute notice, and there is no
 * onPostExecute step either.
 */
public class DownloadResponseHandler extends HttpResponseHandler {
	private IDownloadResponseListener mListener;

	public DownloadResponseHandler(IDownloadResponseListener listener) {
		mListener = listener;
	}

	@Override
	public void handleResponse(HttpResponse response) {
		super.handleResponse(response);
		parseResponse(response);
	}

	@Override
	public void handleError(String error) {
		super.handleError(error);
		mListener.onError(error);
	}

	/**
	 * Parses the server response.
	 *
	 * @param response -
	 *            Server's response
	 */
	protected void parseResponse(HttpResponse response) {
		// Parse the server response
		if (mListener != null) {
			int statusCode = response.getStatusLine().getStatusCode();
			switch (statusCode) {
				case 200:
					// This is null if reading the entity failed; that case goes to handleError.
					byte[] data = Parser.parseResponseAsByteArray(response);
					if (data == null) {
						handleError(ErrorMessage.IO_ERROR_MESSAGE);
						break;
					}
					mListener.onSuccess(data);
					break;
				// The body of a 401 is not read.
				case 401:
					mListener.onUnauthorized();
					break;
				// For example, a 404 reports "Server responded with status code: 404".
				default:
					handleError(ErrorMessage.STATUS_CODE_ERROR_MESSAGE + statusCode);
			}
		}
	}
}
