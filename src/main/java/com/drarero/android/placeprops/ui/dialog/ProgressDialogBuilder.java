/*
 * Static helpers that create and show a plain Dialog with a progress layout and a message line,
 * then return it. The caller must keep the returned Dialog in order to dismiss it later.
 */
package com.drarero.android.placeprops.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarero.android.placeprops.R;

public class ProgressDialogBuilder 
{

	/**
	 * Resolves the message resource with the Context and hands the string to the String overload.
	 */
	public final static Dialog showProgressDialog(Context activity, int messageId, boolean cancelable) 
	{
		return showProgressDialog(activity, activity.getString(messageId) , cancelable);
	}
	
	/**
	 * The dialog is already visible when it is returned, so callers must not call show again.
	 */
	public final static Dialog showProgressDialog(Context context, String message, boolean cancelable)
	{
		Dialog dialog = new Dialog(context);

		// Add transparent background
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCancelable(cancelable);

		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout dialogLayout = 
			(LinearLayout)inflater.inflate(R.layout.progress_dialog_layout, null);
			   
		TextView titleView = (TextView)dialogLayout.findViewById(R.id.title);
		titleView.setText(message);
		
		dialog.setContentView(dialogLayout);
		dialog.show();
				
		return dialog;
	}
	
}
