/*
 * Keeps at most one progress dialog per instance. Every show call dismisses the current dialog
 * first and then replaces the reference, so repeated calls never stack. All the convenience
 * methods build non-cancelable dialogs, except showDialog with an explicit flag.
 */
package com.drarero.android.placeprops.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.utils.DrareroLog;

public class ProgressDialogWrapper {

	private Dialog mProgressDialog;
	private Context mContext;
	
	public ProgressDialogWrapper(Context context) {
		mContext = context;
	}
	
	/**
	 * The reference is never cleared, so visibility depends on isShowing as well as the null
	 * check.
	 */
	public boolean isProgressDialogVisible() 
	{
		return ((mProgressDialog != null) && (mProgressDialog.isShowing()));
	}
	
	public void showProgressDialog(int messageId, boolean cancelable) 
	{
		dismissProgressDialog();
		String message = mContext.getString(messageId);
		mProgressDialog = ProgressDialogBuilder.showProgressDialog(mContext, message, cancelable);
	}
	
	public void showDialog(int msgId) {
		showProgressDialog(msgId , false );
	}

	public void showDialog(int msgId, boolean isCancellAbleFlag) {
		showProgressDialog(msgId , isCancellAbleFlag);
	}

	public void showPleaseWaitDialog() {
		showProgressDialog(R.string.please_wait , false);
	}
	public void showDownloadingDataDialog() {
		showProgressDialog(R.string.downloading_data , false);
	}
	
	/**
	 * Dismisses only a showing dialog. Any exception from dismiss is logged and swallowed, so it
	 * cannot break the next show.
	 */
	public void dismissProgressDialog() 
	{
		if ((mProgressDialog != null) && (mProgressDialog.isShowing())) 
		{
			try {
				mProgressDialog.dismiss();
			} 
			catch (Exception e) {
				DrareroLog.e(this, e);
			}
		}
	}
	
}
