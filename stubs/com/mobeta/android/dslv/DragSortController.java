// Stand-in for the DragSortListView library (com.mobeta.android.dslv): the touch handling of a DragSortListView.
package com.mobeta.android.dslv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Set as the list's OnTouchListener and FloatViewManager. A long press on an item's drag handle
 * starts a drag that follows the finger and drops where it is lifted; a sideways fling on an item
 * removes it. The float view is a snapshot of the dragged row.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

	/**
	 * Drag init mode: a drag starts on a long press of the drag handle.
	 */
	public static final int ON_LONG_PRESS = 2;

	/**
	 * Remove mode: an item is removed by a sideways fling.
	 */
	public static final int FLING_REMOVE = 1;

	private final DragSortListView mListView;
	private final GestureDetector mDetector;
	private final Rect mTempRect = new Rect();

	private int mDragHandleId;
	private int mDragInitMode;
	private int mRemoveMode;
	private boolean mSortEnabled;
	private boolean mRemoveEnabled;
	private boolean mDragging;
	private Bitmap mFloatBitmap;

	public DragSortController(DragSortListView dslv) {
		mListView = dslv;
		mDetector = new GestureDetector(dslv.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				if (mSortEnabled && mDragInitMode == ON_LONG_PRESS) {
					int position = dragHandleHitPosition(e);
					if (position != AdapterView.INVALID_POSITION && mListView.startDrag(position, (int) e.getY())) {
						mDragging = true;
						cancelListTouch(e);
					}
				}
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (mRemoveEnabled && mRemoveMode == FLING_REMOVE && Math.abs(velocityX) > Math.abs(velocityY)) {
					int position = mListView.pointToPosition((int) e1.getX(), (int) e1.getY());
					if (position != AdapterView.INVALID_POSITION) {
						mListView.removeItem(position);
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Id of the view in each row that a long press must hit to start a drag; 0 means the whole row.
	 */
	public void setDragHandleId(int id) {
		mDragHandleId = id;
	}

	public void setDragInitMode(int mode) {
		mDragInitMode = mode;
	}

	public void setRemoveMode(int mode) {
		mRemoveMode = mode;
	}

	public void setSortEnabled(boolean enabled) {
		mSortEnabled = enabled;
	}

	public void setRemoveEnabled(boolean enabled) {
		mRemoveEnabled = enabled;
	}

	/**
	 * While dragging, every touch goes to the drag. Otherwise the touches are watched for a long
	 * press or a fling and left to the list, unless a fling removed an item.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mDragging) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				mListView.dragTo((int) ev.getY());
				break;
			case MotionEvent.ACTION_UP:
				mDragging = false;
				mListView.stopDrag(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				mListView.stopDrag(false);
				break;
			}
			return true;
		}
		if (mDetector.onTouchEvent(ev)) {
			cancelListTouch(ev);
			return true;
		}
		return false;
	}

	@Override
	public View onCreateFloatView(int position) {
		View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
		row.setPressed(false);
		mFloatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(mFloatBitmap));
		ImageView floatView = new ImageView(mListView.getContext());
		floatView.setImageBitmap(mFloatBitmap);
		return floatView;
	}

	@Override
	public void onDestroyFloatView(View floatView) {
		((ImageView) floatView).setImageDrawable(null);
		mFloatBitmap.recycle();
		mFloatBitmap = null;
	}

	/**
	 * Position of the row whose drag handle is under the touch, or INVALID_POSITION.
	 */
	private int dragHandleHitPosition(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int position = mListView.pointToPosition(x, y);
		if (position != AdapterView.INVALID_POSITION) {
			View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
			View handle = mDragHandleId == 0 ? row : row.findViewById(mDragHandleId);
			if (handle != null) {
				mTempRect.set(0, 0, handle.getWidth(), handle.getHeight());
				mListView.offsetDescendantRectToMyCoords(handle, mTempRect);
				if (mTempRect.contains(x, y)) {
					return position;
				}
			}
		}
		return AdapterView.INVALID_POSITION;
	}

	/**
	 * Ends the list's own handling of the current touch, so it neither clicks nor scrolls.
	 */
	private void cancelListTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		mListView.onTouchEvent(cancel);
		cancel.recycle();
	}
}
