/*
 * Implements the logged-in user's settings screen: it wires each row of the layout to a follow-up
 * screen, to a dialog or to a background task, and relays finish results back to whoever opened
 * it. The Wsu opt-in state read from SessionManager decides several things: whether the payments
 * loader service starts, whether the enabled label shows, which dialog text appears, and whether
 * tapping the Wsu row opens its settings or the opt-in flow. Opt-in and logout each run a task
 * whose listener shows a progress dialog, then navigates when the task reports back. Hidden
 * multi-tap gestures on the logged-as text views open the console and configuration screens when
 * the matching member config flags allow it.
 */
package com.drarero.android.placeprops.ui.postlogin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.core.service.BackgroundTaskManager;
import com.drarero.android.placeprops.core.service.PaymentsLoaderService;
import com.drarero.android.placeprops.io.tasks.LogOutTask;
import com.drarero.android.placeprops.io.tasks.OptInTask;
import com.drarero.android.placeprops.io.tasks.base.DialogExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.TaskConsumeActivity;
import com.drarero.android.placeprops.ui.ActivityConstants;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.dialog.MessageDialogBuilder;
import com.drarero.android.placeprops.ui.postlogin.heatmap.HeatmapCacheManager;
import com.drarero.android.placeprops.ui.postlogin.tour.ToursActivity;
import com.drarero.android.placeprops.ui.prelogin.WelcomeActivity;
import com.drarero.android.placeprops.ui.prelogin.placepropsplus.UserDataRegisterActivity;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterMode;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterStateStore;
import com.drarero.android.placeprops.ui.widgets.SimpleMultiTapDetector;
import com.drarero.android.placeprops.util.analytics.AnalyticsManager;
import com.drarero.android.placeprops.util.config.AppConfig;
import com.drarero.android.placeprops.utils.Constants;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.BackgroundUtil;
import com.drarero.android.placeprops.utils.FacebookUtil;

/**
 * Settings screen for a logged-in user: opt-in state, account changes, support, legal, tour and
 * logout. Request codes 21 and 22 (password and email) and 289 (tour) are the only ones handled in
 * onActivityResult; results for code 2 are ignored.
 */
public class SettingsActivity extends TaskConsumeActivity {

	private RelativeLayout mWsuSettingsRelativeLayout;
	private RelativeLayout mShowMapTipsLayout;
	private RelativeLayout mChangeMailRelativeLayout;
	private RelativeLayout mChangePasswordRelativeLayout;
	private RelativeLayout mSupportRelativeLayout;
	private RelativeLayout mLegalRelativeLayout;
	private RelativeLayout mTourRelativeLayout;
	private RelativeLayout mLogOutRelativeLayout;
	
	/**
	 * Shown only while the session reports Wsu opt-in; setupWsuState refreshes it in setupControls
	 * and on every resume, so the label follows an opt-in completed on a screen launched from
	 * here.
	 */
	private TextView mWsuEnabled;
	
	/**
	 * Multi-tap on the logged-as caption opens ConsoleActivity; it is attached only when console
	 * logging is enabled in the member config.
	 */
	private  SimpleMultiTapDetector mMultiTouchListenerConsole = new SimpleMultiTapDetector() {
		@Override
		public void onMultitapTap(View view) {
			Intent startGeofenceActivityIntent = new Intent(SettingsActivity.this, ConsoleActivity.class);
			SettingsActivity.this.startActivity(startGeofenceActivityIntent);
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A touch the tap detector consumes is reported as handled; any other touch falls
			// through to the base detector's own handling.
			return mMultiTouchListenerConsole.onTouchEvent(v, event) ? true : super.onTouchEvent(v, event);
		}
	};
	
	/**
	 * Multi-tap on the user id text opens ConfigurationActivity; setupLoggedAs attaches it only
	 * when the GF screen flag is set.
	 */
	private  SimpleMultiTapDetector mMultiTouchListenerGeofence = new SimpleMultiTapDetector() {
		@Override
		public void onMultitapTap(View view) {
			Intent startGeofenceActivityIntent = new Intent(SettingsActivity.this, ConfigurationActivity.class);
			SettingsActivity.this.startActivity(startGeofenceActivityIntent);
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return mMultiTouchListenerGeofence.onTouchEvent(v, event) ? true : super.onTouchEvent(v, event);
		}
	};

	@Override
	protected void initControls(Bundle savedInstanceState) {
		super.initControls(savedInstanceState);
	}
	
	@Override
	protected void initControls() {
		super.initControls();
		initTitleVisibility();
		showTitleBackButton(true);
		
		// An opted-in user's payment data starts loading as soon as the screen is built, before
		// any row is tapped.
		if (SessionManager.getInstance().isWSUOptIn()) {
			startService(new Intent(SettingsActivity.this, PaymentsLoaderService.class));
		}
		
		mWsuEnabled = (TextView) findViewById(R.id.wsu_settings_enabled);
		mWsuSettingsRelativeLayout = (RelativeLayout) findViewById(R.id.wsu_settings_layout);
		mShowMapTipsLayout = (RelativeLayout) findViewById(R.id.show_map_tips_layout);
		mChangeMailRelativeLayout = (RelativeLayout) findViewById(R.id.change_email_layout);
		mChangePasswordRelativeLayout = (RelativeLayout) findViewById(R.id.change_password_layout);
		mSupportRelativeLayout = (RelativeLayout) findViewById(R.id.support);
		mLegalRelativeLayout = (RelativeLayout) findViewById(R.id.legal_layout);
		mLogOutRelativeLayout = (RelativeLayout) findViewById(R.id.log_out_layout);
		mTourRelativeLayout = (RelativeLayout) findViewById(R.id.tour_layout);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setupWsuState();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected String getFlurryTrackName() {
		return getString(R.string.settings_sc);
	}
	
	@Override
	protected void setupControls() {
		super.setupControls();
		
		// Must run after initControls has looked up mWsuEnabled, which it dereferences.
		setupWsuState();

		mWsuSettingsRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setWSUSettingsClickListener();
			}
		});

		mShowMapTipsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the decision to show map hints back to the caller through the result code
				// instead of starting a screen from here.
				SettingsActivity.this.setResult(Constants.SHOW_MAP_HINT);			 
				SettingsActivity.this.finish();
			}
		});

		mChangeMailRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, ChangeEmailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// The password and email screens use dedicated request codes because
				// onActivityResult reacts to their results; support, legal and Wsu settings share
				// NEXT_ACTIVITY_REQUEST_CODE, which it ignores.
				SettingsActivity.this.startActivityForResult(intent, CHANGE_MAIL_REQUEST_CODE);
			}
		});

		mChangePasswordRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, ChangePasswordActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				SettingsActivity.this.startActivityForResult(intent, CHANGE_PASSWORD_REQUEST_CODE);
			}
		});

		mSupportRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, SupportActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				SettingsActivity.this.startActivityForResult(intent, NEXT_ACTIVITY_REQUEST_CODE);
			}
		});

		mLegalRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, LegalActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				SettingsActivity.this.startActivityForResult(intent, NEXT_ACTIVITY_REQUEST_CODE);
			}
		});

		mLogOutRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingsActivity.this.showLogoutDialog();

			}
		});

		mTourRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent tourIntent = new Intent(SettingsActivity.this, ToursActivity.class);
				// Finishing the tour with RESULT_OK also closes this screen, without setting a
				// result of its own.
				SettingsActivity.this.startActivityForResult(tourIntent, ActivityConstants.REQUEST_CODE_CLOSE);
			}
		});
		
	}
	
	// ui

	@Override
	protected int setTitleBar() {
		return R.layout.title_bar_layout;
	}

	@Override
	protected int getTitleBarCaption() {
		return R.string.settings;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.settings;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DrareroLog.i("Result","onActivityResult settings requestCode "+requestCode+" resultCode "+resultCode);
		// The email and password screens share one result path: a finish code is passed straight
		// up, and any other code refreshes the displayed user id, which may have changed.
		if ((requestCode == CHANGE_PASSWORD_REQUEST_CODE) || (requestCode == CHANGE_MAIL_REQUEST_CODE) ) {
			
			if (resultCode == Constants.INTENT_FINISH_RESULT_CODE) {
				DrareroLog.i("Result","sett finish");
				setResult(Constants.INTENT_FINISH_RESULT_CODE);
				finish();
			} else {
				// Refreshing here rather than only in initActivityContent keeps the shown id
				// current after a change made on the child screen.
				setupLoggedAs();
				setupLoggedAsText();
				// A successful change also closes settings and tells the caller to finish, so the
				// user leaves through the finish chain rather than back to the old screen.
				if (resultCode == RESULT_OK) {
					setResult(Constants.INTENT_FINISH_RESULT_CODE);
					finish();
				}
			}	
		}
		if (requestCode == ActivityConstants.REQUEST_CODE_CLOSE && resultCode == RESULT_OK) {		
			finish();
		}
	}
	

	@Override
	protected void initActivityContent() {
		// Both logged-as views are set up once when the content is created and again after an
		// email or password change.
		setupLoggedAs();
		setupLoggedAsText();
	}
	
	private void setupLoggedAsText() {
		if (AppConfig.getInstance().getMemberConfig().isConsoleLoggingEnabled()) {
			TextView loggedAsTexttextView = (TextView) findViewById(R.id.logged_as_text);
			loggedAsTexttextView.setOnTouchListener(mMultiTouchListenerConsole);
		}
	}

	private void setupLoggedAs() {
		// The respondent id is shown as the "logged as" value; a null respondent from the session
		// would fail here.
		User user = SessionManager.getInstance().getRespondent();
		final TextView loggedAsTextView = (TextView) findViewById(R.id.logged_as);
		loggedAsTextView.setText(user.getRespondentId());
		
		DrareroLog.v("LINE_NUMBERS", "before lines");
        // getLineCount is only meaningful once the text has been laid out, so the check is posted
        // to run after layout. Example: an id that wraps onto 2 lines hides this view and shows
        // the same id in logged_as_long_mail instead.
        loggedAsTextView.post(new Runnable() {
				
				@Override
				public void run() {
					final int linesCount = loggedAsTextView.getLineCount();
					
					if (linesCount > 1) {
						TextView longMailTextView = (TextView) findViewById(R.id.logged_as_long_mail);
						longMailTextView.setVisibility(View.VISIBLE);
			            loggedAsTextView.setVisibility(View.GONE);
			            longMailTextView.setText(user.getRespondentId());
					}
				}

			});
        if (AppConfig.getInstance().getMemberConfig().isGFScreenEnabled()) {
			loggedAsTextView.setOnTouchListener(mMultiTouchListenerGeofence);
		}
	}
	
	// wsu opt-in/opt-out

	private void setWSUSettingsClickListener() {
		DrareroLog.i("Settings", "setWSUSettingsClickListener " + SessionManager.getInstance().isWSUOptIn());
		
		// Opted-in users go straight to the Wsu settings screen; everyone else first gets a
		// confirmation dialog.
		if(SessionManager.getInstance().isWSUOptIn()) {
			Intent intent = new Intent(SettingsActivity.this, WSUSettingsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			SettingsActivity.this.startActivityForResult(intent, NEXT_ACTIVITY_REQUEST_CODE);
		} else {
			showWSUOptInDialog();
		}
	}

	private void setupWsuState() {
		if(SessionManager.getInstance().isWSUOptIn()) {
			mWsuEnabled.setVisibility(View.VISIBLE);
			
		} else {
			mWsuEnabled.setVisibility(View.GONE);
		}
	}
	
	private void showWSUOptInDialog() {
		
		DrareroLog.i("Settings", "showWSUDialog ");
		boolean optedInBefore = false;
		int message = R.string.opt_in_message_text;
		// A user who was opted in at some point gets the "again" message and is re-enrolled by a
		// task; a first-time user is sent to the registration screen instead.
		if(SessionManager.getInstance().isUserEverWSUOptIn()) {
			message = R.string.opt_in_again_message_text;
			optedInBefore = true;
		}
		
		// Copied into a final local so the anonymous dialog listener can read it.
		final boolean wasOptedInBefore = optedInBefore;
		
		DialogBuilder.showMessageDialog(this, message, 
				 R.string.opt_in_question, R.string.continue_word, R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (wasOptedInBefore) {
							optInAgain();
						} else {
							openOptInScreen();
				    	}
					}
				}, null, null, DialogBuilder.DialogButtonMode.BUTTON);
	}

	private void openOptInScreen() {
		final Intent intent = new Intent(this, UserDataRegisterActivity.class);
		final Bundle extras = new Bundle();
		// The OPT_REQUIRED mode is passed both as the "opt_key" extra and through
		// RegisterStateStore, so the registration flow can read it either way.
		final int registerMode = RegisterMode.OPT_REQUIRED.getValue();
		extras.putInt("opt_key", registerMode);
		RegisterStateStore.getInstance().setMode(registerMode);
		intent.putExtras(extras);
		startActivity(intent);
	}
	
	private void optInAgain() {
		final OptInListener optInListener = new OptInListener(this);
		// The task controller from the base activity manages the task, and OptInListener handles
		// its progress dialog and outcome.
		final OptInTask optInTask = new OptInTask(this, optInListener, getTaskController());
		optInTask.execute();
	}

	private class OptInListener extends DialogExecuteListener<String> {

		protected OptInListener(final Context context) {
			super(context);
		}

		@Override
		public void onStart() {
			super.onStart();
			getDialogHolder().showProgressDialog(R.string.opt_in_dialog_text, false);
		}

		@Override
		public void onCancel() {
			super.onCancel();
			getDialogHolder().dismissProgressDialog();
		}

		@Override
		public void onExecute(final String result) {
			super.onExecute(result);
			getDialogHolder().dismissProgressDialog();
			// On success the background task service starts and heatmap caching is switched on
			// before the Wsu settings screen opens, so both are active while the user is there.
			if (isTaskSuccessfullyExecuted()) {

				Intent serviceIntent = new Intent(SettingsActivity.this, BackgroundTaskManager.class);
				SettingsActivity.this.startService(serviceIntent);
				HeatmapCacheManager.getInstance(getContext()).enableCaching();
				Intent intent = new Intent(SettingsActivity.this, WSUSettingsActivity.class);
				SettingsActivity.this.startActivityForResult(intent, NEXT_ACTIVITY_REQUEST_CODE);
			} else {
				// On failure the task's String result is shown as the message text.
				new MessageDialogBuilder(SettingsActivity.this).showMessageDialog(result, null);
			} 
		}
	}
	
	// logout

	private void showLogoutDialog() {
		
		int logOutText = R.string.are_you_sure_log_out;
		// Opted-in users see a different logout warning from everyone else.
		if(SessionManager.getInstance().isWSUOptIn()) {
			logOutText = R.string.are_you_sure_log_out_paid;
		}
		
		DialogBuilder.showMessageDialog(this, logOutText, R.string.log_out_questionmark, R.string.yes, R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,	int which) {
				dialog.dismiss();
				onLogOutConfirmed();
			}
		}, null, null, DialogBuilder.DialogButtonMode.BUTTON);
	}

	private void onLogOutConfirmed() {
		// Steps run in order: the analytics event, then background work is stopped, then the
		// logout task erases the user data.
		AnalyticsManager.getInstance().triggerSettingsLogOutEvent();

		// stop background task
		final BackgroundUtil backgroundUtil = new BackgroundUtil(this);
		// Any scheduled background reset is cancelled before the service stops, so nothing
		// restarts it after logout.
		backgroundUtil.cancelBackgroundReset();
		final Intent serviceIntent =	new Intent(this, BackgroundTaskManager.class);
		this.stopService(serviceIntent);

		// erase user data
		logOutEraseData();
	}
	
	private void logOutEraseData() {
		final LogOutExecuteListener logOutListener = new LogOutExecuteListener(this);
		final LogOutTask logOutTask = new LogOutTask(this, logOutListener, getTaskController());
		logOutTask.execute();
	}
	
	private class LogOutExecuteListener extends DialogExecuteListener<Void> {

		protected LogOutExecuteListener(final Context context) {
			super(context);
		}

		@Override
		public void onStart() {
			super.onStart();
			getDialogHolder().showProgressDialog(R.string.log_out_text, false);
		}

		@Override
		public void onCancel() {
			super.onCancel();
			getDialogHolder().dismissProgressDialog();
		}

		@Override
		public void onExecute(final Void result) {
			super.onExecute(result);
			// Once the task reports back, the Facebook session is cleared and heatmap caching is
			// turned off, undoing what opt-in enabled.
			FacebookUtil.logOut();
			HeatmapCacheManager.getInstance(getContext()).disableCaching();
			getDialogHolder().dismissProgressDialog();
			final Intent intent = new Intent(SettingsActivity.this, WelcomeActivity.class);
			SettingsActivity.this.startActivity(intent);
			// The finish result tells the screen that opened settings to close too, leaving
			// WelcomeActivity as the visible screen.
			SettingsActivity.this.setResult(Constants.INTENT_FINISH_RESULT_CODE);
			SettingsActivity.this.finish();
		}
	}
}
