/*
 * Holds one details-list row's label, icon resource and display flags, plus up to two actions: a
 * plain executer and a shared one that receives the row position. Each execute method forwards to
 * its own action and does nothing when that action is unset.
 */
package com.drarero.android.placeprops.ui.adapters;

/**
 * Describes a list view row with its label, icon and the actions it executes.
 */
public class DetailsListviewRowActionObject {

	private String mLabel;
	private int mDrawableResourceId;
	private DetailsListviewRowActionExecuter mExecuter;
	/**
	 * Used only by execute(int); the three-argument constructor that sets it leaves the icon as 0.
	 */
	private ShareDetailsListviewRowActionExecuter mSharedExecuter;
	/**
	 * When set and reporting the icon unusable, getDrawableResourceId returns 0 instead of the
	 * stored id.
	 */
	private IIsIconUsable mListener;
	private boolean mShowSpinner;
	/**
	 * This flag and mCenterText start false and change only through their setters.
	 */
	private boolean mCanOthersEditPosition;
	private boolean mCenterText;

	// constructors

	public DetailsListviewRowActionObject(String label, int drawableRecourceId,
			DetailsListviewRowActionExecuter executer) {
		this.mLabel = label;
		this.mDrawableResourceId = drawableRecourceId;
		this.mExecuter = executer;
		this.mShowSpinner = false;
	}

	public DetailsListviewRowActionObject(String label, IIsIconUsable listener,
			int drawableRecourceId, DetailsListviewRowActionExecuter executer) {
		this.mLabel = label;
		this.mDrawableResourceId = drawableRecourceId;
		this.mExecuter = executer;
		this.mShowSpinner = false;
		this.mListener = listener;
	}

	/**
	 * Chains to the first constructor with drawable 0, then adds the shared executer.
	 */
	public DetailsListviewRowActionObject(String label,
			DetailsListviewRowActionExecuter executer,
			ShareDetailsListviewRowActionExecuter sharedExecuter) {
		this(label, 0, executer);
		this.mSharedExecuter = sharedExecuter;
	}

	public DetailsListviewRowActionObject(String label, int drawableRecourceId,
			DetailsListviewRowActionExecuter executer,
			ShareDetailsListviewRowActionExecuter sharedExecuter) {
		this(label, drawableRecourceId, executer);
		this.mSharedExecuter = sharedExecuter;
	}

	// getters & setters

	public String getLabel() {
		return mLabel;
	}

	public void execute() {
		if (mExecuter != null) {
			mExecuter.execute();
		}
	}

	/**
	 * Passes the row position to the shared executer only; the plain executer is not called.
	 */
	public void execute(int position) {
		if (mSharedExecuter != null) {
			mSharedExecuter.execute(position);
		}
	}

	/**
	 * 0 means no icon, both when none was given and when the listener rejects it; without a
	 * listener the stored id is returned unchanged.
	 */
	public int getDrawableResourceId() {
		if (mListener != null && !mListener.isIconUsable())
			return 0;
		else
			return mDrawableResourceId;
	}

	public boolean isShowSpinner() {
		return mShowSpinner;
	}

	public void setShowSpinner(boolean showSpinner) {
		this.mShowSpinner = showSpinner;
	}

	public boolean canOthersEditPosition() {
		return mCanOthersEditPosition;
	}

	public void setCanOthersEdit(boolean canOthersEditPosition) {
		this.mCanOthersEditPosition = canOthersEditPosition;
	}

	public boolean isCenterText() {
		return mCenterText;
	}

	public void setCenterText(boolean centerText) {
		this.mCenterText = centerText;
	}
}
