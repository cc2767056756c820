/*
 * Animates a view's layout height alongside a ScaleAnimation. Each frame before the end writes a
 * scaled height into the view's margin layout params. The final frame only notifies the listener.
 * The direction flag chooses between shrinking from mOriginalMapLayoutHeight and growing toward
 * it.
 */
package com.drarero.android.placeprops.ui.geonotes.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

public class CustomScaleHeightAnimation extends ScaleAnimation {

    /**
     * Full height that each frame scales between zero and itself.
     */
    protected int mOriginalMapLayoutHeight;
    private boolean mIsDown;
    private ViewGroup.MarginLayoutParams mLayoutParams;
    private View mView;
    private OnViewShownListener mListener;

    /**
     * Receives the direction flag once the animation reaches its final frame.
     */
    public interface OnViewShownListener {
        void onViewShown(boolean shown);
    }

    public CustomScaleHeightAnimation(OnViewShownListener listener, float fromX, float toX, float fromY, float toY, int duration, View view, boolean isDown) {
        super(fromX, toX, fromY, toY);
        mListener = listener;
        setDuration(duration);
        mIsDown = isDown;
        mView = view;
        // The cast requires the view's params to be MarginLayoutParams or a subclass, otherwise
        // construction throws ClassCastException.
        mLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }


    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Only frames before time 1.0 resize; the final frame just notifies, so the height from
        // the last earlier frame stays.
        if (interpolatedTime < 1.0f) {
            if (mIsDown) {
                    // Shrinking: with height 400 and time 0.25 this gives (int)(400*0.75) = 300,
                    // while growing would give 100.
                    mLayoutParams.height = (int) (mOriginalMapLayoutHeight * (1 - interpolatedTime)); 
            }else {
                mLayoutParams.height = (int) (mOriginalMapLayoutHeight * interpolatedTime);
            }
            mView.setLayoutParams(mLayoutParams);
        } else {
            // Passes mIsDown, so a shrinking run reports true and a growing run reports false.
            mListener.onViewShown(mIsDown);
        }
    }

}
