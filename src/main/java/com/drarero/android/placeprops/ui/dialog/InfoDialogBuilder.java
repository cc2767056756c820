/*
 * Dialog builder that uses the info dialog layout by default, or a caller-given layout that must
 * hold the view ids the base class looks up.
 */
package com.drarero.android.placeprops.ui.dialog;

import android.content.Context;

import com.drarero.android.placeprops.R;

public class InfoDialogBuilder extends BaseDialogBuilder {
    public InfoDialogBuilder(Context context, DialogBuilder.DialogButtonMode type) {
        this(context, type, R.layout.info_dialog_layout);
    }

    public InfoDialogBuilder(Context context, DialogBuilder.DialogButtonMode type,
                             int layoutResId) {
        super(context, layoutResId, type);
    }
}
