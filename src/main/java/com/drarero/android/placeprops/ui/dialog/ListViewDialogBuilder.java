/*
 * Dialog builder fixed to the list view dialog layout and always in button mode.
 */
package com.drarero.android.placeprops.ui.dialog;

import android.content.Context;

import com.drarero.android.placeprops.R;

public class ListViewDialogBuilder extends BaseDialogBuilder {
    public ListViewDialogBuilder(Context context) {
        super(context, R.layout.listview_dialog_layout, DialogBuilder.DialogButtonMode.BUTTON);
    }
}
