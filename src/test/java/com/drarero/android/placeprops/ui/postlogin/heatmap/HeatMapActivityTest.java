/*
 * Robolectric tests of HeatMapActivity for a freshly signed-up and signed-in account. One lets the
 * screen fetch the heatmap URL and image and waits until the ImageView has a drawable. The other
 * first stores a heatmap URL the server cannot serve, then waits for the error dialog that offers
 * to try again.
 */
package com.drarero.android.placeprops.ui.postlogin.heatmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.testsupport.Backend;
import com.drarero.android.placeprops.ui.tests.AppAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HeatMapActivityTest {

    /**
     * Each test gets its own signed-up and signed-in account, so the heatmap state of one test
     * does not leak into the next.
     */
    @Before
    public void setUp() {
        AppAccount.signUpAndSignIn();
    }

    /** The screen asks map_images/heatmap for the URL, downloads the image and shows it. */
    @Test
    public void showsTheServersHeatmapImage() {
        HeatMapActivity activity = Robolectric.buildActivity(HeatMapActivity.class).setup().get();
        final ImageView image = (ImageView) activity.findViewById(R.id.heatMap);

        // The URL lookup and the download run off the test thread, so the test polls until the
        // ImageView holds a drawable.
        AppProcess.waitFor(() -> image.getDrawable() != null);

        HeatmapProfileHelper helper = HeatmapProfileHelper.getInstance();
        // The first argument is the failure message, so a failing run prints the URL the helper
        // actually stored.
        assertTrue(helper.getHeatmapUrl(), helper.getHeatmapUrl().startsWith(Backend.server().getBaseUrl() + "images/heatmap_"));
        assertTrue(helper.isDownloaded());
    }

    /** The stored heatmap is one the server does not have: the screen offers to try again. */
    @Test
    public void heatmapTheServerDoesNotHaveShowsTryAgain() {
        HeatmapProfileHelper helper = HeatmapProfileHelper.getInstance();
        helper.setHeatmapUrl(Backend.server().getBaseUrl() + "images/heatmap_999999_0_mdpi.png");
        // The URL and a download time are stored before the screen is built, so the screen starts
        // from this stored heatmap rather than asking the server for one.
        helper.setDownloadTime();

        HeatMapActivity activity = Robolectric.buildActivity(HeatMapActivity.class).setup().get();

        // The dialog can be absent, or be some other dialog, while the download is still failing,
        // so both null and its texts are checked on each poll.
        AppProcess.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppAccount.texts(ShadowDialog.getLatestDialog()).contains(activity.getString(R.string.try_again)));
        assertTrue(AppAccount.texts(ShadowDialog.getLatestDialog()).contains(activity.getString(R.string.something_went_wrong)));
        // No drawable is set when the image cannot be downloaded.
        assertEquals(null, ((ImageView) activity.findViewById(R.id.heatMap)).getDrawable());
    }
}
