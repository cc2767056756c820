/*
 * Builds a checklist panel for a multiple-choice category, with one inflated checkbox row per
 * option and a done button that notifies the selector. Each toggle stores the option's selected
 * state and adds or removes its title in the category value. The last option is exclusive:
 * checking it unchecks every other box, and checking any other box unchecks it.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IOption;
import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IOptionCategory;
import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IOptionSelector;

import java.util.Iterator;
import java.util.LinkedHashSet;

public class MultiplyCategoryUICreator extends BaseCategoryUI {

	/**
	 * Every checkbox built in createUI, in option order. mSingleCheckBoxes holds only the
	 * exclusive last box, so it has one entry, or none when there are no options.
	 */
	private LinkedHashSet<CheckBox> mCheckBoxes;
	private LinkedHashSet<CheckBox> mSingleCheckBoxes;

	public MultiplyCategoryUICreator(LayoutInflater inflater, ViewGroup viewGroup) {
		super(inflater, viewGroup);
	}

	@Override
	@SuppressLint("InflateParams")
	public void createUI(final IOptionSelector selector, final IOptionCategory categoryOptions) {

		// Both sets are recreated on each call, so the new listeners never touch boxes from an
		// earlier panel.
		mCheckBoxes = new LinkedHashSet<CheckBox>();
		mSingleCheckBoxes = new LinkedHashSet<CheckBox>();
		LinearLayout layout = (LinearLayout) getInflater().inflate(R.layout.checkbox_layout, null, false);

		TextView innerTitle = (TextView) layout.findViewById(R.id.innerTitle);
		innerTitle.setText(categoryOptions.getInnerTitle());

		LinearLayout containerLayout = (LinearLayout) layout.findViewById(R.id.checkboxLayout);

		Button doneBtn = (Button) layout.findViewById(R.id.btn_done);

		doneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				selector.onOptionSelected();
			}
		});

		Iterator<IOption> iterator = categoryOptions.getItems().iterator();
		while (iterator.hasNext()) {

			IOption option = iterator.next();
			LinearLayout checkboxLayout = getCheckBoxLayout();
			CheckBox checkbox = (CheckBox) checkboxLayout.findViewById(R.id.checkbox_item);
			TextView title = (TextView) checkboxLayout.findViewById(R.id.item_title);
			mCheckBoxes.add(checkbox);
			// The flag is true only for the final option, because hasNext is checked after next;
			// with three options, only the third is exclusive.
			setupCheckBox(selector, checkbox, title, option, categoryOptions, !iterator.hasNext());
			containerLayout.addView(checkboxLayout);
		}

		showCategoryUI(layout);
	}

	@SuppressLint("InflateParams")
	private LinearLayout getCheckBoxLayout() {

		return (LinearLayout) getInflater().inflate(R.layout.checkbox_item, null, false);
	}

	private void setupSingleCheckBoxes() {

		for (CheckBox box : mSingleCheckBoxes) {

			box.setChecked(false);
		}
	}

	/**
	 * Unchecking each other box fires that box's own listener, which clears its option's selected
	 * flag and removes its title from the category value.
	 */
	private void removeOtherCheckBoxes(CheckBox checkbox) {

		for (CheckBox currentCheckBox : mCheckBoxes) {

			if (!currentCheckBox.equals(checkbox)) {

				currentCheckBox.setChecked(false);
			}
		}
	}

	private void setupCheckBox(final IOptionSelector selector, final CheckBox checkbox, TextView title,
			final IOption option, final IOptionCategory categoryOptions, final boolean isSingleOption) {

		final String titleText = option.getTitle();

		if (isSingleOption) {
			mSingleCheckBoxes.add(checkbox);
		}

		title.setText(option.getTitle());

		// The initial state is set before the listener is attached, so restoring a saved choice
		// does not call back into the category.
		checkbox.setChecked(option.getState());
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				option.setSelected(isChecked);

				if (isChecked) {

					categoryOptions.setSelectedValue(titleText);

					// Example: with options X, Y and Z, checking Z unchecks X and Y, and checking
					// X afterwards unchecks Z.
					if (isSingleOption) {

						removeOtherCheckBoxes(checkbox);
					} else {

						setupSingleCheckBoxes();
					}
				} else {

					categoryOptions.removeCategoryValue(titleText);
				}
			}
		});

		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				checkbox.setChecked(!checkbox.isChecked());
			}
		});
	}
}
