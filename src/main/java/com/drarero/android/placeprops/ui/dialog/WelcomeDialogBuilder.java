/*
 * A BaseDialogBuilder in single-button mode on the info dialog layout. OPT_IN gets the plus
 * welcome title, while OPT_OUT and any other mode get the standard one.
 */
package com.drarero.android.placeprops.ui.dialog;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterMode;

public class WelcomeDialogBuilder extends BaseDialogBuilder  {

	public WelcomeDialogBuilder(Context activity ) {
		super( activity , R.layout.place_props_info_dialog_layout , DialogBuilder.DialogButtonMode.BUTTON );
	}
	
	/**
	 * A null mode throws NullPointerException when the switch runs.
	 */
	public void setTitle( RegisterMode mode ) {
		switch (mode) {
		case OPT_IN:
			setTitle(R.string.welcome_to_placeprops_plus);
			break;
		case OPT_OUT:
			setTitle(R.string.welcome_to_placeprops);
			break;
		default:
			setTitle(R.string.welcome_to_placeprops);
		}
	}

}
