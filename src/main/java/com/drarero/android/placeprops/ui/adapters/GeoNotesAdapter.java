/*
 * Lists person attributes as rows that show the name, plus the job in parentheses when one is set.
 * Each row gets a top, middle, bottom or single background from its position, and a delete icon
 * whose visibility follows a flag.
 */
package com.drarero.android.placeprops.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;

import java.util.List;

public class GeoNotesAdapter extends BaseAdapter {

	private List<IGeonotePersonAttribute> mItems;
	private LayoutInflater mInflater;
	private ViewHolder mHolder;
	/**
	 * Read only in getView, so a change shows once the list rebinds its rows.
	 */
	private boolean mIsDeleteImageVisible;

	public GeoNotesAdapter(Context context, List<IGeonotePersonAttribute> items) {
		this.mItems = items;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setDeleteImageVisibility(boolean isDeleteImageShown) {
		this.mIsDeleteImageVisible = isDeleteImageShown;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated rows keep their holder as the view tag, so recycled rows skip the findViewById
		// lookups.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.geonote_attribute_row_layout, null);
			mHolder = new ViewHolder();
			mHolder.mRowLayout = (RelativeLayout) convertView.findViewById(R.id.row);
			mHolder.mNameTextView = (TextView) convertView.findViewById(R.id.category_title);
			mHolder.mDeleteImageView = (ImageView) convertView.findViewById(R.id.geonote_delete_image);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		if(mIsDeleteImageVisible) {
			mHolder.mDeleteImageView.setVisibility(View.VISIBLE);
		} else {
			mHolder.mDeleteImageView.setVisibility(View.GONE);
		}
		
		// With three items, position 0 gets the top background, 1 the middle and 2 the bottom; a
		// single item gets the blank background.
		if(mItems.size() == 1) {
			mHolder.mRowLayout.setBackgroundResource(R.drawable.blank_field_white_bg);
		} else if(position== 0) {
			mHolder.mRowLayout.setBackgroundResource(R.drawable.list_field_top_bg);
		} else if(position == (mItems.size() - 1)) {
			mHolder.mRowLayout.setBackgroundResource(R.drawable.list_field_bottom_bg);
		} else {
			mHolder.mRowLayout.setBackgroundResource(R.drawable.list_field_middle_bg);
		}

		IGeonotePersonAttribute item = mItems.get(position);
		// A null item leaves a recycled row showing its previous text.
		if(item != null) {
			String job = item.getJob();
			if(job == null || job.isEmpty()) {
				mHolder.mNameTextView.setText(item.getName());
			} else {
				mHolder.mNameTextView.setText(new StringBuilder(item.getName())
				.append(" (")
				.append(job)
				.append(")")
				.toString());
			}
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the attribute at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView mNameTextView;
		ImageView mDeleteImageView;
		RelativeLayout mRowLayout;
	}
}
