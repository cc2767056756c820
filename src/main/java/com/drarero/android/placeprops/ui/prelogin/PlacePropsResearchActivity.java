/*
 * Shows a static research info page with a back button only, using the same slide-in on open and
 * slide-out on finish as the other pre-login screens.
 */
package com.drarero.android.placeprops.ui.prelogin;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.FlurryTrackActivity;

public class PlacePropsResearchActivity extends FlurryTrackActivity
{
    @Override
    protected int getTitleBarCaption() {
        return R.string.placeprops_plus_research ;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.placeprops_plus_research_layout;
    }

    @Override
    protected int setTitleBar() {
        return R.layout.title_bar_layout;
    }

	@Override
	protected void initControls() {
		super.initControls();
		// No next step follows this page; the user can only go back.
		showTitleRightButton(false);
		showTitleBackButton(true);
        overridePendingTransition(R.anim.from_right_to_left, R.anim.no_animation);
	}
	
    @Override
	public void finish() 
	{
		super.finish();
        overridePendingTransition(R.anim.no_animation, R.anim.from_lefto_to_right);
	}
	
    @Override
    protected String getFlurryTrackName() {
        return getString(R.string.placeprops_research);
    }
}
