/*
 * Base for form-encoded POST requests: getRequest builds an HttpPost to the subclass's
 * getRequestUrl and passes it to setupRequest, which subclasses may override to change how the
 * body is built.
 */
package com.drarero.android.placeprops.io.request.post;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.BaseHttpRequest;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public abstract class BaseHttpPostRequest extends BaseHttpRequest {

    protected BaseHttpPostRequest(HttpResponseHandler handler) {
        super(handler);
    }

    @Override
    protected HttpUriRequest getRequest() {
        HttpPost request = new HttpPost(getRequestUrl());
        setupRequest(request);
        return request;
    }

    protected synchronized void setupRequest(HttpEntityEnclosingRequest request) {

        request.setHeader("Content-Type", "application/x-www-form-urlencoded");

        // The header is set before the parameters are attached; the multipart subclass overrides
        // this whole method and skips both steps.
        addParameters(request, getParameters());
    }
}
