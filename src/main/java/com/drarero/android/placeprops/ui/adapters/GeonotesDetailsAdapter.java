package com.drarero.android.placeprops.ui.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The Geonotes details adapter holds layout information for every item in the list view
 * of the geonote details page.
 */
public class GeonotesDetailsAdapter extends BaseAdapter {
	
    /**
     * Expects mItems not to grow after construction, because mSpinnerInitialSelection is sized
     * from it.
     */
    private List<DetailsListviewRowActionObject> mItems;
    private LayoutInflater mInflater;
	private ViewHolder mHolder;
	private int mTextViewResourceId;
	private Context mContext;
	/**
	 * One flag per position, set true on each spinner setup. The first onItemSelected after each
	 * setup is swallowed, because setting the adapter and selection triggers it without user action.
	 */
	private List<Boolean> mSpinnerInitialSelection;
	
	private class ViewHolder{
		TextView mNameTextView;
		Spinner mShareSpinner;
		ImageView mArrow;
	}
	
	public GeonotesDetailsAdapter(Context context, int textViewResourceId, List<DetailsListviewRowActionObject> items) {
		this.mItems = items;
		this.mTextViewResourceId = textViewResourceId;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		
		mSpinnerInitialSelection = new ArrayList<Boolean>();
		for(int i = 0; i < mItems.size(); i++) {
			mSpinnerInitialSelection.add(true);
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DetailsListviewRowActionObject item = mItems.get(position);
		if(convertView == null) {
			convertView = mInflater.inflate(mTextViewResourceId, null);
			mHolder = new ViewHolder();
			mHolder.mNameTextView = (TextView) convertView.findViewById(R.id.category_title);
			mHolder.mShareSpinner = (Spinner) convertView.findViewById(R.id.share_spinner);
			// Centering and the hidden arrow are applied only when a row is inflated. A recycled
			// view keeps that setup of the item it was inflated for.
			if(item.isCenterText()) {
				mHolder.mNameTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				mHolder.mArrow = (ImageView) convertView.findViewById(R.id.geonote_arrow);
				mHolder.mArrow.setVisibility(View.GONE);
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		if(item.isShowSpinner()) {
			mSpinnerInitialSelection.set(position, true);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
					mContext, R.array.share_options_array, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mHolder.mShareSpinner.setAdapter(adapter);
			DrareroLog.i("Share", "canOthersEditPosition " + item.canOthersEditPosition());
			// Index 0 means others can edit; index 1 means they cannot.
			mHolder.mShareSpinner.setSelection(item.canOthersEditPosition() ? 0 : 1);
			// The listener keeps the position and item of the current bind.
			mHolder.mShareSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				/** This listener needs to set off when the configuration data is loaded
				 * instead of when the listener is initially set.
				 */
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int positionSpinner, long id) {
					DrareroLog.i("Share", "onItemSelected position " + position + " mSpinnerInitialSelection " + mSpinnerInitialSelection.toString());
					if(mSpinnerInitialSelection.get(position).booleanValue()) {
						mSpinnerInitialSelection.set(position, false);
					} else {
						if(item != null) {
							// Passes the chosen spinner index to the item's action.
							item.execute(positionSpinner);
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		if(item != null) {
			mHolder.mNameTextView.setText(item.getLabel());
			int drawableResourceId = item.getDrawableResourceId();
			// Non-positive ids clear the drawable, so a recycled row does not keep a previous
			// icon.
			if(drawableResourceId > 0) {
				mHolder.mNameTextView.setCompoundDrawablesWithIntrinsicBounds(drawableResourceId, 0, 0, 0);
			} else {
				mHolder.mNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			// Null when the layout has no share_spinner.
			if(mHolder.mShareSpinner != null) {
				if(item.isShowSpinner()) {
					mHolder.mShareSpinner.setVisibility(View.VISIBLE);
				} else {
					mHolder.mShareSpinner.setVisibility(View.GONE);
				}
			}
			if(mItems.size() == 1) {
				convertView.setBackgroundResource(R.drawable.blank_field_white_bg);
			} else if(position== 0) {
				convertView.setBackgroundResource(R.drawable.list_field_top_bg);
			} else if(position == (mItems.size() - 1)) {
				convertView.setBackgroundResource(R.drawable.list_field_bottom_bg);
			} else {
				convertView.setBackgroundResource(R.drawable.list_field_middle_bg);
			}
		}
		return convertView;
	}
}
