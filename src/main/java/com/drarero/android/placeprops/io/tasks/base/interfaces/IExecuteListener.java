/*
 * Lifecycle callbacks for a task: start, cancel, pause, resume and its typed result.
 */
package com.drarero.android.placeprops.io.tasks.base.interfaces;

public interface IExecuteListener<T> {

    void onStart();

    void onCancel();

    void onExecute(T result);

    void onPause();

    void onResume();

}
