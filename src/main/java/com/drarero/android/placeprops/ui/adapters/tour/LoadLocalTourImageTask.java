package com.drarero.android.placeprops.ui.adapters.tour;

import android.content.Context;
import android.graphics.Bitmap;

import com.drarero.android.placeprops.io.response.model.TourPage;
import com.drarero.android.placeprops.ui.widgets.ImageViewLoader;
import com.drarero.android.placeprops.utils.image.ImageUtil;
import com.drarero.android.placeprops.utils.image.TourImage;

/**
 * A simple class that loads a bitmap from the local storage in a thread and returns the bitmap
 */
public class LoadLocalTourImageTask extends Thread {

    /**
     * The load runs on this new thread, and the listener is called on that same thread, not the UI
     * thread. Listeners must post any view changes themselves.
     */
    public LoadLocalTourImageTask(final Context context, final IBitmapListener listener,
                                  final String imagePath, final ImageViewLoader imageViewHolder,
                                  final TourPage tourPage, final TourImage tourImage) {
        super(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = ImageUtil.getBitamapFromLocalStorage(imagePath, context);
                // Called even when the bitmap is null, so the listener decides whether to fall
                // back to a download.
                listener.onBitmapLoaded(bitmap, imageViewHolder, tourPage, tourImage);
            }
        });
    }

    public interface IBitmapListener {
        /**
         * returns the bitmap object to the caller
         *
         * @param bitmap bitmap object retrieved from the run method
         * @param imageViewHolder View container of the image
         * @param tourImage Model object for the image
         * @param tourPage Model object with all the specification of the current page
         */
        public void onBitmapLoaded(Bitmap bitmap, ImageViewLoader imageViewHolder,
                                   TourPage tourPage, TourImage tourImage);
    }
}
