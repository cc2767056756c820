/*
 * Binds each option category to a list row that shows its title, its chosen value or a select
 * prompt, and an error when one is due. Rows themselves are disabled, so only the arrow image, its
 * surrounding layout and the value text react. Each of these hands the row's category to the
 * loader given at construction.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.adapters.BaseAdapterWrapper;
import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IOptionCategory;
import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IOptionLoader;

import java.util.Collection;

public class CategoryAdapter extends BaseAdapterWrapper<IOptionCategory> {

	private IOptionLoader mLoader;

	public CategoryAdapter(Context context, IOptionLoader loader, Collection<IOptionCategory> optionSet) {
		super(context, R.layout.category_row_layout);
		mLoader = loader;
		addAll(optionSet);
	}

	@Override
	protected void bindView(int position, View view, final IOptionCategory optionCategory) {
		TextView title = (TextView) view.findViewById(R.id.category_title);
		title.setText(optionCategory.getTitle());

		LinearLayout arrowImage = (LinearLayout) view.findViewById(R.id.arrow_layout);
		ImageView rightArrow = (ImageView) view.findViewById(R.id.right_arrow_image);

		TextView categoryValueField = (TextView) view.findViewById(R.id.category_value);
		View separator = view.findViewById(R.id.separator);

		setupSeparatorVisibility(separator, position);
		setupSelectedValue(categoryValueField, optionCategory);

		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				loadOptions(optionCategory);
			}
		});
		arrowImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadOptions(optionCategory);
			}
		});

		categoryValueField.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				loadOptions(optionCategory);
			}
		});
	}

	/**
	 * Hides the divider only under the last row. With getCount() of 3, position 2 gets GONE while
	 * 0 and 1 get VISIBLE; both branches set a value, so the view never keeps a state from an
	 * earlier bind.
	 */
	private void setupSeparatorVisibility(View separator, int position) {

		if (position == getCount() - 1) {
			separator.setVisibility(View.GONE);
		} else {
			separator.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returning false for every position stops list taps from selecting rows, so the listeners set
	 * in bindView are the only way to open a category's options.
	 */
	@Override
	public boolean isEnabled(int position) {

		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {

		return false;
	}

	/**
	 * Shows the selected value when one exists, otherwise the localized select prompt. The error
	 * appears only when the category asks for it and nothing is chosen, and is cleared with null
	 * in every other case.
	 */
	private void setupSelectedValue(TextView textField, IOptionCategory optionCategory) {
		String categoryValue = null;
		if (optionCategory.hasSelectedOption()) {
			categoryValue = optionCategory.getCategoryValue();
		} else {
			categoryValue = getContext().getString(R.string.select);
		}

		textField.setText(categoryValue);

		if (optionCategory.isErrorVisible() && !optionCategory.hasSelectedOption()) {
			textField.setError(optionCategory.getCategoryNotSelectedMessage());
		} else {
			textField.setError(null);
		}
	}

	private void loadOptions(IOptionCategory optionSet) {
		mLoader.loadOptions(optionSet);
	}
}
