/*
 * Screen helpers built on DisplayMetrics: the current display size in pixels, a dp-to-pixel
 * conversion and a density bucket stored on the SessionManager singleton.
 */
package com.drarero.android.placeprops.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.drarero.android.placeprops.PlacePropsApplication;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.utils.image.WidthHeight;

public class DisplayUtil {

	/**
	 * Gets the screen measures - width and height
	 * 
	 * @return WidthHeight object
	 */
	public static WidthHeight getScreenDismensions() {
		DisplayMetrics metrics = new DisplayMetrics();

		Context ctx = PlacePropsApplication.getContext();

		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		// getMetrics fills in the object created above, so heightPixels and widthPixels are read
		// only after this call. The size follows the display's current rotation.
		wm.getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;

		return new WidthHeight(width, height);
	}

	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales by densityDpi over the 160 dpi baseline: at 320 dpi, 10 dp gives 10 × 2 = 20 px.
		return dp * (metrics.densityDpi / 160f);
	}
	
	public static final void setupScreenDensity() {
		DisplayMetrics metrics = PlacePropsApplication.getContext().getResources().getDisplayMetrics();
      
		// Only the low, medium, high and extra-high buckets are matched. Any other dpi, whether
		// between buckets or above extra-high, is stored as extra-high.
		switch(metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW: {
			SessionManager.getInstance().setScreenDensity(DisplayMetrics.DENSITY_LOW);
	        break;
		}
        case DisplayMetrics.DENSITY_MEDIUM: {
        	SessionManager.getInstance().setScreenDensity(DisplayMetrics.DENSITY_MEDIUM);
        	break;
        }
        case DisplayMetrics.DENSITY_HIGH: {
        	SessionManager.getInstance().setScreenDensity(DisplayMetrics.DENSITY_HIGH);
        	break;
        }
        case DisplayMetrics.DENSITY_XHIGH: {
        	SessionManager.getInstance().setScreenDensity(DisplayMetrics.DENSITY_XHIGH);
        	break;
        }
        default: {
        	SessionManager.getInstance().setScreenDensity(DisplayMetrics.DENSITY_XHIGH);
            break;
        }
      }
	}
}
