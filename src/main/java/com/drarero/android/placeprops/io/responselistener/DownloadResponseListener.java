/*
 * No-op implementation of every download callback, so callers override only the outcomes they
 * handle.
 */
package com.drarero.android.placeprops.io.responselistener;

public class DownloadResponseListener implements IDownloadResponseListener {

    @Override
    public void onSuccess(byte[] data) {
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onUnauthorized() {
    }
}
