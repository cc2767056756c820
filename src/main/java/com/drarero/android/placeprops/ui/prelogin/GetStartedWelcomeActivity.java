/*
 * Shows the welcome screen. The next button starts user data registration in opt-in mode, unless a
 * sign-up ineligibility mark from the last day blocks it, in which case a warning dialog shows
 * instead. Registration is started for result with REQUEST_CODE_CLOSE; when it comes back with
 * RESULT_OK, this screen passes RESULT_OK on and closes too. Both the research text and the info
 * image open PlacePropsResearchActivity.
 */
package com.drarero.android.placeprops.ui.prelogin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.ActivityConstants;
import com.drarero.android.placeprops.ui.FlurryTrackActivity;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.dialog.InfoDialogBuilder;
import com.drarero.android.placeprops.ui.prelogin.placepropsplus.UserDataRegisterActivity;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterMode;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterStateStore;

public class GetStartedWelcomeActivity extends FlurryTrackActivity {

	@Override
	protected int getTitleBarCaption() {
		return R.string.welcome;
	}

	@Override
	protected int getTitleRightButtonLabel() {
		return R.string.next;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.get_started_welcome_layout;
	}

	@Override
	protected int setTitleBar() {
		return R.layout.title_bar_layout;
	}

	@Override
	protected void initControls() {
		super.initControls();
		showTitleRightButton(true);
		showTitleBackButton(true);
		// The slide-in plays when the screen opens; finish plays the reverse slide-out.
		overridePendingTransition(R.anim.from_right_to_left,
				R.anim.no_animation);
		
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/dadha.ttf");
		TextView theBest = (TextView) findViewById(R.id.the_place_props_team);
		theBest.setTypeface(font);
		
		// One listener object is shared by the research text and the info image.
		View.OnClickListener learnAboutOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
            	Intent researchIntent =  new Intent(GetStartedWelcomeActivity.this, PlacePropsResearchActivity.class);
            	startActivity(researchIntent);				
			}
		};
		TextView placePropsResearch = (TextView) findViewById(R.id.learn_about_placeprops_plus_research);
		placePropsResearch.setOnClickListener(learnAboutOnClickListener);
		
		View infoImage = findViewById(R.id.info_iv);
		infoImage.setOnClickListener(learnAboutOnClickListener);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.no_animation, R.anim.from_lefto_to_right);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK on the close request code closes this screen; a cancel or any other
		// result leaves the user here.
		if (requestCode == ActivityConstants.REQUEST_CODE_CLOSE
				&& resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

    @Override
    protected String getFlurryTrackName() {
        return getString(R.string.get_started_sc);
    }
    
    @Override
    protected View.OnClickListener getTitleRightButtonListener()
    {
        return new View.OnClickListener()
        {  
        	
            @Override
            public void onClick(View v)
            {
            	if (isUserRegistrationAllowed())
            	{
            		Intent intent = new Intent(GetStartedWelcomeActivity.this, UserDataRegisterActivity.class);
            		Bundle bundle = new Bundle();
            		
            		// The mode goes both into the intent extras under "opt_key" and into the
            		// RegisterStateStore singleton.
            		int registerMode = RegisterMode.OPT_IN.getValue();
            		bundle.putInt("opt_key", registerMode);
            		
            		RegisterStateStore.getInstance().setMode(registerMode);
            		
            		intent.putExtras(bundle);
            		
            		startActivityForResult(intent, ActivityConstants.REQUEST_CODE_CLOSE);
            	}
            	else
            	{
            		showWarningDialog();
            	}
            }

			
        };
    }

	/**
	 * Sign up is allowed again one day after the user was marked ineligible
	 */
	private boolean isUserRegistrationAllowed()
	{
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// With no mark stored the default is 0, so the elapsed time is huge and sign-up is
		// allowed.
		long ineligibleTimestamp = sharedPreferences.getLong("ineligible_signup_timestamp", 0);
		
		// One day in milliseconds: 3600 × 24 × 1000 = 86,400,000. A mark made 10 hours ago gives
		// 36,000,000, which is not greater, so sign-up is refused. Because the test is strictly
		// greater, exactly 24 hours is still refused.
		long dayIneligibleTimestamp = 3600*24*1000;
		if ((System.currentTimeMillis() - ineligibleTimestamp) > dayIneligibleTimestamp)
		{
			return true;
		}
		
		return false;
	}

	/**
	 * The dialog has only a dismiss button with no listener, so closing it leaves the user on this
	 * screen.
	 */
	private void showWarningDialog()
	{
		InfoDialogBuilder builder = DialogBuilder.createBuilder(this);
		
		builder.setTitle(R.string.app_name);
		builder.setMessage(getString(R.string.user_signup_temporarily_disabled));
		builder.setPositiveButtonTitle(R.string.dismiss);
		
		builder.getDialog().show();
	}
}
