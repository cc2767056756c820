/*
 * Picks the option-panel builder that matches a category's type and runs it at once. Multiple and
 * single choice get an inflater and build inline panels, while the year type gets the context and
 * the state receiver, which it needs for dialogs and for reporting invalid input.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IInputDataStateReceiver;
import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IOptionCategory;
import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IOptionSelector;
import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IUICategoryBuilder;

public class CategoryUIFactory {

	public static final void setupCategoryOptions(Context context, IOptionSelector selector,
			IOptionCategory categoryOptions, ViewGroup optionsContainer, IInputDataStateReceiver registerStateReceiver) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		IUICategoryBuilder viewCreator = null;

		// Constructing any of these builders clears and shows optionsContainer, so the container
		// is emptied even before createUI runs.
		switch (categoryOptions.getType()) {
		case MULTIPLY_OPTION:

			viewCreator = new MultiplyCategoryUICreator(inflater, optionsContainer);
			break;
		case SINGLE_OPTION:
			viewCreator = new SingleCategoryUICreator(inflater, optionsContainer);
			break;
		case YEAR_OPTION:
			viewCreator = new YearPickerCategoryCreator(context, optionsContainer, registerStateReceiver);
			break;
		}

		viewCreator.createUI(selector, categoryOptions);
	}
}
