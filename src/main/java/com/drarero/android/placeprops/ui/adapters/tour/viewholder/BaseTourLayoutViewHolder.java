/*
 * Looks up the title view once from an inflated tour page, so every subclass shares it without
 * searching the view again.
 */
package com.drarero.android.placeprops.ui.adapters.tour.viewholder;

import android.view.View;
import android.widget.TextView;

import com.drarero.android.placeprops.R;

public abstract class BaseTourLayoutViewHolder {

    private TextView mTitle;

    protected BaseTourLayoutViewHolder(View v) {
        mTitle = (TextView) v.findViewById(R.id.title);
    }

    public TextView getTitle() {
        return mTitle;
    }
}
