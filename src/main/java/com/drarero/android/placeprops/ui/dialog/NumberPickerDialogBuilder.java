/*
 * Builds a dialog that lets the user pick an integer from a range with a NumberPicker. A
 * value-change listener mirrors the picker into mSelectedValue. When the positive button is
 * pressed, focus is cleared and that field is reported to the caller. Both fields belong to the
 * builder, not to each dialog, so after a second createNumberPickerDialog call on the same
 * instance, every OK button reads the newest picker.
 */
package com.drarero.android.placeprops.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.drarero.android.placeprops.R;

import net.simonvt.numberpicker.NumberPicker;
import net.simonvt.numberpicker.NumberPicker.OnValueChangeListener;

public class NumberPickerDialogBuilder {
	
	/**
	 * Receives the chosen value once, when the positive button is pressed.
	 */
	public interface INumberPickerDialogListener {
		public void onDialogConfirmed(int selectedValue);
	}

	private int mSelectedValue;
	private NumberPicker mNumberPicker;
	private Context mContext;

	public NumberPickerDialogBuilder(Context context) {
		mContext = context;
	}

	public Dialog createNumberPickerDialog(int initValue, int minValue, int maxValue,
			final INumberPickerDialogListener numberPickerDialogListener) {
		
		InfoDialogBuilder builder = DialogBuilder.createBuilder(mContext);
		builder.setPositiveButtonTitle(R.string.ok);
		builder.setPositiveBtnClickListener(new OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing focus first lets a value still being typed into the picker be committed
				// through the change listener before mSelectedValue is read.
				mNumberPicker.clearFocus();
				numberPickerDialogListener.onDialogConfirmed(mSelectedValue);	
			}
		});
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.number_picker_dialog, null);
		
		// Seeded here because the change listener fires only on changes, so confirming without
		// touching the picker reports initValue.
		mSelectedValue = initValue;
		
		// The picker has to be set up before the layout goes into the builder, because the OK
		// listener reads mNumberPicker.
		initNumberPicker(layout, initValue, minValue, maxValue);
		builder.addView(layout);
		
		return builder.getDialog();
	}

	private void initNumberPicker(View layout, int initValue, int minValue, int maxValue) {
		mNumberPicker = (NumberPicker) layout.findViewById(R.id.number_picker);
		
		// The range is set before setValue, so the initial value is applied against the new
		// bounds.
		mNumberPicker.setMaxValue(maxValue);
		mNumberPicker.setMinValue(minValue);
		// Copies the picker's inflated layout params and widens them to FILL_PARENT, so the picker
		// spans the dialog width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mNumberPicker.getLayoutParams());
		params.width = LinearLayout.LayoutParams.FILL_PARENT;
		mNumberPicker.setLayoutParams(params);
		mNumberPicker.invalidate();
		
		mNumberPicker.setValue(initValue);
		
		mNumberPicker.setOnValueChangedListener(new OnValueChangeListener() {			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mSelectedValue = newVal;
			}
		});
	}
}
