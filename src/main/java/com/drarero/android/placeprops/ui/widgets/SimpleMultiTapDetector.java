/*
 * An abstract touch helper that counts up events. On a down event it starts a 1000 ms window if
 * none is running, and fires onMultitapTap with the window's first view once two ups have been
 * counted inside that window.
 */
package com.drarero.android.placeprops.ui.widgets;

import android.view.MotionEvent;
import android.view.View;

public abstract class SimpleMultiTapDetector implements View.OnTouchListener {
	private static final int TIMEOUT = 1000;
	private static final int TAP_COUNT = 3;
	private long mFirstDownTime = 0;
	private byte mTapCount = 0;
	private View mFirstView;

	private void reset(long time) {
		mFirstDownTime = time;
		mTapCount = 0;

	}

	public boolean onTouchEvent(View v, MotionEvent event) {
		if (MotionEvent.ACTION_UP == event.getActionMasked()) {
			mTapCount++;
		}
		// new gesture
		else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			if (mFirstDownTime == 0 || hasTimedOut(event.getEventTime())) {
				mFirstView = v;
				reset(event.getDownTime());
			}

			// triple tap
			if (mTapCount >= (TAP_COUNT - 1)
					&& !hasTimedOut(event.getEventTime())) {
				// Example: downs at 100, 400 and 700 ms with ups between them. The count reaches
				// 2, and 700 - 100 = 600 is within TIMEOUT, so it fires; zeroing mFirstDownTime
				// makes the next down start a new window.
				onMultitapTap(mFirstView);
				mFirstDownTime = 0;
			}

		}
		return true;
	}

	private boolean hasTimedOut(long time) {
		return (time - mFirstDownTime) > TIMEOUT;
	}

	public abstract void onMultitapTap(View view);

}
