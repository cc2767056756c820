/*
 * Collects a year of birth through a number picker dialog rather than an inline panel, starting
 * from the category's stored year or the latest allowed year. A confirmed valid year becomes the
 * category value and the selector is notified; cancelling notifies the selector without changing
 * the value. A year past the limit counts as invalid: the first one brings a try-again dialog that
 * reopens the picker. The second brings a final dialog whose OK stores a timestamp and reports to
 * the input receiver.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IInputDataStateReceiver;
import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IOptionCategory;
import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IOptionSelector;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.dialog.InfoDialogBuilder;
import com.drarero.android.placeprops.ui.dialog.NumberPickerDialogBuilder;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterMode;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterStateStore;
import com.drarero.android.placeprops.utils.Constants;

import java.util.Calendar;

public class YearPickerCategoryCreator extends BaseCategoryUI
		implements NumberPickerDialogBuilder.INumberPickerDialogListener {

	private IOptionCategory mCategory;
	private IOptionSelector mSelector;
	private Context mContext;
	private static final int FIRST_INVALID_AGE_INPUT = 1;
	private static final int SECOND_INVALID_AGE_INPUT = 2;
	/**
	 * Invalid entries so far for this instance; the factory builds a new creator on each call, so
	 * the count starts at zero each time.
	 */
	private byte mInvalidInputCount;
	private IInputDataStateReceiver mInputReceiver;

	private final int MINIMAL_YEAR_OF_BIRTH;
	private final int INIT_YEAR;
	private final int MAXIMUM_YEAR;
	private final int MINIMAL_YEAR;
	/**
	 * Static, so it is read once when the class initializes, not per instance.
	 */
	private static final int sCurrentYear = Calendar.getInstance().get(Calendar.YEAR);

	public YearPickerCategoryCreator(Context context, ViewGroup viewGroup, IInputDataStateReceiver inputReceiver) {
		super((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), viewGroup);
		mContext = context;
		mInputReceiver = inputReceiver;

		// With current year Y and INELIGIBLE_AGE A, Y − A is the picker's maximum, its starting
		// year and the last year isValid accepts.
		MINIMAL_YEAR_OF_BIRTH = sCurrentYear - Constants.INELIGIBLE_AGE;
		INIT_YEAR = MINIMAL_YEAR_OF_BIRTH;
		MAXIMUM_YEAR = MINIMAL_YEAR_OF_BIRTH;
		MINIMAL_YEAR = Constants.AGE_START_OFFSET;
	}

	@Override
	public void createUI(IOptionSelector selector, IOptionCategory category) {

		mCategory = category;
		mSelector = selector;
		NumberPickerDialogBuilder builder = new NumberPickerDialogBuilder(mContext);
		// An empty or non-digit stored value yields 0, which falls back to INIT_YEAR; only an
		// all-digit stored value reopens the picker at that year.
		int previousCategoryValue = getCategoryPreviousValue(category);
		Dialog numberDialog = builder.createNumberPickerDialog(previousCategoryValue != 0 ? previousCategoryValue
				: INIT_YEAR, MINIMAL_YEAR, MAXIMUM_YEAR, this);

		numberDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mSelector.onOptionSelected();
			}
		});

		numberDialog.show();
	}

	private int getCategoryPreviousValue(IOptionCategory category) {

		String categoryValue = category.getCategoryValue();

		return !TextUtils.isEmpty(categoryValue) && TextUtils.isDigitsOnly(categoryValue) ? Integer
				.parseInt(categoryValue) : 0;
	}

	@Override
	public void onDialogConfirmed(int selectedYear) {
		// An invalid year leaves the category value unchanged and does not notify the selector;
		// the warning dialog decides what happens next.
		if (isValid(selectedYear)) {
			mCategory.setSelectedValue(String.valueOf(selectedYear));
			mSelector.onOptionSelected();
		}
	}

	private boolean isValid(int selectedYear) {
		boolean valid = true;
		// Example: with limit Y − A, picking Y − A passes, while Y − A + 1 increments the count
		// and shows the matching warning.
		if (selectedYear > MINIMAL_YEAR_OF_BIRTH) {

			mInvalidInputCount++;

			showWarningDialog(mInvalidInputCount);

			valid = false;
		}
		return valid;
	}

	private void showWarningDialog(byte failCount) {
		switch (failCount) {
		case FIRST_INVALID_AGE_INPUT:
			showWarningDialogWithTryAgain();
			break;
		case SECOND_INVALID_AGE_INPUT:
			// Case 2 falls through to default, which adds nothing; counts of three or more show no
			// dialog.
			showFinalWarningDialog();
		default:
			break;
		}
	}

	private String getErrorMessage(byte count, RegisterMode mode) {

		String message;
		String registerMode = "";

		// OPT_REQUIRED picks the opt_in text, while OPT_IN and OPT_OUT pick register; a mode not
		// listed here leaves the empty string.
		switch (mode) {
		case OPT_IN:
			registerMode = mContext.getString(R.string.register);
			break;
		case OPT_REQUIRED:
			registerMode = mContext.getString(R.string.opt_in);
			break;
		case OPT_OUT:
			registerMode = mContext.getString(R.string.register);
			break;
		}

		switch (count) {
		case FIRST_INVALID_AGE_INPUT:
			message = mContext.getString(R.string.register_user_first_bad_entry_error_message, registerMode);
			break;
		case SECOND_INVALID_AGE_INPUT:
			message = mContext.getString(R.string.register_user_second_bad_entry_error_message, registerMode);
			break;
		default:
			message = mContext.getString(R.string.register_user_second_bad_entry_error_message, registerMode);
			break;
		}

		return message;
	}

	private void showWarningDialogWithTryAgain() {

		InfoDialogBuilder builder = DialogBuilder.createBuilder(mContext);
		builder.setTitle(R.string.app_name);
		RegisterMode mode = RegisterStateStore.getInstance().getMode();
		String message = getErrorMessage(mInvalidInputCount, mode);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButtonTitle(R.string.try_again);
		builder.setPositiveBtnClickListener(new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// Runs createUI again with the same selector and category, so the picker restarts
				// from the stored year or from INIT_YEAR.
				createUI(mSelector, mCategory);
			}
		});

		Dialog dialog = builder.getDialog();
		dialog.show();
	}

	private void showFinalWarningDialog() {

		InfoDialogBuilder builder = DialogBuilder.createBuilder(mContext);
		builder.setTitle(R.string.app_name);
		RegisterMode mode = RegisterStateStore.getInstance().getMode();
		String message = getErrorMessage(mInvalidInputCount, mode);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButtonTitle(R.string.ok);
		builder.setPositiveBtnClickListener(new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The timestamp is written before the receiver is told, and commit writes
				// synchronously, so the value is stored when onInvalidInput runs.
				setIneligibleAgeTimestamp();
				mInputReceiver.onInvalidInput();
			}
		});

		Dialog dialog = builder.getDialog();
		dialog.show();
	}

	private void setIneligibleAgeTimestamp() {

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		editor.putLong("ineligible_signup_timestamp", System.currentTimeMillis());
		editor.commit();
	}

}
