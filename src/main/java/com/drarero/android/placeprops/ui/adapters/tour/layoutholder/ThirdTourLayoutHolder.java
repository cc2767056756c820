/*
 * Fills the third tour layout for one TourPage with a title, two HTML text fields and one top
 * image. Texts and the image are picked by position from the values of the page's maps. The image
 * URL goes to the image handler, and the finished view is registered with the pager.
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
import com.drarero.android.placeprops.ui.adapters.tour.viewholder.ThirdTourLayoutViewHolder;
import com.drarero.android.placeprops.utils.image.ImageResponseUtil;

import java.util.ArrayList;
import java.util.List;

public class ThirdTourLayoutHolder extends TourLayoutHolder {
    public ThirdTourLayoutHolder(Context context, TourPage item, ITourLayoutPager pagerListener, IImageHandler imageHandler) {
        // The base constructor inflates tour_third_layout before this class's setupLayout runs.
        super(context, pagerListener, imageHandler, item);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tour_third_layout;
    }

    @Override
    public void setupLayout() {
        TourPage item = getTourContentItem();
        View layout = getLayout();

        ThirdTourLayoutViewHolder viewHolder = new ThirdTourLayoutViewHolder(layout);

        //get header
        viewHolder.getTitle().setText(item.getTitle());

        //get text
        List<String> texts = new ArrayList<String>(item.getTexts().values());
        int textsCount = texts.size();
        // Index 0 fills the top text and index 1 the text block, then the loop stops. For example,
        // a single text leaves the text block unchanged, and a third text is never read.
        for (int index = 0; index < textsCount; index++) {
            String text = texts.get(index);
            Spanned spText = Html.fromHtml(text);
            if (index == 0) {
                viewHolder.getTopText().setText(spText);
            } else if (index == 1) {
                viewHolder.getTextBlock().setText(spText);
                break;
            }
        }

        List<ImageDimensionData> images = new ArrayList<ImageDimensionData>(
                item.getImages().values());
        int imagesCount = images.size();
        //get images
        for (int index = 0; index < imagesCount; index++) {
            // Only the first image is used, and its URL is handed on for loading into the top
            // image view.
            if (index == 0) {
                ImageDimensionData image = images.get(index);
                String url = ImageResponseUtil.getImageURL(image);
                getImageHandler().setupImage(viewHolder.getTopImage(), item, url);
                break;
            }
        }

        // TourAdapter stores this view keyed by the page, so it must be added before the pager
        // asks for that position.
        getPager().add(item, viewHolder, layout);
    }
}
