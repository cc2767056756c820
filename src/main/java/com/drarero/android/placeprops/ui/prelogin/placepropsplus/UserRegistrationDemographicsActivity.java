/*
 * Collects six demographic answers as one registration step and passes them on to the terms step.
 * setupControls builds a CategoryList of six categories and binds it to the list view through a
 * CategoryAdapter. When loadOptions is called for a category, the main layout is hidden and that
 * category's options are built into the scroll view. Picking an option or pressing back brings the
 * main layout back. The right title button requires every category to be filled, copies the
 * answers into the session respondent's demographics and opens TermsAcceptanceRegisterActivity. If
 * that step returns RESULT_OK, this screen also finishes with RESULT_OK.
 */
package com.drarero.android.placeprops.ui.prelogin.placepropsplus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.ui.ActivityConstants;
import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IInputDataStateReceiver;
import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IOptionCategory;
import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IOptionLoader;
import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IOptionSelector;
import com.drarero.android.placeprops.ui.adapters.categoryselector.model.CategoryList;
import com.drarero.android.placeprops.ui.adapters.categoryselector.model.MultipleOptionsCategory;
import com.drarero.android.placeprops.ui.adapters.categoryselector.model.SingleOptionsCategory;
import com.drarero.android.placeprops.ui.adapters.categoryselector.model.YearSelectOptionCategory;
import com.drarero.android.placeprops.ui.adapters.categoryselector.ui.CategoryAdapter;
import com.drarero.android.placeprops.ui.adapters.categoryselector.ui.CategoryUIFactory;
import com.drarero.android.placeprops.ui.prelogin.WelcomeActivity;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.Collection;

public class UserRegistrationDemographicsActivity extends BasePlacePropsPlusRegisterActivity implements
		IOptionLoader,
		IOptionSelector,
		IInputDataStateReceiver {

	/**
	 * Holds the six categories; isContainerFilled decides whether the user may continue, and
	 * getContainer supplies the adapter's rows.
	 */
	private CategoryList mDemographicsCategoryList;

	private ListView mDemographicsListView;
	private ScrollView mCurrentCategoryView;
	private LinearLayout mInfoLayout;
	private LinearLayout mMainLayout;

	/**
	 * Each category is also kept in its own field so setupUserData can read each answer directly.
	 */
	private SingleOptionsCategory mGender;
	private SingleOptionsCategory mEducation;
	private SingleOptionsCategory mHouseHoldIncome;
	private SingleOptionsCategory mEthnicity;
	private MultipleOptionsCategory mRace;
	private YearSelectOptionCategory mYear;

	@Override
	protected int getContentViewId() {
		return R.layout.registration_demographics_layout;
	}

	@Override
	protected void initControls() {
		super.initControls();

		mDemographicsListView = (ListView) findViewById(R.id.demographics_listview);

		mCurrentCategoryView = (ScrollView) findViewById(R.id.demographics_category_view);

		mMainLayout = (LinearLayout) findViewById(R.id.mainLayout);

		mInfoLayout = (LinearLayout) findViewById(R.id.infoLayout);
	}

	@Override
	protected void setupControls() {
		super.setupControls();

		// Must run before setupDemographicsAdapter, which reads the container of
		// mDemographicsCategoryList and would hit a null list otherwise.
		setupCategoryList();

		setupDemographicsAdapter(mDemographicsListView);

		mInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showInfoDialog(getString(R.string.why_demographics),
						getString(R.string.why_demographics_description));
			}
		});
	}

	@Override
	protected int getCurrrentPageNumber() {
		// Third step of the flow; the pay details step returns 2 and is the one that starts this
		// activity.
		return 3;
	}


	@Override
	protected String getFlurryTrackName() {
		return getString(R.string.registration_demographics);
	}

	@Override
	protected void onTitleRightButtonClicked() {
		// Moves on only when every category has an answer; otherwise rows are marked with errors
		// and redrawn.
		if (mDemographicsCategoryList.isContainerFilled()) {
			setupUserData();

			Intent nextIntent = new Intent(UserRegistrationDemographicsActivity.this, TermsAcceptanceRegisterActivity.class);
			// Forwards the extras this step received, so the terms step gets the same bundle.
			Bundle bundle = getIntent().getExtras();
			nextIntent.putExtras(bundle);
			// REQUEST_CODE_CLOSE is matched in onActivityResult to close this step once the later
			// steps succeed.
			startActivityForResult(nextIntent, ActivityConstants.REQUEST_CODE_CLOSE);
		} else {
			// Switches the categories into their error display, and both invalidate calls make the
			// list redraw to show it.
			mDemographicsCategoryList.setupErrorsVisibilityState();
			mDemographicsListView.invalidateViews();
			mDemographicsListView.invalidate();
		}
	}

	@Override
	protected void onBack() {
		// While a category's options are open, back returns to the category list instead of
		// leaving the screen.
		if (isInInputMode()) {
			exitEditMode();
		} else {
			super.onBack();
		}
	}

	@Override
	public void onOptionSelected() {
		if (isInInputMode()) {
			exitEditMode();
		}
	}

	private void exitEditMode() {
		setDefaultActionBarTitle();
		showTitleRightButton(true);
		showMainLayout();
	}

	@Override
	public void loadOptions(IOptionCategory category) {
		onLoadOptions(category);

		// Builds the chosen category's option controls into mCurrentCategoryView, with this
		// activity passed for its callback interfaces.
		CategoryUIFactory.setupCategoryOptions(this, this, category, mCurrentCategoryView, this);
	}

	private void onLoadOptions(IOptionCategory category) {
		DrareroLog.d(getClass().toString(), category.toString());

		// Hiding the main layout is the only marker of input mode that isInInputMode checks.
		mMainLayout.setVisibility(View.GONE);

		setActionBarTitle(category.getTitle());
		// The right button is hidden while options are open; exitEditMode shows it again.
		showTitleRightButton(false);
	}

	private void setupCategoryList() {
		Context context = getApplicationContext();

		mDemographicsCategoryList = new CategoryList();

		mGender = new SingleOptionsCategory(context,
				R.string.please_select_gender,
				R.string.gender_prompt,
				R.string.empty_string,
				R.array.gender_array);

		mEducation = new SingleOptionsCategory(context,
				R.string.please_select_your_education,
				R.string.education_prompt,
				R.string.empty_string,
				R.array.education_array);

		mHouseHoldIncome = new SingleOptionsCategory(context,
				R.string.please_select_your_household_income,
				R.string.household_income_prompt,
				R.string.empty_string,
				R.array.household_income_array);

		mYear = new YearSelectOptionCategory(context,
				R.string.please_select_your_year_of_birth,
				R.string.age_prompt);

		// Ethnicity also takes a titles array, and its answer is read with getCategoryValue rather
		// than getSelectedValue.
		mEthnicity = new SingleOptionsCategory(context,
				R.string.please_select_your_ethnicity,
				R.string.ethnicity_prompt,
				R.string.do_you_consider_yourself_of_latino_hispanic_origin,
				R.array.ethnicity_array,
				R.array.ethnicity_titles_array);

		mRace = new MultipleOptionsCategory(context,
				R.string.please_select_your_race,
				R.string.race_prompt,
				R.string.choose_all_that_apply_to_you,
				R.array.race_array);

		// Categories are added in the order gender, education, income, year, ethnicity, race.
		mDemographicsCategoryList.addCategory(mGender);
		mDemographicsCategoryList.addCategory(mEducation);
		mDemographicsCategoryList.addCategory(mHouseHoldIncome);
		mDemographicsCategoryList.addCategory(mYear);
		mDemographicsCategoryList.addCategory(mEthnicity);
		mDemographicsCategoryList.addCategory(mRace);
	}

	private void setupUserData() {
		// The year-of-birth category's selected value is the one stored through setAge.
		SessionManager.getInstance().getRespondent().getDemographics().setAge(mYear.getSelectedValue());
		SessionManager.getInstance().getRespondent().getDemographics().setEducation(mEducation.getSelectedValue());
		SessionManager.getInstance().getRespondent().getDemographics().setHouseholdIncome(mHouseHoldIncome.getSelectedValue());
		SessionManager.getInstance().getRespondent().getDemographics().setEthnicity(mEthnicity.getCategoryValue());
		SessionManager.getInstance().getRespondent().getDemographics().setGender(mGender.getSelectedValue());
		SessionManager.getInstance().getRespondent().getDemographics().setRace(mRace.getSelectedValue());
	}

	private void setupDemographicsAdapter(ListView listview) {
		Collection<IOptionCategory> categoryList = mDemographicsCategoryList.getContainer();
		CategoryAdapter adapter = new CategoryAdapter(this, this, categoryList);
		listview.setAdapter(adapter);
	}

	@Override
	public void onInvalidInput() {
		// Invalid input ends registration and sends the user back to the welcome screen.
		returnToLoginScreen();
	}

	private boolean isInInputMode() {
		return mMainLayout.getVisibility() == View.GONE;
	}

	private void showMainLayout() {
		mCurrentCategoryView.setVisibility(View.GONE);
		mMainLayout.setVisibility(View.VISIBLE);
		// Redraws the rows so that an answer picked in input mode shows in the list.
		mDemographicsListView.invalidateViews();
	}

	private void returnToLoginScreen() {
		Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
		// CLEAR_TOP removes activities above an existing WelcomeActivity in the task, and finish
		// also closes this screen.
		welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(welcomeIntent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A RESULT_OK from the terms step is passed back to the pay details step, so every step in
		// the chain closes.
		if (requestCode == ActivityConstants.REQUEST_CODE_CLOSE
				&& resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

}
