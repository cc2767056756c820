/*
 * Base for the option-panel builders. It keeps the inflater and the target container, empties and
 * shows that container when constructed, and lets subclasses append the view they build.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IUICategoryBuilder;

public abstract class BaseCategoryUI implements IUICategoryBuilder {

	private LayoutInflater mInflater;
	private ViewGroup mContainerView;

	protected BaseCategoryUI(LayoutInflater inflater, ViewGroup viewGroup) {
		mInflater = inflater;
		mContainerView = viewGroup;
		// Clearing here removes any panel left from a previous category before a subclass's
		// createUI adds its own.
		init();
	}

	protected LayoutInflater getInflater() {
		return mInflater;
	}

	protected void showCategoryUI(View view) {
		mContainerView.addView(view);
	}

	private void init() {
		mContainerView.removeAllViews();
		mContainerView.setVisibility(ViewGroup.VISIBLE);
	}
}
