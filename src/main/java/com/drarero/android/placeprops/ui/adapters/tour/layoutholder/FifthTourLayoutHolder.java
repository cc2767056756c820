/*
 * Fills the fifth tour layout for one TourPage. The first text entry goes into a single text
 * block. It is parsed as HTML with the base class image getter, so img sources resolve to drawable
 * resources. The first two images go to the top and bottom image views through the image handler,
 * and the filled view is registered with the pager last.
 */
package com.drarero.android.placeprops.ui.adapters.tour.layoutholder;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.io.response.model.TourPage;
import com.drarero.android.placeprops.io.response.model.i.ImageDimensionData;
import com.drarero.android.placeprops.ui.adapters.tour.IImageHandler;
import com.drarero.android.placeprops.ui.adapters.tour.ITourLayoutPager;
import com.drarero.android.placeprops.ui.adapters.tour.viewholder.FifthTourLayoutViewHolder;
import com.drarero.android.placeprops.utils.image.ImageResponseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Class designed for the fifth layout (one text block, top and bottom image)
 */
public class FifthTourLayoutHolder extends TourLayoutHolder {
    public FifthTourLayoutHolder(Context context, TourPage item, ITourLayoutPager pagerListener,
                                 IImageHandler imageHandler) {
        // The superclass constructor inflates the layout from getLayoutResId before this body
        // runs, so getLayout already returns the view when setupLayout is called.
        super(context, pagerListener, imageHandler, item);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tour_fifth_layout;
    }

    @Override
    public void setupLayout() {
        TourPage item = getTourContentItem();
        View layout = getLayout();

        FifthTourLayoutViewHolder viewHolder = new FifthTourLayoutViewHolder(layout);

        //get text
        List<String> texts = new ArrayList<String>(item.getTexts().values());
        int textsCount = texts.size();
        // Only index 0 is used and the loop then breaks, so this acts as "if not empty". An empty
        // text map leaves the block with whatever the layout defines.
        for (int index = 0; index < textsCount; index++) {
            if (index == 0) {
                String text = texts.get(index);
                Spanned spText = Html.fromHtml(text, getImageGetter(), null);
                viewHolder.getTextBlock().setText(spText);
                break;
            }
        }

        //get images
        List<ImageDimensionData> images = new ArrayList<ImageDimensionData>(
                item.getImages().values());
        int imagesCount = images.size();
        // There is no break here, so a URL is computed for every image, but only indexes 0 and 1
        // are passed on. For example, three images fill the top and bottom views and the third is
        // ignored.
        for (int index = 0; index < imagesCount; index++) {
            ImageDimensionData image = images.get(index);
            String url = ImageResponseUtil.getImageURL(image);
            if (index == 0) {
                // With TourAdapter as the handler, this only starts a background load, so the
                // bitmap is set later on the main thread, or downloaded first if it is missing
                // locally.
                getImageHandler().setupImage(viewHolder.getTopImage(), item, url);
            } else if (index == 1) {
                getImageHandler().setupImage(viewHolder.getBottomImage(), item, url);
            }
        }

        // TourAdapter stores this view keyed by the page, and instantiateItem later looks it up
        // there. A page never added has no view to show.
        getPager().add(item, viewHolder, layout);
    }
}
