/*
 * Reads and sets one boolean state of a result receiver; the setter's parameter is named
 * isCancelled.
 */
package com.drarero.android.placeprops.io.tasks.base.interfaces;

public interface IResultReceiver {

    boolean getReceiverState();

    void setResultReceiverState(boolean isCancelled);
}
