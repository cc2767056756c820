/*
 * Caches a tour page's top image, top text and main text block, with the title found first by the
 * base class. Binding code then reads these fields instead of searching the view again.
 */
package com.drarero.android.placeprops.ui.adapters.tour.viewholder;

import android.view.View;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.widgets.ImageViewLoader;

public class ThirdTourLayoutViewHolder extends BaseTourLayoutViewHolder {

    private ImageViewLoader mTopImage;
    private TextView mTopText;
    private TextView mTextBlock;

    public ThirdTourLayoutViewHolder(View v) {
        super(v);
        mTopImage = (ImageViewLoader) v.findViewById(R.id.topImage);
        // The field mTopText is bound to the id topTextBlock, the same id the first tour holder
        // uses for its top text.
        mTopText = (TextView) v.findViewById(R.id.topTextBlock);
        mTextBlock = (TextView) v.findViewById(R.id.textBlock);
    }

    public ImageViewLoader getTopImage() {
        return mTopImage;
    }

    public TextView getTopText() {
        return mTopText;
    }

    public TextView getTextBlock() {
        return mTextBlock;
    }
}
