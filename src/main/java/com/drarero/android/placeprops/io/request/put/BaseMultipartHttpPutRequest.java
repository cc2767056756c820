/*
 * Replaces the form-encoded PUT body with a browser-compatible multipart entity. setupRequest
 * first copies the stored parameters into the entity, then calls the empty setupEntity hook so
 * subclasses can add more parts before the entity is attached.
 */
package com.drarero.android.placeprops.io.request.put;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public abstract class BaseMultipartHttpPutRequest extends BaseHttpPutRequest {

	protected BaseMultipartHttpPutRequest(HttpResponseHandler handler) {
		super(handler);
	}

	@Override
	protected void setupRequest(HttpEntityEnclosingRequest request) {
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

		addParametersToEntity(entity, getParameters());

		// Runs after the stored parameters are copied, so parts a subclass adds here come after
		// them in the body.
		setupEntity(entity);
		request.setEntity(entity);
	}

	protected void setupEntity(final MultipartEntity entity) {
	}

}
