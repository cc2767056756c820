/*
 * A row of dot images, one per indicator, with one dot drawn selected and two optional arrows
 * hidden at the ends. The constructor reads count, padding and selected position from styled
 * attributes and builds that many dots through addIndicatior. setCurrentIndicator, addIndicatior
 * and removeIndicator redraw the dots through updateIndicators, which also sets arrow visibility
 * for the first, middle or last position. The add and remove methods change mIndicatorsCount in
 * step with the child views.
 */
package com.drarero.android.placeprops.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.security.InvalidParameterException;

public class SwitchIndicator extends LinearLayout {

    private ImageView mLeftArrow;
    private ImageView mRightArrow;

    private int mIndicatorsCount;
    private int mIndicatorsPadding;
    private int mCurrentIndicatorPosition;
    private static final int DEFAULT_POSITION = 0;
    private static final int DEFAULT_INDICATORS_COUNT = 0;
    private static final int DEFAULT_PADDING = 10;
    
    /**
     * Arrow visibility is updated only when both arrows are set; if either is null, both are left
     * untouched.
     */
    public void setArrows(ImageView left, ImageView right) {
    	mLeftArrow = left;
    	mRightArrow = right;
    }

    private void onFirstIndicatorSelected() {
		if (mLeftArrow != null && mRightArrow != null) {
			mLeftArrow.setVisibility(View.INVISIBLE);
			mRightArrow.setVisibility(View.VISIBLE);
			mLeftArrow.invalidate();
			mRightArrow.invalidate();
		}
	}

	private void onLastIndicatorSelected() {
		if (mLeftArrow != null && mRightArrow != null) {
			mRightArrow.setVisibility(View.INVISIBLE);
			mLeftArrow.setVisibility(View.VISIBLE);
		}
	}
	
	private void onMediumIndicatorSelected() {
		if (mLeftArrow != null && mRightArrow != null) {
			mRightArrow.setVisibility(View.VISIBLE);
			mLeftArrow.setVisibility(View.VISIBLE);
		}
	}
    
    public SwitchIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SwitchIndicator, 0, 0);

        // attribute indexes: 0 - indicators count, 1 - padding, 2 - current indicator
        this.mIndicatorsCount = styledAttributes.getInt(0, DEFAULT_INDICATORS_COUNT);
        // Read as a plain int and used as pixel margins on each side, so the default of 10 puts 20
        // px between neighbouring dots.
        this.mIndicatorsPadding = styledAttributes.getInt(1, DEFAULT_PADDING);
        this.mCurrentIndicatorPosition = styledAttributes.getInt(2, DEFAULT_POSITION);


        // clean up attributes resources
        styledAttributes.recycle();

        setOrientation(LinearLayout.HORIZONTAL);

        initialize(this.mIndicatorsCount, this.mIndicatorsPadding);
    }

    private void initialize(int indicatorsCount, int indicatorsPadding) {
        this.mIndicatorsCount = indicatorsCount;
        this.mIndicatorsPadding = indicatorsPadding;

        initIndicators();
    }


    private void initIndicators() {
        // addIndicatior() increments the count itself
        int count = mIndicatorsCount;
        mIndicatorsCount = 0;
        for (int i = 0; i < count; i++) {
            addIndicatior();
        }
        if (mIndicatorsCount > 0) {
        	invalidate();
        }
    }

	private void updateIndicators() {
        int count = getChildCount();
        for (int i = 0; i<count; i++) {
            View child = getChildAt(i);
            if (i == mCurrentIndicatorPosition) {
            	// With three dots, position 1 shows both arrows. A single dot counts as first, so
            	// its left arrow is hidden and its right arrow shown.
            	if (i > 0 && i < count - 1) {
            		onMediumIndicatorSelected();
            	} else if (i == 0) {
            		onFirstIndicatorSelected();
            	} else {
            		onLastIndicatorSelected();
            	}
            	((ImageView)child).setImageDrawable(getResources().getDrawable(R.drawable.switch_indicator_selected));
            } else {
            	((ImageView)child).setImageDrawable(getResources().getDrawable(R.drawable.switch_indicator_not_selected));
            }
        }
    }

    public void addIndicatior() {
        this.mIndicatorsCount++;
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.switch_indicator_not_selected);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(this.mIndicatorsPadding, 0, this.mIndicatorsPadding, 0);

        imageView.setLayoutParams(layoutParams);
        // Runs before addView, so it walks only the existing dots. The new dot keeps the
        // not-selected image set above, even when its index is the current position.
        updateIndicators();
        addView(imageView);
    }

    public void removeIndicator() {
    	if (mIndicatorsCount <= 0) {
    		DrareroLog.e(this, "Unable to remove indicator.Count is 0");
    		return;
    	} else {
    		mIndicatorsCount--;
    	}
    	// When the position equals the new count, the last dot was selected and the position moves
    	// one left. With three dots and position 2, the count becomes 2 and the position 1.
    	// Removing the only dot leaves the position at -1.
    	if (mCurrentIndicatorPosition == mIndicatorsCount) {
    		mCurrentIndicatorPosition--;
    	}
    	// Runs while the dot being removed is still a child, so the loop still counts it.
    	updateIndicators();
    	// Removes the last dot, whose index now equals the decremented count.
    	removeViewAt(mIndicatorsCount);
    }
    
    public void removeAllIndicators() {
    	this.mIndicatorsCount = 0;
    	// Arrow visibility is left as it was.
    	this.mCurrentIndicatorPosition = 0;
        removeAllViews();
    }


    public int getIndicatorsCount() {
        return mIndicatorsCount;
    }

    public int getIndicatorsPadding() {
        return mIndicatorsPadding;
    }

    public void setCurrentIndicator(int position) throws InvalidParameterException {
    	// Negative positions, or positions above getChildCount(), throw InvalidParameterException.
    	// Otherwise the position is stored and every dot is redrawn.
    	if (position < 0 || position > getChildCount()) {
    		throw new InvalidParameterException("Invalid indicator position " + position);	
    	} else {
    		this.mCurrentIndicatorPosition = position;
    		updateIndicators();
    	}
    }

	public int getCurrentIndicatorPosition() {
		return mCurrentIndicatorPosition;
	}

}
