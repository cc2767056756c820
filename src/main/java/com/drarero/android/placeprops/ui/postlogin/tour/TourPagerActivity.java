/*
 * Shows a five-page product tour in a pager fragment, choosing between two fixed tours by the
 * integer "TourType" extra. The pages come from string resources and image URLs built in memory.
 * Setup reads the tour type and finds the fragment first, then checks connectivity, then runs
 * LoadTourContentTask. That task builds a TourContentResponse off the main thread, and
 * TourContentTaskListener passes it to the fragment or shows a retry dialog. Closing from the
 * title bar, or a RESULT_OK back from a child started with REQUEST_CODE_CLOSE, ends this screen
 * with RESULT_OK so the caller can close as well.
 */
package com.drarero.android.placeprops.ui.postlogin.tour;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.io.response.TourContentResponse;
import com.drarero.android.placeprops.io.response.model.TourPage;
import com.drarero.android.placeprops.io.response.model.i.ImageDimensionData;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.TaskConsumeActivity;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.util.DataTrafficUtil;
import com.drarero.android.placeprops.ui.ActivityConstants;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.dialog.InfoDialogBuilder;
import com.drarero.android.placeprops.ui.dialog.MessageDialogBuilder;
import com.drarero.android.placeprops.ui.fragment.TourPagesHolderFragment;

import java.util.HashMap;
import java.util.Map;

public class TourPagerActivity extends TaskConsumeActivity {
    /**
     * Both image bases are read once, at class load, from the system property, and fall back to
     * the fixed default when it is unset; each image URL is this base plus an image name plus
     * ASSETS_LAST_ATTR.
     */
    private static final String PP_PLUS_TOUR_URL = System.getProperty("placeprops.tour_image_url", "http://dev.tourhost.example/assets/Tour%20final%20images/Tour%20final%20images/");
    private static final String PP_TOUR_URL = System.getProperty("placeprops.tour_image_url", "http://dev.tourhost.example/assets/Tour%20final%20images/Tour%20final%20images/");
    /**
     * Suffix added to every image name, so the same file is requested for all four densities.
     */
    private static final String ASSETS_LAST_ATTR = "@2x.png";

    /**
     * Looked up in initControls and used by the task listener for every loading state, so it must
     * be set before the task starts.
     */
    private TourPagesHolderFragment mTourFragment;
    /**
     * Decides which page set doInBackground builds and which label getTourTypeLabel returns.
     */
    private TourType mTourType;

    @Override
    protected int getTitleBarCaption() {
        return R.string.show_tours;
    }

    @Override
    protected String getTitleBarCaptionText() {
        // The caller passes the title as a string extra; the activity falls back to
        // getTitleBarCaption when this is absent.
        return getIntent().getStringExtra("tour_title");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.tour_placeprops_layout;
    }

    @Override
    protected int setTitleBar() {
        return R.layout.title_bar_layout;
    }

    @Override
    protected void initControls() {
        super.initControls();
        // A missing extra defaults to 0, and TourType.getType maps any unknown value to
        // PROPS_TYPE, so mTourType always ends up holding a constant.
        mTourType = TourType.getType(getIntent().getIntExtra("TourType", 0));
        // The pager fragment is declared in the content layout, so it is found by id rather than
        // added here.
        mTourFragment = (TourPagesHolderFragment)getSupportFragmentManager().findFragmentById(R.id.tourPlacePropsPager);
    }


    @Override
    protected void setupControls() {
        super.setupControls();
        showTitleRightButton(true);
        showTitleBackButton(true);
        // Runs last because it starts the task, whose listener needs mTourType and mTourFragment
        // from initControls.
        setupTourPages();
    }

    @Override
    protected View.OnClickListener getTitleRightButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK tells the launching tours screen to close as well.
                setResult(Activity.RESULT_OK);
                finish();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a close request from a child screen back up, so the whole chain of screens
        // finishes together.
        if (requestCode == ActivityConstants.REQUEST_CODE_CLOSE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected String getFlurryTrackName() {
        return getTourTypeLabel();
    }

    /**
     * Maps the tour type to the tracking label; any value other than the two known ones falls back
     * to the plain tour label.
     */
    private String getTourTypeLabel() {
        String retVal;
        switch (mTourType.getTypeValue()) {
            case TourType.PROPS_TYPE_VALUE:
                retVal = getString(R.string.tour_pager);
            break;

            case TourType.PROPS_PLUS_TYPE_VALUE:
                retVal = getString(R.string.tour_pager_plus);
            break;

            default:
                retVal = getString(R.string.tour_pager);
        }
        return retVal;
    }

    private void setupTourPages() {
        // Without a connection the task is never started, and the user only gets the
        // unreachable-server message.
        if (DataTrafficUtil.hasInternetConnection(this)) {
            loadPropsTour();
        } else {
            showNoNetworkDialog();
        }
    }

    private void showNoNetworkDialog() {
        MessageDialogBuilder dlgBuilder = new MessageDialogBuilder(this);
        // A null second argument leaves the message dialog without an extra listener, so the
        // screen stays open with an empty pager.
        dlgBuilder.showMessageDialog(R.string.server_unreachable_text, null);
    }

    private void loadPropsTour() {
        // Each load uses a new listener and task, so a retry from the error dialog starts over
        // cleanly.
        final ExecuteListener<TourContentResponse> taskListener = new TourContentTaskListener();
        LoadTourContentTask task = new LoadTourContentTask(this,
                taskListener,
                getTaskController());
        task.execute();
    }

    /**
     * Builds the tour content locally in the background and hands it to the listener through the
     * base task; the task holder from getTaskController lets the activity keep track of the task.
     */
    public class LoadTourContentTask extends BaseAsyncTask<Void,Void,TourContentResponse> {
        private Context mContext;

        public LoadTourContentTask(Context context, ExecuteListener<TourContentResponse> taskListener, ITaskHolder taskContainer) {
            super(taskListener, taskContainer);
            mContext = context;
         }

        /**
         * Each page carries exactly one text block, stored at key 0.
         */
        private Map<Integer,String> getTexts(String text) {
            Map<Integer, String> texts = new HashMap<Integer, String>();
            texts.put(0, text);
            return texts;
        }

        /**
         * Wraps a single image at key 0 for pages that show one picture.
         */
        private Map<Integer, ImageDimensionData> getImgData(ImageDimensionData imgData) {
            Map<Integer, ImageDimensionData> data = new HashMap<Integer, ImageDimensionData>();
            data.put(0, imgData);
            return data;
        }

        @Override
        protected TourContentResponse doInBackground(Void... voids) {
            TourContentResponse tour = null;
            // Picks the page set from the activity's mTourType; both enum constants are handled,
            // so the result is one of the two built tours.
            switch (mTourType) {
                case PROPS_TYPE:
                    tour = getPTour();
                break;

                case PPPLUS_TYPE:
                    tour = getPPTour();
                    break;
            }

            return tour;
        }

        /**
         * Builds the plus tour as screens keyed 0 to 4 in display order; each page gets an id, an
         * empty title, a shadow flag, one text and its images.
         */
        private TourContentResponse getPPTour() {
            TourContentResponse tour = new TourContentResponse();
            TourPage firstPage = new TourPage();
            firstPage.setId(1);
            firstPage.setTitle("");
            firstPage.setShadowEnabled(false);
            // Only the first plus page turns the shadow off; all other pages in both tours turn it
            // on.
            firstPage.setTexts(getTexts(mContext.getString(R.string.pp_plus_page_one)));
            // Pages with one image use layout id 4, and the two-image second page uses 5.
            firstPage.setLayoutId(4);
            ImageDimensionData data = new ImageDimensionData();
            data.setXdpiImageUrl(PP_PLUS_TOUR_URL + "pp1"  + ASSETS_LAST_ATTR);
            data.setHdpiImageUrl(PP_PLUS_TOUR_URL + "pp1"  + ASSETS_LAST_ATTR);
            data.setMdpiImageUrl(PP_PLUS_TOUR_URL + "pp1"  + ASSETS_LAST_ATTR);
            data.setLdpiImageUrl(PP_PLUS_TOUR_URL + "pp1"  + ASSETS_LAST_ATTR);
            firstPage.setImages(getImgData(data));
            // The key in getScreens sets the page position, not the page id set above.
            tour.getScreens().put(0, firstPage);

            TourPage secondPage = new TourPage();
            secondPage.setId(2);
            secondPage.setTitle("");
            secondPage.setShadowEnabled(true);
            String pageTwoContent = mContext.getString(R.string.pp_plus_page_two);
            // Replaces the placeholder token in the resource text with an inline img tag whose src
            // is a name, not a URL; if the token is absent the text is left unchanged.
            String newPTwoContent = pageTwoContent.replace("#1pp1", "<img src=\"green_gear\">");
            secondPage.setTexts(getTexts(newPTwoContent));
            secondPage.setLayoutId(5);
            ImageDimensionData p21image = new ImageDimensionData();
            p21image.setXdpiImageUrl(PP_PLUS_TOUR_URL + "pp2a"  + ASSETS_LAST_ATTR);
            p21image.setHdpiImageUrl(PP_PLUS_TOUR_URL + "pp2a"  + ASSETS_LAST_ATTR);
            p21image.setMdpiImageUrl(PP_PLUS_TOUR_URL + "pp2a"  + ASSETS_LAST_ATTR);
            p21image.setLdpiImageUrl(PP_PLUS_TOUR_URL + "pp2a"  + ASSETS_LAST_ATTR);
            ImageDimensionData p22image = new ImageDimensionData();
            p22image.setXdpiImageUrl(PP_PLUS_TOUR_URL + "pp2b"  + ASSETS_LAST_ATTR);
            p22image.setHdpiImageUrl(PP_PLUS_TOUR_URL + "pp2b"  + ASSETS_LAST_ATTR);
            p22image.setMdpiImageUrl(PP_PLUS_TOUR_URL + "pp2b"  + ASSETS_LAST_ATTR);
            p22image.setLdpiImageUrl(PP_PLUS_TOUR_URL + "pp2b"  + ASSETS_LAST_ATTR);


            // The second page has two images, so they go straight into its image map at keys 0 and
            // 1 instead of through getImgData.
            secondPage.getImages().put(0, p21image);
            secondPage.getImages().put(1, p22image);
            tour.getScreens().put(1, secondPage);

            TourPage thirdPage = new TourPage();
            thirdPage.setId(1);
            thirdPage.setTitle("");
            thirdPage.setShadowEnabled(true);
            String pageThreeContent = mContext.getString(R.string.pp_plus_page_three);
            thirdPage.setTexts(getTexts(pageThreeContent));
            thirdPage.setLayoutId(4);
            ImageDimensionData tpfImgData = new ImageDimensionData();
            tpfImgData.setXdpiImageUrl(PP_PLUS_TOUR_URL  + "pp3" + ASSETS_LAST_ATTR);
            tpfImgData.setHdpiImageUrl(PP_PLUS_TOUR_URL  + "pp3"+ ASSETS_LAST_ATTR);
            tpfImgData.setMdpiImageUrl(PP_PLUS_TOUR_URL + "pp3"+ ASSETS_LAST_ATTR);
            tpfImgData.setLdpiImageUrl(PP_PLUS_TOUR_URL + "pp3"+ ASSETS_LAST_ATTR);
            thirdPage.setImages(getImgData(tpfImgData));
            tour.getScreens().put(2, thirdPage);


            TourPage fourthPage = new TourPage();
            fourthPage.setId(4);
            fourthPage.setTitle("");
            fourthPage.setShadowEnabled(true);
            fourthPage.setTexts(getTexts(mContext.getString(R.string.pp_plus_page_four)));
            fourthPage.setLayoutId(4);
            ImageDimensionData fpfImgData = new ImageDimensionData();
            fpfImgData.setXdpiImageUrl(PP_PLUS_TOUR_URL  + "pp4" + ASSETS_LAST_ATTR);
            fpfImgData.setHdpiImageUrl(PP_PLUS_TOUR_URL  + "pp4"+ ASSETS_LAST_ATTR);
            fpfImgData.setMdpiImageUrl(PP_PLUS_TOUR_URL + "pp4"+ ASSETS_LAST_ATTR);
            fpfImgData.setLdpiImageUrl(PP_PLUS_TOUR_URL + "pp4"+ ASSETS_LAST_ATTR);
            fourthPage.setImages(getImgData(fpfImgData));
            tour.getScreens().put(3, fourthPage);

            TourPage fivePage = new TourPage();
            fivePage.setId(5);
            fivePage.setTitle("");
            fivePage.setShadowEnabled(true);
            fivePage.setTexts(getTexts(mContext.getString(R.string.pp_plus_page_five)));
            fivePage.setLayoutId(4);
            ImageDimensionData fivepfImgData = new ImageDimensionData();
            fivepfImgData.setXdpiImageUrl(PP_PLUS_TOUR_URL  + "pp5" + ASSETS_LAST_ATTR);
            fivepfImgData.setHdpiImageUrl(PP_PLUS_TOUR_URL  + "pp5"+ ASSETS_LAST_ATTR);
            fivepfImgData.setMdpiImageUrl(PP_PLUS_TOUR_URL + "pp5"+ ASSETS_LAST_ATTR);
            fivepfImgData.setLdpiImageUrl(PP_PLUS_TOUR_URL + "pp5"+ ASSETS_LAST_ATTR);
            fivePage.setImages(getImgData(fivepfImgData));
            tour.getScreens().put(4, fivePage);

            // The listener treats an empty screen map the same as a null result, so at least one
            // put is needed for the tour to show.
            return tour;
        }

        /**
         * Builds the standard tour the same way as getPPTour, with the pt image names and its own
         * string resources.
         */
        private TourContentResponse getPTour() {
            TourContentResponse tour = new TourContentResponse();
            TourPage firstPage = new TourPage();
            firstPage.setId(1);
            firstPage.setTitle("");
            firstPage.setShadowEnabled(true);
            firstPage.setTexts(getTexts(mContext.getString(R.string.pp_page_one)));
            firstPage.setLayoutId(4);
            ImageDimensionData data = new ImageDimensionData();
            data.setXdpiImageUrl(PP_TOUR_URL + "pt1" + ASSETS_LAST_ATTR);
            data.setHdpiImageUrl(PP_TOUR_URL + "pt1" + ASSETS_LAST_ATTR);
            data.setMdpiImageUrl(PP_TOUR_URL  + "pt1" + ASSETS_LAST_ATTR);
            data.setLdpiImageUrl(PP_TOUR_URL + "pt1" + ASSETS_LAST_ATTR);
            firstPage.setImages(getImgData(data));
            tour.getScreens().put(0, firstPage);

            TourPage secondPage = new TourPage();
            secondPage.setId(2);
            secondPage.setTitle("");
            secondPage.setShadowEnabled(true);
            String pageTwoContent = mContext.getString(R.string.pp_page_two);
            // Same token substitution as in the plus tour, with a different placeholder and image
            // name.
            String newPTwoContent = pageTwoContent.replace("#2p1", "<img src=\"green_balloon\">");
            secondPage.setTexts(getTexts(newPTwoContent));
            secondPage.setLayoutId(5);
            ImageDimensionData p21image = new ImageDimensionData();
            p21image.setXdpiImageUrl(PP_TOUR_URL + "pt2a" + ASSETS_LAST_ATTR);
            p21image.setHdpiImageUrl(PP_TOUR_URL+ "pt2a" + ASSETS_LAST_ATTR);
            p21image.setMdpiImageUrl(PP_TOUR_URL + "pt2a" + ASSETS_LAST_ATTR);
            p21image.setLdpiImageUrl(PP_TOUR_URL + "pt2a"  + ASSETS_LAST_ATTR);
            ImageDimensionData p22image = new ImageDimensionData();
            p22image.setXdpiImageUrl(PP_TOUR_URL + "pt2b" + ASSETS_LAST_ATTR);
            p22image.setHdpiImageUrl(PP_TOUR_URL + "pt2b"  + ASSETS_LAST_ATTR);
            p22image.setMdpiImageUrl(PP_TOUR_URL + "pt2b"  + ASSETS_LAST_ATTR);
            p22image.setLdpiImageUrl(PP_TOUR_URL + "pt2b"  + ASSETS_LAST_ATTR);

            secondPage.getImages().put(0, p21image);
            secondPage.getImages().put(1, p22image);
            tour.getScreens().put(1, secondPage);

            TourPage thirdPage = new TourPage();
            thirdPage.setId(1);
            thirdPage.setTitle("");
            thirdPage.setShadowEnabled(true);
            String pageThreeContent = mContext.getString(R.string.pp_page_three);
            // The third standard page also carries an inline image, unlike the third plus page.
            String newPThreeContent = pageThreeContent.replace("#3p1", "<img src=\"pp_plus_icon\">");
            thirdPage.setTexts(getTexts(newPThreeContent));
            thirdPage.setLayoutId(4);
            ImageDimensionData tpfImgData = new ImageDimensionData();
            tpfImgData.setXdpiImageUrl(PP_TOUR_URL  + "pt3" + ASSETS_LAST_ATTR);
            tpfImgData.setHdpiImageUrl(PP_TOUR_URL  + "pt3"+ ASSETS_LAST_ATTR);
            tpfImgData.setMdpiImageUrl(PP_TOUR_URL + "pt3"+ ASSETS_LAST_ATTR);
            tpfImgData.setLdpiImageUrl(PP_TOUR_URL + "pt3"+ ASSETS_LAST_ATTR);
            thirdPage.setImages(getImgData(tpfImgData));
            tour.getScreens().put(2, thirdPage);


            TourPage fourthPage = new TourPage();
            fourthPage.setId(4);
            fourthPage.setTitle("");
            fourthPage.setShadowEnabled(true);
            fourthPage.setTexts(getTexts(mContext.getString(R.string.pp_page_four)));
            fourthPage.setLayoutId(4);
            ImageDimensionData fpfImgData = new ImageDimensionData();
            fpfImgData.setXdpiImageUrl(PP_TOUR_URL  + "pt4" + ASSETS_LAST_ATTR);
            fpfImgData.setHdpiImageUrl(PP_TOUR_URL  + "pt4"+ ASSETS_LAST_ATTR);
            fpfImgData.setMdpiImageUrl(PP_TOUR_URL + "pt4"+ ASSETS_LAST_ATTR);
            fpfImgData.setLdpiImageUrl(PP_TOUR_URL + "pt4"+ ASSETS_LAST_ATTR);
            fourthPage.setImages(getImgData(fpfImgData));
            tour.getScreens().put(3, fourthPage);

            TourPage fivePage = new TourPage();
            fivePage.setId(5);
            fivePage.setTitle("");
            fivePage.setShadowEnabled(true);
            fivePage.setTexts(getTexts(mContext.getString(R.string.pp_page_five)));
            fivePage.setLayoutId(4);
            ImageDimensionData fivepfImgData = new ImageDimensionData();
            fivepfImgData.setXdpiImageUrl(PP_TOUR_URL  + "pt5" + ASSETS_LAST_ATTR);
            fivepfImgData.setHdpiImageUrl(PP_TOUR_URL  + "pt5"+ ASSETS_LAST_ATTR);
            fivepfImgData.setMdpiImageUrl(PP_TOUR_URL + "pt5"+ ASSETS_LAST_ATTR);
            fivepfImgData.setLdpiImageUrl(PP_TOUR_URL + "pt5"+ ASSETS_LAST_ATTR);
            fivePage.setImages(getImgData(fivepfImgData));
            tour.getScreens().put(4, fivePage);

            return tour;
        }
   }


    /**
     * Maps the task lifecycle onto the fragment: start shows loading, a non-empty result sets the
     * pages, and an empty or null result or a cancel marks failure.
     */
    private class TourContentTaskListener extends ExecuteListener<TourContentResponse> {
        @Override
        public void onStart() {
            super.onStart();
            // Lets the fragment show its loading state before doInBackground runs.
            mTourFragment.onLoadContentStart();
        }

        @Override
        public void onExecute(TourContentResponse result) {
            super.onExecute(result);
            // A null result and a result with no screens both go to the error path, so the
            // fragment's setup only ever sees at least one page.
            if (result != null && !result.getScreens().isEmpty()) {
                mTourFragment.setup(mTourType, result);
            } else {
                // Marks the load as failed and offers to retry.
                onNotFoundScreen();
            }
        }

        private void onNotFoundScreen() {
            // Clears the fragment's loading state before the dialog appears.
            mTourFragment.onLoadContentFail();
            InfoDialogBuilder builder = new InfoDialogBuilder(TourPagerActivity.this, DialogBuilder.DialogButtonMode.BUTTON);
            builder.setTitle(R.string.error);
            builder.setMessage(R.string.cannot_found_tour_pages);
            builder.setPositiveButtonTitle(R.string.ok);
            builder.setNegativeButtonTitle(R.string.cancel);
            // OK dismisses the dialog and calls loadPropsTour again, which starts a new task;
            // Cancel has no listener here, so it only closes the dialog.
            builder.setPositiveBtnClickListener(new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                    loadPropsTour();
                }
            });
            // The builder makes the dialog, and nothing is shown until show is called.
            builder.getDialog().show();
        }

        @Override
        public void onCancel() {
            super.onCancel();
            // A cancelled load leaves the fragment in its failed state, with no dialog.
            mTourFragment.onLoadContentFail();
        }
    }
}
