/*
 * Extends the success and error pair with one callback per response outcome, plus hooks around
 * execution: onPreExecute receives the outgoing request and onPostExecute the raw response.
 */
package com.drarero.android.placeprops.io.responselistener;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public interface IResponseListener<T, V> extends IBaseResponseListener<T, V> {

    void onCreated(T data);
    void onAccepted();

    /**
     * Unlike the download listener, the unauthorized callback carries the parsed reply.
     */
    void onUnauthorized(T data);

    void onNotFound();
    void onBadRequest();
    void onNotAcceptable();
    void onExpectationFailed();
    void onForbidden();
    void onMethodNotAllowed();
    void onInternalServerError();
    void onPartialContent();

    void onPreExecute(HttpRequest request);
    void onPostExecute(HttpResponse response);
}
