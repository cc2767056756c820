/*
 * Caches a tour page's top image and text block, found once when built, alongside the title found
 * by the base class.
 */
package com.drarero.android.placeprops.ui.adapters.tour.viewholder;

import android.view.View;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.widgets.ImageViewLoader;

public class SecondTourLayoutViewHolder extends BaseTourLayoutViewHolder {

    private ImageViewLoader mTopImage;
    private TextView mTextBlock;

    /**
     * Expects the ids topImage and textBlock in the given view; an absent id leaves its getter
     * returning null.
     */
    public SecondTourLayoutViewHolder(View v) {
        super(v);
        mTopImage = (ImageViewLoader) v.findViewById(R.id.topImage);
        mTextBlock = (TextView) v.findViewById(R.id.textBlock);
    }

    public ImageViewLoader getTopImage() {
        return mTopImage;
    }

    public TextView getTextBlock() {
        return mTextBlock;
    }
}
