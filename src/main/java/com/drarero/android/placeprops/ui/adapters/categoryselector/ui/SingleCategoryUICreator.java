/*
 * Builds a radio panel for a single-choice category, with one inflated radio row per option, each
 * tagged with its position. Checking a button marks the option selected, sets the category value
 * to its title, flags the category as having a selection and notifies the selector. A direct click
 * on a button also notifies the selector.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IOption;
import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IOptionCategory;
import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IOptionSelector;

import java.util.Collection;
import java.util.LinkedHashSet;

public class SingleCategoryUICreator extends BaseCategoryUI {

	/**
	 * Buttons in option order, each tagged with its zero-based index; setSelection walks this set
	 * to keep only one button checked.
	 */
	private LinkedHashSet<RadioButton> mRadioButtons;

	public SingleCategoryUICreator(LayoutInflater inflater, ViewGroup viewGroup) {
		super(inflater, viewGroup);
	}

	@Override
	@SuppressLint("InflateParams")
	public void createUI(final IOptionSelector selector, final IOptionCategory categoryOptions) {

		mRadioButtons = new LinkedHashSet<RadioButton>();

		LinearLayout layout = (LinearLayout) getInflater().inflate(R.layout.radio_group, null, false);
		RadioGroup radioGroup = (RadioGroup) layout.findViewById(R.id.radioGroup);
		TextView innerTitle = (TextView) layout.findViewById(R.id.innerTitle);

		innerTitle.setText(categoryOptions.getInnerTitle());

		Collection<IOption> categoryItems = categoryOptions.getItems();

		if (!categoryItems.isEmpty()) {

			int tag = 0;

			for (IOption option : categoryItems) {

				LinearLayout radioLayout = getRadioButtonLayout();
				RadioButton radioButton = (RadioButton) radioLayout.findViewById(R.id.radio_button);
				TextView title = (TextView) radioLayout.findViewById(R.id.item_title);
				// The tag is the option's index (0, 1, 2 and so on) and is what setSelection
				// compares, so it must be unique within this panel.
				radioButton.setTag(tag);
				mRadioButtons.add(radioButton);
				setupRadioButton(selector, radioButton, title, option, categoryOptions);
				// Each button sits inside its own row layout rather than directly in the
				// RadioGroup, and RadioGroup only coordinates direct RadioButton children, so
				// setSelection keeps the buttons exclusive instead.
				radioGroup.addView(radioLayout);

				tag++;
			}
		}

		showCategoryUI(layout);
	}

	@SuppressLint("InflateParams")
	private LinearLayout getRadioButtonLayout() {

		return (LinearLayout) getInflater().inflate(R.layout.radio_item, null, false);
	}

	/**
	 * Checks the button whose tag matches and unchecks the rest. For example, tag 1 of three
	 * leaves only the second button checked, and each unchecked button's listener clears its
	 * option's selected flag.
	 */
	private void setSelection(int tag) {

		for (RadioButton currentRadioButton : mRadioButtons) {

			Integer currentTag = (Integer) currentRadioButton.getTag();

			if (tag == currentTag) {
				currentRadioButton.setChecked(true);
			} else {
				currentRadioButton.setChecked(false);
			}
		}
	}

	private void setupRadioButton(final IOptionSelector selector, final RadioButton radioButton, TextView title,
			final IOption option, final IOptionCategory categoryOptions) {

		title.setText(option.getTitle());
		// Set before the listeners are attached, so the initial state does not trigger selection
		// callbacks.
		radioButton.setChecked(option.getState());
		radioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				selector.onOptionSelected();
			}
		});
		radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				option.setSelected(isChecked);

				if (isChecked) {

					int tag = (Integer) radioButton.getTag();
					setSelection(tag);
					categoryOptions.setSelectedValue(option.getTitle());
					categoryOptions.setHasSelectedOption(true);
					selector.onOptionSelected();
				}
			}
		});
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				radioButton.setChecked(true);
			}
		});
	}
}
