/*
 * Lets the user pick one of two tours and opens TourPagerActivity with that tour's title and
 * integer type, using REQUEST_CODE_CLOSE. Closing here, either from the title bar or when the tour
 * returns RESULT_OK, finishes this screen with RESULT_OK. Before that, it may open the main
 * screen, if the incoming intent marks the user as registered or opted in. The incoming extras are
 * forwarded to the main screen, so the flags given to this screen decide how the main screen
 * starts.
 */
package com.drarero.android.placeprops.ui.postlogin.tour;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.ActivityConstants;
import com.drarero.android.placeprops.ui.FlurryTrackActivity;
import com.drarero.android.placeprops.ui.geonotes.GeoNotesActivity;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterMode;

public class ToursActivity extends FlurryTrackActivity {
    private Button mPlusTourBtn;
    private Button mTourBtn;


    @Override
    protected int getTitleBarCaption() {
        return R.string.tours;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.tours_layout;
    }

    @Override
    protected int setTitleBar() {
        return R.layout.title_bar_layout;
    }

    @Override
    protected void initControls() {
        super.initControls();
        mPlusTourBtn = (Button)findViewById(R.id.btnTakePPplusTour);
        mTourBtn = (Button)findViewById(R.id.btnTakePPTour);
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        showTitleRightButton(true);
        showTitleBackButton(true);
        mTourBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               openTourPager(TourType.PROPS_TYPE);
            }
        });

        mPlusTourBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTourPager(TourType.PPPLUS_TYPE);
            }
        });

    }

    @Override
    protected View.OnClickListener getTitleRightButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        };
    }

    @Override
    protected String getFlurryTrackName() {
        return getString(R.string.tours_sc);
    }

    private void openTourPager(TourType tourType) {
        Intent tourIntent = new Intent(this,TourPagerActivity.class);
        // TourPagerActivity reads these two keys, "tour_title" for its title bar and "TourType"
        // for the page set.
        tourIntent.putExtra("tour_title", tourType.getTitle());
        tourIntent.putExtra("TourType", tourType.getTypeValue());
        startActivityForResult(tourIntent, ActivityConstants.REQUEST_CODE_CLOSE);
    }


    private void onClose() {
        // Both flags default to false, so a launch with no extras just finishes without opening
        // the main screen.
        boolean isRegisteredUser = getIntent().getBooleanExtra("register_user",false);
        boolean isOptInUser = getIntent().getBooleanExtra("opt_in_user",false);
        if (isRegisteredUser || isOptInUser)
            openMainScreen();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tour screen returns RESULT_OK when the user closes it, so one close action dismisses
        // both screens.
        if (requestCode == ActivityConstants.REQUEST_CODE_CLOSE && resultCode == Activity.RESULT_OK)
            onClose();
    }

    private void openMainScreen() {
        Intent mainScreenIntent = new Intent(this, GeoNotesActivity.class);
        Bundle bundle = getIntent().getExtras();
        int regMode = RegisterMode.OPT_IN.getValue();
        // With no opt_key the mode stays OPT_IN; the bundle is non-null in practice, because
        // onClose only calls this after an extra flag was true.
        if (bundle != null)
            regMode = bundle.getInt("opt_key",RegisterMode.OPT_IN.getValue());
        RegisterMode registerMode = RegisterMode.getMode(regMode);
        // Every mode except OPT_REQUIRED marks the main screen's user as registered.
        if (!RegisterMode.OPT_REQUIRED.equals(registerMode))
            mainScreenIntent.putExtra("register_user", true);
        // The extras are copied after the flag, so a register_user value already in the incoming
        // extras replaces the true set just above.
        mainScreenIntent.putExtras(bundle);
        startActivity(mainScreenIntent);
    }
}
