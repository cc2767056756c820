// Stand-in for the DragSortListView library (com.mobeta.android.dslv): a ListView whose items are dragged to a new place or flung away.
package com.mobeta.android.dslv;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Draws the dragged item as a float view under the finger and leaves its own row empty. Dropping
 * reports the source and target positions to the DropListener; a flung item is reported to the
 * RemoveListener and its row stays empty until the adapter's data changes. The touches come from a
 * DragSortController set as the list's OnTouchListener.
 */
public class DragSortListView extends ListView {

	/**
	 * Told where a dragged item was dropped; the listener moves the item in its adapter.
	 */
	public interface DropListener {
		void drop(int from, int to);
	}

	/**
	 * Told which item was flung away; the listener removes it from its adapter.
	 */
	public interface RemoveListener {
		void remove(int which);
	}

	/**
	 * Speed of the list's scrolling, in pixels per millisecond, while an item is dragged near its
	 * top or bottom edge. w runs from 0 at the inner end of that region to 1 at the edge; t is the
	 * time of the previous scroll step.
	 */
	public interface DragScrollProfile {
		float getSpeed(float w, long t);
	}

	/**
	 * Makes the view drawn under the finger while the item at a position is dragged.
	 */
	public interface FloatViewManager {
		View onCreateFloatView(int position);

		void onDestroyFloatView(View floatView);
	}

	/**
	 * Part of the list's height, at the top and at the bottom, where a drag scrolls the list.
	 */
	private static final float DRAG_SCROLL_REGION = 1f / 3f;

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private DragScrollProfile mScrollProfile;
	private FloatViewManager mFloatViewManager;
	private boolean mDragEnabled = true;

	/**
	 * Position whose row is not drawn: the dragged item, or a flung one until the data changes.
	 */
	private int mSrcPos = INVALID_POSITION;
	private View mFloatView;
	private int mFloatLeft;
	private int mFloatTop;
	/**
	 * Distance from the top of the dragged row to the touch point.
	 */
	private int mTouchOffset;
	private int mTouchY;
	private boolean mScrolling;
	private long mLastScrollTime;

	private final Runnable mDragScroller = new Runnable() {
		@Override
		public void run() {
			float region = getHeight() * DRAG_SCROLL_REGION;
			float w;
			int direction;
			if (mTouchY < region) {
				w = (region - mTouchY) / region;
				direction = -1;
			} else if (mTouchY > getHeight() - region) {
				w = (mTouchY - (getHeight() - region)) / region;
				direction = 1;
			} else {
				w = 0;
				direction = 0;
			}
			if (mFloatView == null || direction == 0) {
				mScrolling = false;
				return;
			}
			long now = SystemClock.uptimeMillis();
			float speed = mScrollProfile.getSpeed(Math.min(w, 1f), mLastScrollTime);
			int dy = Math.round(speed * (now - mLastScrollTime));
			mLastScrollTime = now;
			if (dy != 0) {
				scrollListBy(direction * dy);
			}
			invalidate();
			postOnAnimation(this);
		}
	};

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A flung row shows again once the adapter has changed; a dragged one only after the drop.
			if (mFloatView == null) {
				mSrcPos = INVALID_POSITION;
			}
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	public void setDragScrollProfile(DragScrollProfile ssp) {
		mScrollProfile = ssp;
	}

	public void setFloatViewManager(FloatViewManager manager) {
		mFloatViewManager = manager;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		adapter.registerDataSetObserver(mDataObserver);
	}

	/**
	 * Starts dragging the item at position, touched at y (in list coordinates). Returns false when
	 * dragging is off or no float view manager is set.
	 */
	boolean startDrag(int position, int y) {
		if (!mDragEnabled || mFloatViewManager == null) {
			return false;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		mFloatView = mFloatViewManager.onCreateFloatView(position);
		mFloatView.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
		mFloatView.layout(0, 0, row.getWidth(), row.getHeight());
		mFloatLeft = row.getLeft();
		mTouchOffset = y - row.getTop();
		mSrcPos = position;
		getParent().requestDisallowInterceptTouchEvent(true);
		dragTo(y);
		return true;
	}

	/**
	 * Moves the float view with the finger and scrolls the list when near its top or bottom.
	 */
	void dragTo(int y) {
		mTouchY = y;
		mFloatTop = y - mTouchOffset;
		if (mScrollProfile != null && !mScrolling) {
			mScrolling = true;
			mLastScrollTime = SystemClock.uptimeMillis();
			postOnAnimation(mDragScroller);
		}
		invalidate();
	}

	/**
	 * Ends the drag. When drop is true the item is dropped at the row under the float view's centre;
	 * otherwise it goes back to its place.
	 */
	void stopDrag(boolean drop) {
		int from = mSrcPos;
		int to = positionAt(mFloatTop + mFloatView.getHeight() / 2);
		mFloatViewManager.onDestroyFloatView(mFloatView);
		mFloatView = null;
		mSrcPos = INVALID_POSITION;
		removeCallbacks(mDragScroller);
		mScrolling = false;
		invalidate();
		if (drop && mDropListener != null) {
			mDropListener.drop(from, to);
		}
	}

	/**
	 * The item at position was flung away: its row is hidden and the RemoveListener told.
	 */
	void removeItem(int position) {
		mSrcPos = position;
		invalidate();
		if (mRemoveListener != null) {
			mRemoveListener.remove(position);
		}
	}

	/**
	 * Position of the visible row at y; above the first row gives the first, below the last the last.
	 */
	private int positionAt(int y) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (y < getChildAt(i).getBottom()) {
				return getFirstVisiblePosition() + i;
			}
		}
		return getFirstVisiblePosition() + count - 1;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (mSrcPos != INVALID_POSITION && getFirstVisiblePosition() + indexOfChild(child) == mSrcPos) {
			return false;
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mFloatView != null) {
			canvas.save();
			canvas.translate(mFloatLeft, mFloatTop);
			mFloatView.draw(canvas);
			canvas.restore();
		}
	}
}
