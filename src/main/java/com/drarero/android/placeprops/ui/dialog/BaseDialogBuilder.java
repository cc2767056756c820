/*
 * Builds a dialog from a layout chosen by the subclass, which supplies a title, a message, a
 * content container, a button row and three buttons. The constructor inflates the layout, hides
 * the title and message, wires each button to call its stored DialogInterface listener and then
 * dismiss, and applies the text size for button or label mode. Setters then change text,
 * visibility and listeners, returning the builder for chaining. showDialog shows the single dialog
 * instance unless the caller has flagged it as already shown through setDialogVisibility.
 */
package com.drarero.android.placeprops.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarero.android.placeprops.R;

public abstract class BaseDialogBuilder {
    /**
     * Sentinel checked by the constructor and by the positive-title, title and message setters;
     * the negative and neutral title setters skip only id 0.
     */
    private static final int NO_RESOURCE_ID = -1;
    /**
     * Passed to TextView.setTextSize(float), which reads the value as scaled pixels; buttons get
     * the larger size and labels the smaller one.
     */
    private static final float BUTTON_TEXT_SIZE = 19;
    private static final float LABEL_TEXT_SIZE = 14;
    private TextView mTitle;
    private TextView mMessage;
    private TextView mPositiveButton;
    private TextView mNegativeButton;
    private TextView mNeutralButton;
    private Context mContext;
    private Dialog mDialog;
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;
    private DialogInterface.OnClickListener mNeutralListener;
    private LinearLayout mMessageContainer;
    private LinearLayout mBottomLayout;
    /**
     * Set only by setDialogVisibility. showDialog reads this flag and never the dialog's own
     * showing state, so callers must keep it in step.
     */
    private boolean mDialogVisibilityState;

    /**
     * Initializes the BaseDialogBuilder
     *
     * @param context     Activity context
     * @param layoutResId Layout of the BaseDialogBuilder child
     * @param type        Specifies whether buttons should be labels
     */
    protected BaseDialogBuilder(final Context context, final int layoutResId, DialogBuilder.DialogButtonMode type) {
        if (layoutResId == NO_RESOURCE_ID) {
            throw new RuntimeException("Builder requires valid layout id.");
        }

        mContext = context;
        // The builder owns this one dialog, and every setter, listener and getter acts on this
        // instance.
        mDialog = new Dialog(context);
        View dialogView = ((LayoutInflater) context
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResId,
                null, false);
        mDialog.setContentView(dialogView);
        // A background of color 0 is transparent, so the window's default frame disappears and
        // only the inflated layout's own background shows.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mMessageContainer = (LinearLayout) dialogView
                .findViewById(R.id.container);
        mBottomLayout = (LinearLayout) dialogView.findViewById(R.id.bottomLayout);
        mTitle = (TextView) dialogView.findViewById(R.id.title);
        // The title and message start hidden and appear only when setTitle or setMessage receives
        // non-empty text.
        mTitle.setVisibility(View.GONE);
        mMessage = (TextView) dialogView.findViewById(R.id.detailMessage);
        mMessage.setVisibility(View.GONE);
        mPositiveButton = (TextView) dialogView.findViewById(R.id.positive);
        mNegativeButton = (TextView) dialogView.findViewById(R.id.negative);
        mNeutralButton = (TextView) dialogView.findViewById(R.id.neutral);
        // This must run after the button fields are assigned above, because both setupControls and
        // setupStyle use them.
        setupControls();
        setupStyle(type);
    }

    /**
     * Records whether the caller considers the dialog shown; true makes showDialog do nothing
     * until this is reset to false.
     */
    public void setDialogVisibility(boolean visibility) {
        this.mDialogVisibilityState = visibility;
    }

    /**
     * Can be called after construction to switch the button text size between the button and label
     * styles.
     */
    public BaseDialogBuilder setupButtonMode(DialogBuilder.DialogButtonMode dialogButtonMode) {
        setupStyle(dialogButtonMode);
        return this;
    }

    /**
     * Adds view to message
     *
     * @param v view
     */
    public void addView(View v) {
        // Views are appended after any existing children of the container, in the order of the
        // calls.
        mMessageContainer.addView(v);
    }

    private boolean isDialogAlreadyShown() {
        return mDialogVisibilityState;
    }

    /**
     * Sets dialog style
     *
     * @param type Style to be applied
     */
    private void setupStyle(DialogBuilder.DialogButtonMode type) {
        // A null type throws NullPointerException at this switch.
        switch (type) {
            case LABEL:
                setLabelStyle();
                break;
            case BUTTON:
                setButtonStyle();
                break;
            default:
                break;
        }
    }

    /**
     * Sets button style
     */
    private void setButtonStyle() {
        setStyle(BUTTON_TEXT_SIZE);
    }

    /**
     * Sets label style
     */
    private void setLabelStyle() {
        setStyle(LABEL_TEXT_SIZE);
    }

    private void setStyle(float size) {
        mNegativeButton.setTextSize(size);
        mPositiveButton.setTextSize(size);
        mNeutralButton.setTextSize(size);
    }

    /**
     * Adds button functionalities
     */
    private void setupControls() {
        // Each default handler passes the dialog and the platform button constant to its stored
        // listener, if any, and then dismisses. Replacing a handler through a View.OnClickListener
        // setter drops both that listener call and the dismissal.
        mPositiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
                }
                mDialog.dismiss();
            }
        });
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
                }
                mDialog.dismiss();
            }
        });
        mNeutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNeutralListener != null) {
                    mNeutralListener.onClick(mDialog, DialogInterface.BUTTON_NEUTRAL);
                }
                mDialog.dismiss();
            }
        });

        // setOnCancelListener replaces this handler with the caller's listener.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                mDialog.dismiss();
            }
        });
    }

    public BaseDialogBuilder setNegativeButtonTitle(String title) {
        // A null or empty title leaves the button's text and visibility unchanged; a non-empty
        // title also makes the negative button visible.
        if (!TextUtils.isEmpty(title)) {
            mNegativeButton.setText(title);
            setNegativeButtonVisibility(true);
        }
        return this;
    }

    public BaseDialogBuilder setNegativeButtonTitle(int id) {
        // Only id 0 is treated as absent here; any other id is resolved through getString.
        if (id != 0) {
            String buttonLabel = mContext.getString(id);
            setNegativeButtonTitle(buttonLabel);
        }
        return this;
    }

    public BaseDialogBuilder setNeutralButtonTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mNeutralButton.setText(title);
            setNeutralButtonVisibility(true);
        }
        return this;
    }

    public BaseDialogBuilder setNeutralButtonTitle(int id) {
        if (id != 0) {
            // As with the negative title, only id 0 is skipped, and a resolved non-empty label
            // also makes the neutral button visible.
            String buttonLabel = mContext.getString(id);
            setNeutralButtonTitle(buttonLabel);
        }
        return this;
    }

    public BaseDialogBuilder setPositiveButtonTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            // Unlike the negative and neutral setters, this leaves the positive button's
            // visibility as it was.
            mPositiveButton.setText(title);
        }
        return this;
    }

    public BaseDialogBuilder setPositiveButtonTitle(int id) {
        // Only -1 is skipped here, so id 0 is passed on to getString.
        if (id != NO_RESOURCE_ID) {
            String buttonLabel = mContext.getString(id);
            setPositiveButtonTitle(buttonLabel);
        }
        return this;
    }

    public BaseDialogBuilder setOnDissmissListener(DialogInterface.OnDismissListener dismissListener) {
        // Null is ignored, so this method cannot clear a dismiss listener set earlier.
        if (dismissListener != null) {
            mDialog.setOnDismissListener(dismissListener);
        }
        return this;
    }

    public BaseDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // A non-null listener replaces the cancel handler installed in setupControls.
        if (listener != null) {
            mDialog.setOnCancelListener(listener);
        }
        return this;
    }

    public BaseDialogBuilder setPositiveBtnClickListener(View.OnClickListener listener) {
        // This replaces the default handler entirely: the stored DialogInterface listener is no
        // longer called, and the dialog no longer dismisses itself on click.
        if (listener != null) {
            mPositiveButton.setOnClickListener(listener);
        }
        return this;
    }

    public BaseDialogBuilder setPositiveBtnClickListener(DialogInterface.OnClickListener listener) {
        // Stored for the default handler, which passes it the dialog and BUTTON_POSITIVE before
        // dismissing. It has no effect once a View.OnClickListener has replaced that handler.
        if (listener != null) {
            mPositiveListener = listener;
        }
        return this;
    }

    public BaseDialogBuilder setNegativeButtonOnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            // As with the positive button, a non-null listener takes over the click, so it must
            // dismiss the dialog itself if needed.
            mNegativeButton.setOnClickListener(listener);
        }
        return this;
    }

    public BaseDialogBuilder setNegativeBtnClickListener(DialogInterface.OnClickListener listener) {
        if (listener != null) {
            mNegativeListener = listener;
        }
        return this;
    }

    public BaseDialogBuilder setNeutralBtnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            mNeutralButton.setOnClickListener(listener);
        }
        return this;
    }

    public BaseDialogBuilder setNeutralBtnClickListener(DialogInterface.OnClickListener listener) {
        if (listener != null) {
            mNeutralListener = listener;
        }
        return this;
    }

    public BaseDialogBuilder setNegativeButtonVisibility(boolean visibility) {
        setVisibility(mNegativeButton, visibility);
        return this;
    }

    public BaseDialogBuilder setNeutralButtonVisibility(boolean visibility) {
        setVisibility(mNeutralButton, visibility);
        return this;
    }

    public BaseDialogBuilder setPositiveButtonVisibility(boolean visibility) {
        setVisibility(mPositiveButton, visibility);
        return this;
    }

    private void setVisibility(View v, boolean visibility) {
        // Hidden views use GONE, so they take up no space in the layout.
        v.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides or shows the whole button row at once; each button's own visibility setting is left
     * unchanged.
     */
    public void setBottomLayoutVisibility(boolean visibility) {
        setVisibility(mBottomLayout, visibility);
    }

    public BaseDialogBuilder setTitle(String title) {
        // Null or empty text hides the title instead of showing a blank line.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
            mTitle.setVisibility(View.VISIBLE);
        } else {
            mTitle.setVisibility(View.GONE);
        }
        return this;
    }

    public BaseDialogBuilder setTitle(int title) {
        // -1 leaves the title as it was; any other id is resolved and then follows the rules of
        // the string overload.
        if (title != NO_RESOURCE_ID) {
            String modeTitle = mContext.getString(title);
            setTitle(modeTitle);
        }
        return this;
    }

    public BaseDialogBuilder setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public BaseDialogBuilder setMessage(String detailMessage) {
        // Null or empty text hides the message view.
        if (!TextUtils.isEmpty(detailMessage)) {
            mMessage.setText(detailMessage);
            mMessage.setVisibility(View.VISIBLE);
        } else {
            mMessage.setVisibility(View.GONE);
        }
        return this;
    }

    public BaseDialogBuilder setMessage(int message) {
        // -1 leaves the message as it was; any other id is resolved and then handled by the string
        // overload.
        if (message != NO_RESOURCE_ID) {
            String modeMessage = mContext.getString(message);
            setMessage(modeMessage);
        }
        return this;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * The dialog already exists at this point. Showing it through getDialog().show() bypasses the
     * visibility flag.
     */
    public void showDialog() {
        if(!isDialogAlreadyShown()) {
            mDialog.show();
        }
    }
}
