/*
 * Scales a view while shifting its top and bottom margins on every frame, and asks the parent to
 * lay out again at each step. At the end it can restore the original margins and run a callback.
 * The margin endpoints are fixed in the constructor from the view's height at that moment. A view
 * that is not yet laid out reports height 0, so its endpoints then come from the bottom margin
 * alone.
 */
package com.drarero.android.placeprops.ui.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import com.drarero.android.placeprops.utils.DrareroLog;

public class CustomScaleMarginsAnimation extends ScaleAnimation {

    private View mView;
    private ViewGroup.MarginLayoutParams mLayoutParams;
    private boolean mVanishAfter = true;
    private int mMarginBottomFromY;
    private int mMarginBottomToY;
    private int mOriginalMagrinBottom;
    private int mOriginalMagrinLeft;
    private int mOriginalMagrinRight;
    private int mOriginalMarginTop;
    private int mMarginTopFromY;
    /**
     * Called when the animation reaches its end with mVanishAfter set; it is invoked directly, so
     * it must be non-null whenever vanishAfter is true.
     */
    private ActionAfterAnimation mActionAfterAnimation;

    public interface ActionAfterAnimation {
        public void afterAnimation();
    }

    public CustomScaleMarginsAnimation(float fromX, float toX, float fromY, float toY,
                                       int duration, View v, boolean vanishAfter, ActionAfterAnimation actionAfterAnimation) {
        super(fromX, toX, fromY, toY);
        setDuration(duration);
        mView = v;
        mVanishAfter = vanishAfter;
        mActionAfterAnimation = actionAfterAnimation;
        // The layout params must be MarginLayoutParams, and this same object is changed in place
        // on each frame.
        mLayoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        mOriginalMagrinBottom = mLayoutParams.bottomMargin;
        mOriginalMagrinLeft = mLayoutParams.leftMargin;;
        mOriginalMagrinRight = mLayoutParams.rightMargin;;
        mOriginalMarginTop = mLayoutParams.topMargin;;
        mMarginTopFromY = mLayoutParams.topMargin;
        int height = mView.getHeight();
        // Example: with height 100, fromY 1.0 and bottom margin 10, the start is 100 + 10 - 100 =
        // 10; with toY 0.5 the end is (int)(0 - (50 + 10)) - 100 = -160.
        mMarginBottomFromY = (int) (height * fromY) + mLayoutParams.bottomMargin - height;
        mMarginBottomToY = (int) (0.0f - (height * toY + mLayoutParams.bottomMargin)) - height;
        DrareroLog.i("Geo", "csa marginBottomToY " + mMarginBottomToY + " mMarginBottomFromY " + mMarginBottomFromY);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            // Half the gap between the endpoints is applied to both margins. With the values above
            // at time 0.5, (int)(-170 * 0.5) = -85 and integer division gives -42, so the bottom
            // margin becomes 10 - 42 = -32.
            int offset = (int) ((mMarginBottomToY - mMarginBottomFromY) * interpolatedTime) / 2;
            int newMarginBottomY = mMarginBottomFromY + offset;
            int newMarginTopY = mMarginTopFromY + offset;
            mLayoutParams.setMargins(mLayoutParams.leftMargin, newMarginTopY, mLayoutParams.rightMargin, newMarginBottomY);

            mView.getParent().requestLayout();
        } else if (mVanishAfter) {
            mLayoutParams.setMargins(mOriginalMagrinLeft, mOriginalMarginTop, mOriginalMagrinRight, mOriginalMagrinBottom);
            mActionAfterAnimation.afterAnimation();
        }
    }
}
