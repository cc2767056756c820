/*
 * Caches the views of a tour page that has a top text block and two image-and-text blocks. Each
 * view is looked up once in the constructor, after the base class has found the title, so binding
 * code reads fields instead of searching the view tree.
 */
package com.drarero.android.placeprops.ui.adapters.tour.viewholder;

import android.view.View;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.widgets.ImageViewLoader;

public class FirstTourLayoutViewHolder extends BaseTourLayoutViewHolder {

    private TextView mTopTextBlock;
    private ImageViewLoader mFirstImage;
    private TextView mFirstTextBlock;
    private ImageViewLoader mSecondImage;
    private TextView mSecondTextBlock;

    /**
     * The lookups use the ids topTextBlock, firstBlockImage, firstBlockText, secondBlockImage and
     * secondBlockText; any id absent from the layout leaves its getter returning null.
     */
    public FirstTourLayoutViewHolder(View v) {
        super(v);
        mTopTextBlock = (TextView) v.findViewById(R.id.topTextBlock);
        mFirstImage = (ImageViewLoader) v.findViewById(R.id.firstBlockImage);
        mFirstTextBlock = (TextView) v.findViewById(R.id.firstBlockText);
        mSecondImage = (ImageViewLoader) v.findViewById(R.id.secondBlockImage);
        mSecondTextBlock = (TextView) v.findViewById(R.id.secondBlockText);
    }

    public TextView getTopTextBlock() {
        return mTopTextBlock;
    }

    public TextView getFirstTextBlock() {
        return mFirstTextBlock;
    }

    public TextView getSecondTextBlock() {
        return mSecondTextBlock;
    }

    public ImageViewLoader getFirstImage() {
        return mFirstImage;
    }

    public ImageViewLoader getSecondImage() {
        return mSecondImage;
    }
}
