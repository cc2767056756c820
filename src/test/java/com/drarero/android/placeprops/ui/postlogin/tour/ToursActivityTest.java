/*
 * A Robolectric test of the post-registration tour. ToursActivity is started with register_user
 * and opt_key extras; its button starts TourPagerActivity for a result, which the test builds from
 * the captured intent. The test waits until the pager's adapter holds five pages and one loaded
 * image is visible. Closing the pager returns RESULT_OK, which is fed back to ToursActivity, and
 * that screen must then start GeoNotesActivity with the same extras and finish.
 */
package com.drarero.android.placeprops.ui.postlogin.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.testsupport.Backend;
import com.drarero.android.placeprops.ui.geonotes.GeoNotesActivity;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterMode;
import com.drarero.android.placeprops.ui.widgets.ImageViewLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ToursActivityTest {

    /**
     * After registration the tour screen opens the pager, whose five pages show images
     * fetched from the tour image host; closing the pager closes the tours and opens the map with
     * the registration extras.
     */
    @Test
    public void tourPagesShowImagesAndClosingOpensTheMap() {
        // Backend.server() is called for its side effect alone, before any screen is built.
        Backend.server();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ToursActivity.class)
                .putExtra("register_user", true).putExtra("opt_key", RegisterMode.OPT_IN.getValue());
        ToursActivity tours = Robolectric.buildActivity(ToursActivity.class, start).setup().get();

        tours.findViewById(R.id.btnTakePPTour).performClick();
        // The tour screen starts the pager for a result, so the intent is read from the for-result
        // queue, which also gives the request code needed to return the result.
        ShadowActivity.IntentForResult pagerStart = shadowOf(tours).getNextStartedActivityForResult();
        assertEquals(TourPagerActivity.class.getName(), pagerStart.intent.getComponent().getClassName());
        // Robolectric does not launch started activities, so the pager is built by hand from the
        // captured intent.
        TourPagerActivity pager = Robolectric.buildActivity(TourPagerActivity.class, pagerStart.intent).setup().get();

        final ViewPager pages = (ViewPager) pager.findViewById(R.id.images);
        // The adapter is set and the images arrive later, so both are polled until at least one
        // page shows a loaded image.
        AppProcess.waitFor(() -> pages.getAdapter() != null && imageShown(pages));
        assertEquals(5, pages.getAdapter().getCount());

        pager.findViewById(R.id.title_close_button).performClick();
        assertTrue(pager.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());

        // The pager's result does not travel back by itself; it is delivered to the tour screen by
        // hand with the same intent.
        shadowOf(tours).receiveResult(pagerStart.intent, Activity.RESULT_OK, null);
        Intent map = shadowOf(tours).getNextStartedActivity();
        assertEquals(GeoNotesActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("register_user", false));
        // The extras given to the tour screen at the start must reach the map unchanged:
        // register_user true and the OPT_IN value.
        assertEquals(RegisterMode.OPT_IN.getValue(), map.getIntExtra("opt_key", 0));
        assertTrue(tours.isFinishing());
    }

    /**
     * Depth-first search for any ImageViewLoader whose image holder is visible and has a drawable,
     * returning at the first match. A loader is never searched further, even if it is a ViewGroup,
     * and any other view that is not a group yields false.
     */
    private static boolean imageShown(View view) {
        if (view instanceof ImageViewLoader) {
            ImageViewLoader loader = (ImageViewLoader) view;
            return loader.getImageHolder().getVisibility() == View.VISIBLE && loader.getImageHolder().getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (imageShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
