/*
 * Callback pair reporting either a typed success payload or a typed error.
 */
package com.drarero.android.placeprops.io.responselistener;

public interface IBaseResponseListener<T, V> {
    void onSuccess(T data);
    void onError(V error);
}
