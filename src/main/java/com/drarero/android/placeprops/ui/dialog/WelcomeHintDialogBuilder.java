/*
 * A BaseDialogBuilder showing the registration hint layout in single-button mode.
 */
package com.drarero.android.placeprops.ui.dialog;

import android.content.Context;

import com.drarero.android.placeprops.R;

public class WelcomeHintDialogBuilder  extends BaseDialogBuilder {

	public WelcomeHintDialogBuilder(Context activity ) {
		super( activity , R.layout.registration_dialog_hint_layout , DialogBuilder.DialogButtonMode.BUTTON );
	}

}
