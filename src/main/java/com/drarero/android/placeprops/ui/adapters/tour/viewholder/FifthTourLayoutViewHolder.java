/*
 * Holds a tour page's top image, bottom image and text block, each found once when the holder is
 * built. The base constructor runs first, so the title is looked up before these three.
 */
package com.drarero.android.placeprops.ui.adapters.tour.viewholder;

import android.view.View;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.widgets.ImageViewLoader;

public class FifthTourLayoutViewHolder extends BaseTourLayoutViewHolder {

    private ImageViewLoader mTopImage;
    private ImageViewLoader mBottomImage;
    private TextView mTextBlock;

    /**
     * The view must contain the ids topImage, bottomImage and textBlock; an absent id leaves its
     * getter returning null, and a view of another type fails the cast here.
     */
    public FifthTourLayoutViewHolder(View v) {
        super(v);
        mTopImage = (ImageViewLoader) v.findViewById(R.id.topImage);
        mBottomImage = (ImageViewLoader) v.findViewById(R.id.bottomImage);
        mTextBlock = (TextView) v.findViewById(R.id.textBlock);
    }

    public ImageViewLoader getTopImage() {
        return mTopImage;
    }

    public ImageViewLoader getBottomImage() {
        return mBottomImage;
    }

    public TextView getTextBlock() {
        return mTextBlock;
    }
}
