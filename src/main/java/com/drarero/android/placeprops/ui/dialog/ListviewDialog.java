/*
 * Shows a list in a dialog: a ListView bound to the caller's GeonotesDetailsAdapter is placed in a
 * dialog from ListViewDialogBuilder. The constructor builds everything at once, so show, dismiss
 * and isShowing can use mDialog straight away. Row clicks go to the listener passed in, and
 * getListView exposes the list for further setup.
 */
package com.drarero.android.placeprops.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.adapters.GeonotesDetailsAdapter;
import com.drarero.android.placeprops.utils.DrareroLog;

public class ListviewDialog {

	
	private ViewGroup mDialogParentView;
	private Dialog mDialog;
	private ListView mListView;
	private GeonotesDetailsAdapter mDetailsAdapter;
	private Context mContext;
	
	public ListviewDialog( Context context,  GeonotesDetailsAdapter detailsAdapter , OnItemClickListener itemClickListener ) {
		mContext = context;
		mDetailsAdapter = detailsAdapter;
		generateDialog( itemClickListener );
	}
	
	public void show() {
		mDialog.show();
	}
	
	public void dismiss() {
		// Any exception thrown while dismissing is logged at info level and swallowed, so callers
		// never see it.
		try {
			mDialog.dismiss();
		} catch (Exception e) {
			DrareroLog.i("Geo","dismissing mListviewDialog Exception " + e.toString() );
		}
	}
	
	public boolean isShowing() {
		return mDialog.isShowing();
	}
	
	public ListView getListView() {
		return mListView;
	}
	
	/**
	 * Passed straight to the ListView, where true lets focusable child views inside each row take
	 * focus.
	 */
	public void setItemsCanFocus(boolean itemsCanFocus) {
		mListView.setItemsCanFocus(itemsCanFocus); 
	}
	
	
	/**
	 * Inflates the list layout without a parent and binds the adapter and click listener before
	 * the builder gets the view. The transparent selector hides the highlight on pressed rows, and
	 * setCanceledOnTouchOutside lets a tap outside the window close the dialog.
	 */
	private void generateDialog( OnItemClickListener itemClickListener ) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		mDialogParentView = (ViewGroup) inflater.inflate(R.layout.listview, null);
		mListView = (ListView) mDialogParentView.findViewById(R.id.list);
		mListView.setAdapter(mDetailsAdapter);
		mListView.setSelector(R.color.transparent);
		mListView.setOnItemClickListener(itemClickListener);
		
		ListViewDialogBuilder dialogBuilder = getDialogBuilder( mDialogParentView );
		mDialog = dialogBuilder.getDialog();
		mDialog.setCanceledOnTouchOutside(true);
	
		
	}
	
	/**
	 * Builds the dialog around the inflated view, hides the builder's bottom layout and makes the
	 * dialog cancelable.
	 */
	private ListViewDialogBuilder getDialogBuilder(ViewGroup parentView) {
		ListViewDialogBuilder dialogBuilder = new ListViewDialogBuilder( mContext );
		dialogBuilder.addView( parentView );
	    dialogBuilder.setBottomLayoutVisibility(false);
	    dialogBuilder.setCancelable( true );
	    return dialogBuilder;
	}
}
