// Stand-in for the NumberPicker backport (net.simonvt.numberpicker): the framework's NumberPicker.
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework's NumberPicker with the backport's own value change listener type.
 */
public class NumberPicker extends android.widget.NumberPicker {

	/**
	 * Told about each change of the picker's value.
	 */
	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Hands the framework's change callbacks on to the listener, with this picker as the source.
	 */
	public void setOnValueChangedListener(final OnValueChangeListener onValueChangedListener) {
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				onValueChangedListener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}
}
