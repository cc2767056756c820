/*
 * Tests the photo gallery of one server prop, created in setup. The upload helper writes a small
 * PNG to the cache and opens GalleryActivity with it as a photo to upload. It then leaves the
 * gallery, which is when the upload happens. The delete test uploads first, reopens the gallery
 * from the prop's details and swipes the first row away. It confirms the dialog, leaves, and
 * expects no images left on the server.
 */
package com.drarero.android.placeprops.ui.geonotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.io.util.JsonUtil;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.ui.gallery.GalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private Application mApp;
    /**
     * Server id of the prop, used both as the gallery's "geonote_id" extra and to read "images"
     * back.
     */
    private int mId;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        GeoTestSupport.signIn(mApp);
        mId = GeoTestSupport.createOnServer("Park", 40.0, -75.0).get("id").getAsInt();
    }

    /** A picked photo is uploaded to the prop when the gallery is left. */
    @Test
    public void pickedPhotoIsUploaded() throws Exception {
        upload();
        assertEquals(1, images());
    }

    /** A photo flung away and confirmed is deleted on the server when the gallery is left. */
    @Test
    public void flungPhotoIsDeleted() throws Exception {
        upload();
        GeoNoteDetailsActivity details = GeoTestSupport.openDetailsFromMap("Park");
        // The click is repeated on each pass of the wait until an activity has been started.
        // peekNextStartedActivity leaves the intent queued for getNextStartedActivity below.
        assertTrue(AppProcess.becomesTrue(() -> {
            details.findViewById(R.id.delete_image_layout).performClick();
            return shadowOf(details).peekNextStartedActivity() != null;
        }));
        Intent intent = shadowOf(details).getNextStartedActivity();
        // The details screen must pass the gallery content, or the gallery would have no photo to
        // remove.
        assertNotNull(intent.getStringExtra("gallery_content"));
        final GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();

        fling((ListView) gallery.findViewById(R.id.gallery_list));
        // Deletion waits for the dialog's confirmation, and leaving the gallery then sends it.
        GeoTestSupport.clickDialogPositive();
        gallery.onBackPressed();

        // The gallery finishes only after its work on leaving, so the image count is read after
        // that.
        assertTrue(AppProcess.becomesTrue(() -> gallery.isFinishing()));
        assertEquals(0, images());
    }

    /** Opens the gallery on a local photo of the prop, as the details screen does, and leaves it. */
    private void upload() throws Exception {
        // A blank 40 by 30 RGB image is written with ImageIO to give the gallery a real file.
        File photo = new File(mApp.getCacheDir(), "park.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The path list is serialized with JsonUtil into "upload_images". select_mode false and
        // the prop's id go with it.
        Intent intent = new Intent(mApp, GalleryActivity.class)
                .putExtra("upload_images", JsonUtil.serializeObject(Collections.singletonList(photo.getAbsolutePath())))
                .putExtra("select_mode", false).putExtra("geonote_id", mId);
        final GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // Pressing back is what starts the upload, and the wait below covers it.
        gallery.onBackPressed();
        assertTrue(AppProcess.becomesTrue(() -> gallery.isFinishing()));
    }

    /** A quick sideways swipe over the first row. */
    private static void fling(ListView list) {
        long t = SystemClock.uptimeMillis();
        // The touch is placed on the vertical middle of the first row, which needs the list
        // already laid out by setup().
        int y = list.getChildAt(0).getTop() + list.getChildAt(0).getHeight() / 2;
        // Down at x 10, move to 150 after 10 ms, up at 300 after 20 ms. That is 290 px in 20 ms, a
        // quick sideways swipe.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, y, 0));
        // Idling runs the work the swipe posted, such as the confirmation dialog, before the
        // caller clicks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int images() throws Exception {
        // Counts the entries of the prop's "images" object on the server.
        return GeoTestSupport.call("GET", "geonotes/" + mId).getAsJsonObject("images").size();
    }
}
