/*
 * Caches one image and one text block of a tour page, found in the constructor after the inherited
 * title lookup.
 */
package com.drarero.android.placeprops.ui.adapters.tour.viewholder;

import android.view.View;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.widgets.ImageViewLoader;

public class FourthTourLayoutViewHolder extends BaseTourLayoutViewHolder {

    private ImageViewLoader mTopImage;
    private TextView mTextBlock;

    public FourthTourLayoutViewHolder(View v) {
        super(v);
        // This holder finds its image under the id image, not topImage, so its layout must use
        // that id.
        mTopImage = (ImageViewLoader) v.findViewById(R.id.image);
        mTextBlock = (TextView) v.findViewById(R.id.textBlock);
    }

    public ImageViewLoader getTopImage() {
        return mTopImage;
    }

    public TextView getTextBlock() {
        return mTextBlock;
    }
}
