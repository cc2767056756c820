/*
 * Runs one blocking HTTP call through a single static client shared by all requests. execute lets
 * the subclass add parameters in setupParameters and build the request in getRequest. It then sets
 * the User-Agent, notifies the handler's onPreExecute, sends the request and hands either the
 * response or a posting-data error to the handler. Parameters added during setupParameters are
 * dropped right after getRequest, so repeated execute calls do not pile them up. terminate may be
 * called from another thread to abort the request in flight.
 */
package com.drarero.android.placeprops.io.request;

import android.text.TextUtils;

import com.drarero.android.placeprops.io.handler.base.ErrorMessage;
import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.util.IOLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public abstract class BaseHttpRequest implements IServerRequest {
	private static final String TAG = BaseHttpRequest.class.getSimpleName();
	/**
	 * Created once at class load; every instance and thread uses this one client.
	 */
	private static DefaultHttpClient sHttpClient = HttpClientUtil.getHttpClient();
	private List<NameValuePair> mParameters;
	/**
	 * Volatile so that terminate on another thread sees the request stored by execute.
	 */
	private volatile HttpUriRequest mRequest;
	private HttpResponseHandler mResponseHandler;

	protected BaseHttpRequest(HttpResponseHandler responseHandler) {
		mResponseHandler = responseHandler;
		// Called from the constructor, so an override runs before the subclass's own field
		// initializers. It must call super, or mParameters stays null.
		initialize();
	}

	protected void initialize() {
		mParameters = new ArrayList<>();
	}

	public HttpResponseHandler getHandler() {
		return mResponseHandler;
	}

	@Override
	public void execute() {
		IOLog.d(this, "Execute request:Start");
		IOLog.d(TAG, "URL: " + getRequestUrl());

		// Take care of setting up the parameters
		int baseParameterCount = mParameters.size();
		setupParameters();

		// Obtain the request object
		HttpUriRequest request = getRequest();
		// getRequest must consume the parameters before this clear. Example: 2 parameters added
		// earlier plus 3 from setupParameters give a size of 5, and clearing subList(2, 5) leaves
		// the earlier 2 for the next execute.
		mParameters.subList(baseParameterCount, mParameters.size()).clear();
		mRequest = request;

		onRequestCreated(request);

		// Runs on the calling thread and blocks until the server answers; runtime exceptions other
		// than IllegalStateException are not caught and propagate to the caller.
		try {
			// Obtain a response from the server
			HttpResponse response = getClient().execute(request);
			handleResponse(response);
		} catch (IOException e) {
			IOLog.e(TAG, e);
			handleError(ErrorMessage.POSTING_DATA_ERROR_MESSAGE);
		} catch (IllegalStateException e) {
			IOLog.e(TAG, e);
			handleError(ErrorMessage.POSTING_DATA_ERROR_MESSAGE);
		}
	}

	private void onRequestCreated(HttpRequest request) {
		// Set the user-agent from the system
		request.setHeader(HTTP.USER_AGENT, System.getProperty("http.agent"));

		// Notify the listener
		if (mResponseHandler != null) {
			mResponseHandler.onPreExecute(request);
		}
	}

	@Override
	public void terminate() {
		// Reads the volatile field once, so the null check and abort act on the same request.
		HttpUriRequest request = mRequest;
		if (request != null) {
			request.abort();
			mRequest = null;
		}
	}

	protected void setupParameters() {
		// Empty
	}

	protected List<NameValuePair> getParameters() {
		return mParameters;
	}

	protected void addParameter(String name, String value) {
		// An empty or null name is dropped silently; a null or empty value is sent as an empty
		// string.
		if (!TextUtils.isEmpty(name)) {
			if (TextUtils.isEmpty(value)) {
				value = "";
			}
			IOLog.d(TAG, "Added parameter.Name:" + name);
			mParameters.add(new BasicNameValuePair(name, value));
		}
	}

	/**
	 * The boxed overloads add nothing for a null value, while the String overload sends an empty
	 * one: a null Integer adds no pair, but a null String adds the name with "".
	 */
	protected void addParameter(String name, Long longValue) {
		if (longValue != null) {
			String value = String.valueOf(longValue);
			addParameter(name, value);
		}
	}

	protected void addParameter(String name, Boolean booleanValue) {
		if (booleanValue != null) {
			String value = String.valueOf(booleanValue);
			addParameter(name, value);
		}
	}

	protected void addParameter(String name, Double doubleValue) {
		if (doubleValue != null) {
			String value = String.valueOf(doubleValue);
			addParameter(name, value);
		}
	}

	protected void addParameter(String name, Float floatValue) {
		if (floatValue != null) {
			String value = String.valueOf(floatValue);
			addParameter(name, value);
		}
	}

	protected void addParameter(String name, Integer integerValue) {
		if (integerValue != null) {
			String value = String.valueOf(integerValue.intValue());
			addParameter(name, value);
		}
	}

	protected void addParameter(String name, int intValue) {
		String value = String.valueOf(intValue);
		addParameter(name, value);
	}

	protected void addParameter(String name, float floatValue) {
		String value = String.valueOf(floatValue);
		addParameter(name, value);
	}

	protected void addParameter(String name, double doubleValue) {
		String value = String.valueOf(doubleValue);
		addParameter(name, value);
	}

	protected void addParameter(String name, boolean booleanValue) {
		String value = String.valueOf(booleanValue);
		addParameter(name, value);
	}

	/**
	 * Adds one pair per element, all under the same name; the Integer overload skips null
	 * elements.
	 */
	protected void addParameters(String name, List<Integer> list) {
		if (list != null) {
			for (Integer item : list) {
				addParameter(name, item);
			}
		}
	}

	protected void addParameter(String name, long longValue) {
		String value = String.valueOf(longValue);
		addParameter(name, value);
	}

	private void handleError(String error) {
		if (mResponseHandler != null) {
			mResponseHandler.handleError(error);
		}
	}

	/**
	 * Only logs the status; choosing a callback by code is left to the handler.
	 */
	private void handleResponse(HttpResponse response) {
		int responseStatusCode = response.getStatusLine().getStatusCode();
		IOLog.d(TAG, "Response Status code: " + responseStatusCode);
		if (mResponseHandler != null) {
			mResponseHandler.handleResponse(response);
		}
	}

	protected abstract HttpUriRequest getRequest();

	protected abstract String getRequestUrl();

	/**
	 * Form-encodes the pairs as UTF-8 into the request body. If the encoding is rejected, the
	 * error is only logged and no entity is set. Both static helpers lock on the class.
	 */
	protected final synchronized static void addParameters(HttpEntityEnclosingRequest request, List<NameValuePair> parameters) {
		try {
			IOLog.d(TAG, "Added params to UrlEncodedFormEntity");
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
			request.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			IOLog.e(TAG, e);
		}
	}

	/**
	 * Applies the same empty-name and empty-value rules as addParameter and adds each pair as a
	 * separate UTF-8 text part.
	 */
	protected final synchronized static void addParametersToEntity(MultipartEntity entity, List<NameValuePair> parameters) {
		for (NameValuePair nameValuePair : parameters) {
			try {
				String name = nameValuePair.getName();
				String value = nameValuePair.getValue();
				if (!TextUtils.isEmpty(name)) {
					if (TextUtils.isEmpty(value)) {
						value = "";
					}
					IOLog.d(TAG, "Added param to MultipartEntity:name->" + name);
					entity.addPart(name, new StringBody(value, Charset.forName(HTTP.UTF_8)));
				}
			} catch (UnsupportedEncodingException e) {
				IOLog.e(TAG, e);
			}
		}
	}

	private static DefaultHttpClient getClient() {
		return sHttpClient;
	}

	/**
	 * Logs the pairs in URL-encoded form, for example a=1&b=x+y.
	 */
	protected static void showPostContent(List<NameValuePair> pairs) {
		IOLog.i(BaseHttpRequest.class.getSimpleName(), "showPostContent");
		IOLog.i(BaseHttpRequest.class.getSimpleName(), "POST contents: " + URLEncodedUtils.format(pairs, HTTP.UTF_8));
	}
}
