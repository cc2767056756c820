/*
 * Base for parameterless geonote tasks that keeps the listener typed as LockExecuteListener so
 * subclasses reach it through getListener; the same listener is also handed to BaseAsyncTask.
 */
package com.drarero.android.placeprops.io.tasks;

import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;

public abstract class BaseGeonoteTask<T> extends BaseAsyncTask<Void, Void, T> {

	private LockExecuteListener<T> mTaskListener;

	public BaseGeonoteTask(LockExecuteListener<T> listener, ITaskHolder taskHolder) {
		super(listener, taskHolder);

		mTaskListener = listener;
	}

	public LockExecuteListener<T> getListener() {
		return mTaskListener;
	}

}
