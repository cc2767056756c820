/*
 * Static shortcuts that build an InfoDialogBuilder, fill it in and show it immediately. The
 * resource-id overloads resolve strings from the context and hand off to the string overloads, so
 * each path ends in one of two methods that configure and show the dialog. None of them return the
 * dialog or builder, so callers keep no handle to close it later; createBuilder is the unshown
 * alternative.
 */
package com.drarero.android.placeprops.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.drarero.android.placeprops.R;

public class DialogBuilder {
    /**
     * Picks the button text size: BUTTON gives 19 and LABEL gives 14, as applied in
     * BaseDialogBuilder.
     */
    public enum DialogButtonMode {
        BUTTON, LABEL
    }

    /**
     * Cancelable by default, with the app name as the title.
     */
    public static void showMessageDialog(Context context, int resId, DialogInterface.OnClickListener onClickLIstener, DialogButtonMode type) {
        String message = context.getString(resId);
        showMessageDialog(context, message, onClickLIstener, true, type);
    }

    public static void showMessageDialog(Context context, int resId, DialogInterface.OnClickListener onClickLIstener, boolean cancelable, DialogButtonMode type) {
        String message = context.getString(resId);
        showMessageDialog(context, message, onClickLIstener, cancelable, type);
    }

    public static void showMessageDialog(Context context, int resId, DialogInterface.OnClickListener onClickLIstener, int titleMessage,
                                         int positiveBtnResource, DialogButtonMode type) {
        String message = context.getString(resId);
        String titleMsg = null;
        // Only positive ids are resolved; 0 or a negative id leaves the title null, which setTitle
        // turns into a hidden title.
        if (titleMessage > 0) {
            titleMsg = context.getString(titleMessage);
        }
        // Passes 0 as the negative label, which setNegativeButtonTitle skips, so the negative
        // button keeps its layout default; the dialog is cancelable and has no dismiss or negative
        // listener.
        showMessageDialog(context, message, onClickLIstener,
                titleMsg, positiveBtnResource, 0, true, null, null, type);
    }

    public static void showMessageDialog(Context context, String message, DialogInterface.OnClickListener onClickLIstener, boolean cancelable, DialogButtonMode type) {
        // The app name resource becomes the title.
        showMessageDialog(context, message, onClickLIstener,
                context.getString(R.string.app_name), cancelable, type);
    }

    public static void showMessageDialog(Context context, String message, DialogInterface.OnClickListener onClickLIstener, String title, boolean cancelable, DialogButtonMode type) {
        // The buttons are styled as the value of type requests.
        InfoDialogBuilder builder = new InfoDialogBuilder(context, type);
        builder.setMessage(message);
        builder.setPositiveBtnClickListener(onClickLIstener);
        builder.setCancelable(cancelable);
        builder.setTitle(title);
        // The dialog is shown directly, so the builder's visibility flag plays no part.
        builder.getDialog().show();
    }

    public static void showMessageDialog(Context context, int messageResource, int titleResource, int positiveBtnResource, int negativeBtnResource,
                                         DialogInterface.OnClickListener okListener, View.OnClickListener negativeListener, DialogInterface.OnDismissListener dissmissListener, DialogButtonMode type) {
        String message = context.getString(messageResource);
        String title = context.getString(titleResource);
        // This overload always makes the dialog non-cancelable, so back presses and outside
        // touches do not close it.
        showMessageDialog(context, message, okListener, title, positiveBtnResource, negativeBtnResource, false, negativeListener, dissmissListener, type);
    }

    public static void showMessageDialog(Context context, String message, DialogInterface.OnClickListener onClickLIstener, String title, int positiveBtnLabelResource,
                                         int negativeBtnLabelResource, boolean cancelable,
                                         final View.OnClickListener negativeClickListener, final DialogInterface.OnDismissListener dismissListener, DialogButtonMode type) {
        InfoDialogBuilder builder = new InfoDialogBuilder(context, type);
        builder.setTitle(title);
        builder.setCancelable(cancelable);
        builder.setMessage(message);
        // A positive label of -1 is skipped, and a negative label of 0 is skipped.
        builder.setPositiveButtonTitle(positiveBtnLabelResource);
        builder.setNegativeButtonTitle(negativeBtnLabelResource);
        builder.setOnDissmissListener(dismissListener);
        builder.setPositiveBtnClickListener(onClickLIstener);
        // A non-null negative listener replaces the default handler, so it must dismiss the dialog
        // itself if that is wanted.
        builder.setNegativeButtonOnClickListener(negativeClickListener);
        Dialog queriesDialog = builder.getDialog();
        queriesDialog.show();
    }

    /**
     * Returns a builder in BUTTON mode that has not been shown, for callers that need more control
     * than the shortcuts give.
     */
    public final static InfoDialogBuilder createBuilder(Context context) {
        return new InfoDialogBuilder(context, DialogButtonMode.BUTTON);
    }
}
