/*
 * Switches POST bodies to multipart: setupRequest puts the parameters into a browser-compatible
 * MultipartEntity, then lets subclasses add parts through setupEntity before the entity goes on
 * the request.
 */
package com.drarero.android.placeprops.io.request.post;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public abstract class BaseMultipartHttpPostRequest extends BaseHttpPostRequest {

    protected BaseMultipartHttpPostRequest(HttpResponseHandler handler) {
        super(handler);
    }

    /**
     * Does not call super, so neither the form-urlencoded Content-Type header nor addParameters is
     * applied.
     */
    @Override
    protected void setupRequest(HttpEntityEnclosingRequest request) {
        // Set up Multipart Entity
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        addParametersToEntity(entity, getParameters());
        setupEntity(entity);
        request.setEntity(entity);
    }

    /**
     * Empty hook, called after the parameters are added, so subclass parts follow them.
     */
    protected synchronized void setupEntity(MultipartEntity entity) {

    }

}
