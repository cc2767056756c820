package com.drarero.android.placeprops.ui.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over a list of items, all shown with one row layout. Subclasses fill a row in
 * bindView. add, addAll and remove refresh the list; changes made through getAllItems do not.
 */
public abstract class BaseAdapterWrapper<T> extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private int mLayoutId;
	private List<T> mItems;
	private Handler mUiHandler;

	public BaseAdapterWrapper(Context context, int layoutId) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mLayoutId = layoutId;
		mItems = new ArrayList<T>();
		mUiHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Fills the row view for the item at position. The view may be reused from another position.
	 */
	protected abstract void bindView(int position, View view, T item);

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public T getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mLayoutId, parent, false);
		}
		bindView(position, convertView, getItem(position));
		return convertView;
	}

	public void add(T item) {
		mItems.add(item);
		notifyDataSetChanged();
	}

	public void addAll(Collection<T> items) {
		mItems.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Removes the first occurrence of item.
	 */
	public void remove(T item) {
		mItems.remove(item);
		notifyDataSetChanged();
	}

	/**
	 * The adapter's own list, not a copy.
	 */
	public List<T> getAllItems() {
		return mItems;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Runs the action on the main thread. The context may be the application's, so no Activity is
	 * needed.
	 */
	protected void runOnUiThread(Runnable action) {
		mUiHandler.post(action);
	}
}
