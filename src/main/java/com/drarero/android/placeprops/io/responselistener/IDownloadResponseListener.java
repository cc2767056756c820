/*
 * Callbacks for a download that ends in raw bytes, an error message or an unauthorized reply.
 */
package com.drarero.android.placeprops.io.responselistener;

public interface IDownloadResponseListener {
    void onSuccess(byte[] data);
    void onError(String error);
    void onUnauthorized();
}
