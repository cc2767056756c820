/*
 * Detects a press that lands on the right compound drawable of an EditText and passes it to the
 * subclass's onDrawableTouch. The constructor captures the drawable once, so a drawable set on the
 * field later is not seen. onTouch then tests the press point against the drawable's area, widened
 * by mFuzz pixels.
 */
package com.drarero.android.placeprops.ui.prelogin.placepropsplus;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Recognizes clicks on the right drawable.
 * 
 */
public abstract class RightDrawableOnTouchListener implements View.OnTouchListener {

    private Drawable mDrawable;
    /** Fuzz to add to the drawable's bounding box (in pixels). */
    private int mFuzz = 10;

    /**
     * @param editText
     *            the {@link EditText}, which has a right compound drawable.
     */
    public RightDrawableOnTouchListener(EditText editText) {
        final Drawable[] drawables = editText.getCompoundDrawables();
        // getCompoundDrawables orders the array left, top, right, bottom, so index 2 is the right
        // drawable; if it is absent, mDrawable stays null and onTouch never matches.
        if (drawables != null && drawables.length == 4) {
            mDrawable = drawables[2];
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && mDrawable != null) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            final Rect bounds = mDrawable.getBounds();
            // For example, with view width 300, drawable width 40, right padding 10 and fuzz 10, x
            // must fall between 250 and 300.
            if (x >= (v.getWidth() - bounds.width() - mFuzz) && x <= (v.getWidth() - v.getPaddingRight() + mFuzz)
                    && y >= (v.getPaddingTop() - mFuzz) && y <= (v.getHeight() - v.getPaddingBottom() + mFuzz)) {
                return onDrawableTouch(event);
            }
        }
        // Returning false lets the EditText handle the touch as usual, such as moving the cursor.
        return false;
    }

    public abstract boolean onDrawableTouch(final MotionEvent event);
}
