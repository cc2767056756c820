/*
 * Turns an HTTP response into calls on a ResponseListener for type T. After the base chain runs,
 * handleResponse reports onPostExecute and then picks a listener callback by status code. For 200,
 * 201 and 401 it first parses the body into T through generateResponseObject, which subclasses may
 * replace; the other listed codes report without reading the body. Unlisted codes, read failures
 * and bad JSON all end in handleError, which forwards a text from ErrorMessage to the listener's
 * onError. With a null listener, onPreExecute and parseResponse do nothing.
 */
package com.drarero.android.placeprops.io.handler.base;

import com.drarero.android.placeprops.io.parse.Parser;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public abstract class CustomHttpResponseHandler<T> extends HttpResponseHandler {
	private ResponseListener<T> mListener;
	/**
	 * Target class passed to Parser; it is private, so subclasses reach it through getClassType.
	 */
	private Class<T> mClassType;

	protected CustomHttpResponseHandler(ResponseListener<T> listener, Class<T> classType) {
		this.mListener = listener;
		this.mClassType = classType;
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

	@Override
	public void onPreExecute(HttpRequest request) {
		super.onPreExecute(request);
		if (isListenerSet()) {
			mListener.onPreExecute(request);
		}
	}

	/**
	 * Parses the server response.
	 *
	 * @param response -
	 *            Server's response
	 */
	protected void parseResponse(HttpResponse response) {
		// Parse the server response
		if (isListenerSet()) {
			mListener.onPostExecute(response);
			// Parsing happens inside the switch, so a failed parse for a 200 skips onSuccess, and
			// the listener sees onPostExecute followed by onError.
			try {
				int statusCode = response.getStatusLine().getStatusCode();
				switch (statusCode) {
					case 200:
						T dataObject = generateResponseObject(response);
						mListener.onSuccess(dataObject);
						break;
					case 201:
						T createdDataObject = generateResponseObject(response);
						mListener.onCreated(createdDataObject);
						break;
					case 202:
						mListener.onAccepted();
						break;
					case 206:
						mListener.onPartialContent();
						break;
					case 400:
						mListener.onBadRequest();
						break;
					case 401:
						T unauthorizedDataObject = generateResponseObject(response);
						mListener.onUnauthorized(unauthorizedDataObject);
						break;
					case 403:
						mListener.onForbidden();
						break;
					case 404:
						mListener.onNotFound();
						break;
					case 405:
						mListener.onMethodNotAllowed();
						break;
					case 406:
						mListener.onNotAcceptable();
						break;
					case 417:
						mListener.onExpectationFailed();
						break;
					case 500:
						mListener.onInternalServerError();
						break;
					// Any other code, such as 204 or 302, reports for example "Server responded
					// with status code: 204".
					default:
						handleError(ErrorMessage.STATUS_CODE_ERROR_MESSAGE + statusCode);
				}
			} catch (IOException e1) {
				handleError(ErrorMessage.IO_ERROR_MESSAGE);
			} catch (JsonSyntaxException e) {
				// Parser raises this when the body parses to null as well as on malformed JSON.
				handleError(ErrorMessage.JSON_ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Generate the response object
	 *
	 * @param response -
	 *            Response obtained from the server
	 * @return - Instance of T which is obtained from the response
	 * @throws JsonSyntaxException
	 * @throws IOException
	 */
	protected T generateResponseObject(HttpResponse response) throws JsonSyntaxException, IOException {
		return Parser.parseResponse(response, mClassType);
	}

	protected Class<T> getClassType() {
		return mClassType;
	}

	private boolean isListenerSet() {
		return mListener != null;
	}
}
