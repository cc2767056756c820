/*
 * Shows message dialogs built through DialogBuilder.createBuilder. The int overloads resolve
 * string resources with the Context and then pass the strings to four String-based methods that do
 * the building. Those four keep the dialog in mDialog and do nothing while the previous one is
 * still showing, so each instance has at most one tracked message dialog on screen. showDialog is
 * the exception: it never reads or stores mDialog. dismissDialog closes only the tracked dialog.
 */
package com.drarero.android.placeprops.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drarero.android.placeprops.R;

public class MessageDialogBuilder {
	
	private Context mContext;
	private Dialog mDialog;
	
	public MessageDialogBuilder( Context context) {
		mContext = context;
	}
	
	/**
	 * Uses the boolean overload with cancelable true, giving an app-name title and an OK button.
	 */
	public void showMessageDialog(String message , DialogInterface.OnClickListener onClickLIstener ) {
		showMessageDialog(message, onClickLIstener, true);
	}
	
	/**
	 * Resolves the resource and ends in the same cancelable, OK-button dialog as the String
	 * overload above.
	 */
	public void showMessageDialog(int  stringId, DialogInterface.OnClickListener onClickLIstener ) {
		String message = mContext.getString(stringId);
		showMessageDialog(message, onClickLIstener);	
	}
	
	public void showMessageDialog(int  stringId, DialogInterface.OnClickListener onClickLIstener , boolean isCancellAble) {
		String message = mContext.getString(stringId);
		showMessageDialog(message, onClickLIstener , isCancellAble );
	}
	
	public void showMessageDialog(int  stringId, DialogInterface.OnClickListener onClickLIstener , int btnStringId , boolean isCancellAble) {
		String message = mContext.getString(stringId);
		showMessageDialog(message, onClickLIstener , btnStringId ,  isCancellAble );
	}
	
	/**
	 * Ends in the String-title overload, which adds an OK button and never calls setCancelable.
	 */
	public void showMessageDialog(int  stringId, DialogInterface.OnClickListener onClickLIstener , int stringTitle) {
		String message = mContext.getString(stringId);
		String title = mContext.getString(stringTitle);
		showMessageDialog(message, onClickLIstener, title);	
	}
	
	/**
	 * A title id of zero or below means no title, so title stays null and is passed on as is. For
	 * example, stringTitle 0 gives setTitle(null) further down.
	 */
	public void showMessageDialog(int  stringId, DialogInterface.OnClickListener onClickLIstener , int stringTitle , int btnTitle) {
		String message = mContext.getString(stringId);
		String title = null;
		if(stringTitle > 0 ) {
			title = mContext.getString(stringTitle);
		}
		showMessageDialog(message, onClickLIstener, title , btnTitle);	
	}
	
	public void showMessageDialog(String message , DialogInterface.OnClickListener onClickLIstener , String title ) {
		showMessageDialog(message, onClickLIstener, title , R.string.ok);
	}
	
	/**
	 * Two-button variant whose title is always the app name. Both listeners and both button titles
	 * are passed to the builder unchanged.
	 */
	public void showMessageDialog( String message , boolean isCancellAble, DialogInterface.OnClickListener onClickLIstener ,
			int positiveBtnTitle , DialogInterface.OnClickListener negativeClickListener , int negativeBtnTitle) {
		// If this instance's last dialog is still showing, the call returns without doing
		// anything, so the new message is dropped rather than queued.
		if(mDialog == null ||  !mDialog.isShowing()) { 
			InfoDialogBuilder builder = DialogBuilder.createBuilder(mContext);
			builder.setTitle(R.string.app_name);
			builder.setMessage(message);
			builder.setPositiveButtonTitle(positiveBtnTitle);
			builder.setPositiveBtnClickListener( onClickLIstener );
			builder.setNegativeBtnClickListener(negativeClickListener);
			builder.setNegativeButtonTitle(negativeBtnTitle);
			builder.setCancelable(isCancellAble);
			mDialog = builder.getDialog();
			mDialog.show();
		}
	}
	
	/**
	 * Unlike the other String variants, this one sets the caller's title and leaves cancelability
	 * to the builder.
	 */
	public void showMessageDialog(String message , DialogInterface.OnClickListener onClickLIstener , String title , int btnTitle) {
		if(mDialog == null ||  !mDialog.isShowing()) { 
			InfoDialogBuilder builder = DialogBuilder.createBuilder(mContext);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButtonTitle(btnTitle);
			builder.setPositiveBtnClickListener( onClickLIstener );
			mDialog = builder.getDialog();
			mDialog.show();
		}
	}
	
	/**
	 * Same as the cancelable OK variant, except that the caller chooses the single button's title.
	 */
	public void showMessageDialog(String message , DialogInterface.OnClickListener onClickLIstener , int btnTitle , boolean isCancellAble) {
		if(mDialog == null ||  !mDialog.isShowing()) { 
			InfoDialogBuilder builder = DialogBuilder.createBuilder(mContext);
			builder.setCancelable( isCancellAble);
			builder.setTitle(R.string.app_name);
			builder.setMessage(message);
			builder.setPositiveBtnClickListener( onClickLIstener );
			builder.setPositiveButtonTitle(btnTitle);
			mDialog = builder.getDialog();
			mDialog.show();
		}
	}

	
	public void showMessageDialog(String message , DialogInterface.OnClickListener onClickLIstener , boolean isCancelAble ) {
		if(mDialog == null ||  !mDialog.isShowing()) {
			InfoDialogBuilder builder = DialogBuilder.createBuilder(mContext);
			builder.setCancelable(isCancelAble);
			builder.setTitle(R.string.app_name);
			builder.setMessage(message);
			builder.setPositiveButtonTitle(R.string.ok);
			builder.setPositiveBtnClickListener( onClickLIstener );
			mDialog = builder.getDialog();
			mDialog.show();
		}
	}
	
	/**
	 * Builds a fresh non-cancelable dialog from resource ids on every call. It skips the showing
	 * check and is never stored in mDialog, so dismissDialog cannot close it.
	 */
	public void showDialog( int message , int title , int positiveButton , int negativeButton , DialogInterface.OnClickListener okListener , DialogInterface.OnClickListener cancelListener) {
		InfoDialogBuilder builder = DialogBuilder.createBuilder(mContext);
		builder.setMessage(message);
		builder.setTitle( title );
		builder.setCancelable(false);
		builder.setPositiveButtonTitle( positiveButton );
		builder.setPositiveBtnClickListener(okListener);
		builder.setNegativeButtonTitle( negativeButton );
		builder.setNegativeBtnClickListener(cancelListener);
		builder.getDialog().show();
	}
	
	
	/**
	 * The null and isShowing checks make this a no-op when nothing was shown or the dialog is
	 * already closed.
	 */
	public void dismissDialog() {
		if ((mDialog != null) && (mDialog.isShowing())) {
			mDialog.dismiss();
		}
	}
}
