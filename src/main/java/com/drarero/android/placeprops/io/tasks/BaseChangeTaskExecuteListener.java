/*
 * Dialog execute listener for settings-change tasks, carrying two flags that the tasks set from
 * server callbacks: one for server acceptance and one for a session or input rejection. Both start
 * false and are plain fields with no synchronization.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.io.tasks.base.DialogExecuteListener;

public class BaseChangeTaskExecuteListener extends DialogExecuteListener<String> {

	private boolean mSuccessServer;
	private boolean mSessionError;

	protected BaseChangeTaskExecuteListener(Context context) {
		super(context);
	}

	public boolean isSuccessServer() {
		return mSuccessServer;
	}

	public void setSuccessServerState(boolean mSuccessServer) {
		this.mSuccessServer = mSuccessServer;
	}

	public boolean isSessionError() {
		return mSessionError;
	}

	public void setSessionErrorState(boolean mSessionError) {
		this.mSessionError = mSessionError;
	}

}
