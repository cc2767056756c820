/*
 * Empty base implementation of every IResponseListener callback with String errors, so subclasses
 * override only the outcomes they care about. It also adds onUnAuthHandlerDone, a hook that is not
 * in the interface.
 */
package com.drarero.android.placeprops.io.responselistener;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public class ResponseListener<T> implements IResponseListener<T, String> {

    @Override
    public void onSuccess(T data) {
    }

    @Override
    public void onError(String data) {
    }

    @Override
    public void onCreated(T data) {
    }

    @Override
    public void onAccepted() {
    }

    @Override
    public void onUnauthorized(T data) {
    }

    @Override
    public void onNotFound() {
    }

    @Override
    public void onBadRequest() {
    }

    @Override
    public void onNotAcceptable() {
    }

    @Override
    public void onExpectationFailed() {
    }

    @Override
    public void onForbidden() {
    }

    @Override
    public void onMethodNotAllowed() {
    }

    @Override
    public void onInternalServerError() {
    }

    @Override
    public void onPartialContent() {
    }

    @Override
    public void onPreExecute(HttpRequest request) {
    }

    @Override
    public void onPostExecute(HttpResponse response) {
    }

    /**
     * Hook outside IResponseListener; SessionResponseListener calls it once its unauthorized retry
     * loop ends without success.
     */
    public void onUnAuthHandlerDone() {
    }
}
