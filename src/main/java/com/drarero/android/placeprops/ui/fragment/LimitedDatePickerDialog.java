package com.drarero.android.placeprops.ui.fragment;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * A date picker dialog whose dates can only be chosen between minDate and maxDate, both included.
 */
public class LimitedDatePickerDialog extends DatePickerDialog {

	public LimitedDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, Calendar minDate, Calendar maxDate) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		getDatePicker().setMinDate(minDate.getTimeInMillis());
		getDatePicker().setMaxDate(maxDate.getTimeInMillis());
	}
}
