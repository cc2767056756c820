/*
 * Fills the first tour layout for one TourPage with an HTML-parsed title, up to two images and up
 * to three HTML text blocks. Images and texts are taken by position from the values of the page's
 * maps, so the slot an entry lands in follows their iteration order. After every widget is set,
 * the view is registered with the pager.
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
import com.drarero.android.placeprops.ui.adapters.tour.viewholder.FirstTourLayoutViewHolder;
import com.drarero.android.placeprops.utils.image.ImageResponseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Class designed for the first layout (title, two images and three text blocks)
 */
public class FirstTourLayourHolder extends TourLayoutHolder {

    public FirstTourLayourHolder(Context context, TourPage item, ITourLayoutPager pagerListener,
            IImageHandler imageHandler) {
		// Inflation of tour_first_layout happens inside this super call, through getLayoutResId.
		super(context, pagerListener, imageHandler, item);
    }

	@Override
	public int getLayoutResId() {
		return R.layout.tour_first_layout;
	}

	@Override
	public void setupLayout() {
        TourPage item = getTourContentItem();
        View layout = getLayout();

		FirstTourLayoutViewHolder viewHolder = new FirstTourLayoutViewHolder(layout);

        //get header
        Spanned spTitle = Html.fromHtml(item.getTitle());
		viewHolder.getTitle().setText(spTitle);

		List<ImageDimensionData> images = new ArrayList<ImageDimensionData>(item.getImages().values());
		int imagesCount = images.size();
		//get images
		for (int index = 0; index < imagesCount; index++) {
			ImageDimensionData image = images.get(index);
			String url = ImageResponseUtil.getImageURL(image);
			// Index 0 goes to the first image and index 1 to the second, after which the loop
			// stops. With a single image, the second view is never handed to the image handler.
			if (index == 0) {
				getImageHandler().setupImage(viewHolder.getFirstImage(), item, url);
			} else if (index == 1) {
				getImageHandler().setupImage(viewHolder.getSecondImage(), item, url);
				break;
			}
		}

		List<String> texts = new ArrayList<String>(item.getTexts().values());
		int textsCount = texts.size();

		for (int index = 0; index < textsCount; index++) {
			String text = texts.get(index);
            // Texts here use Html.fromHtml without the image getter that the fourth and fifth
            // layouts pass.
            Spanned spText = Html.fromHtml(text);
			// Index 0 fills the top block, 1 the first block and 2 the second. For example, two
			// texts leave the second block untouched, and a fourth text is never read.
			if (index == 0) {
				viewHolder.getTopTextBlock().setText(spText);
			} else if (index == 1) {
				viewHolder.getFirstTextBlock().setText(spText);
			} else if (index == 2) {
				viewHolder.getSecondTextBlock().setText(spText);
				break;
			}
		}

		// Registering last means the pager receives a view whose title and texts are already set,
		// while images may still be loading.
		getPager().add(item, viewHolder, layout);
	}
}
