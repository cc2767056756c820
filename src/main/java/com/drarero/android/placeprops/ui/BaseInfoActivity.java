/*
 * Base for info screens that turns the title bar's right button into a back control and
 * left-aligns the caption. Leaving through that button or the system back key skips the window
 * transition.
 */
package com.drarero.android.placeprops.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarero.android.placeprops.io.tasks.base.TaskConsumeActivity;

public abstract class BaseInfoActivity extends TaskConsumeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate has built the title bar, so it replaces the close
        // listener set in setUpTitleControls and needs the custom title feature to be active.
        mTitleRightButton.setOnClickListener(mGetTitleBackButtonListener());
        showTitleBackButton(false);
        setCaption();
    }

    protected View.OnClickListener mGetTitleBackButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                onBackArrowPressed();
                finish();
                // Calling overridePendingTransition(0, 0) right after finish turns off the exit
                // animation.
                overridePendingTransition(0, 0);
            }
        };
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void setCaption() {
        // Rules are added to the existing params, and the cast requires the caption's parent to be
        // a RelativeLayout.
        RelativeLayout.LayoutParams captionLP = (RelativeLayout.LayoutParams) mCaption.getLayoutParams();
        captionLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        captionLP.addRule(RelativeLayout.CENTER_VERTICAL);
        mCaption.setLayoutParams(captionLP);
    }


}
