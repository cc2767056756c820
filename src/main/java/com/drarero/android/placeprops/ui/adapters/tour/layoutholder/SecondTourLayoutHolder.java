/*
 * Fills the second tour layout for one TourPage. The first text value is parsed as plain HTML into
 * the text block, and the first image's URL goes to the image handler for the top image view.
 * Entries are chosen by position in the values of the page's text and image maps. The filled view
 * is then registered with the pager.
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
import com.drarero.android.placeprops.ui.adapters.tour.viewholder.SecondTourLayoutViewHolder;
import com.drarero.android.placeprops.utils.image.ImageResponseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Class designed for the second layout (one text block and a top image)
 */
public class SecondTourLayoutHolder extends TourLayoutHolder {
    public SecondTourLayoutHolder(Context context, TourPage item, ITourLayoutPager pagerListener,
                                  IImageHandler imageHandler) {
        // Passing through to the base constructor inflates tour_second_layout via getLayoutResId.
        super(context, pagerListener, imageHandler, item);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tour_second_layout;
    }

    @Override
    public void setupLayout() {
        TourPage item = getTourContentItem();
        View layout = getLayout();

        SecondTourLayoutViewHolder viewHolder = new SecondTourLayoutViewHolder(layout);

        //get text
        List<String> texts = new ArrayList<String>(item.getTexts().values());
        int textsCount = texts.size();
        // Only index 0 is used, and the loop breaks at once, so an empty map leaves the block with
        // its layout default.
        for (int index = 0; index < textsCount; index++) {
            if (index == 0) {
                String text = texts.get(index);
                // No image getter is passed here, unlike the fourth and fifth layouts.
                Spanned spText = Html.fromHtml(text);
                viewHolder.getTextBlock().setText(spText);
                break;
            }
        }

        List<ImageDimensionData> images = new ArrayList<ImageDimensionData>(
                item.getImages().values());
        int imagesCount = images.size();
        //get images
        for (int index = 0; index < imagesCount; index++) {
            // Only the first image is taken. If there are no images, the top image view is never
            // given to the handler.
            if (index == 0) {
                ImageDimensionData image = images.get(index);
                String url = ImageResponseUtil.getImageURL(image);
                getImageHandler().setupImage(viewHolder.getTopImage(), item, url);
                break;
            }
        }

        // Adding last hands the pager a view whose text is already set. With TourAdapter, the
        // image bitmap arrives later on the main thread.
        getPager().add(item, viewHolder, layout);
    }
}
