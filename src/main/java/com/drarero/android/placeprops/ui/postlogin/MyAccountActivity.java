/*
 * Shows the account summary: respondent id, join date, next payment date and total earned. getData
 * reads the last three from default shared preferences and hands them to displayData, and a tap on
 * the refresh icon runs a PaymentsLoader whose success callback calls getData again. A refresh
 * therefore only changes the screen if the download updates those preference keys. mIsUsed records
 * a refresh tap, so that leaving by the back arrow without one sends the not-used event.
 */
package com.drarero.android.placeprops.ui.postlogin;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.tasks.PaymentsLoader;
import com.drarero.android.placeprops.io.tasks.base.TaskConsumeActivity;
import com.drarero.android.placeprops.ui.dialog.MessageDialogBuilder;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * MyAccount Screen
 */

public class MyAccountActivity extends TaskConsumeActivity {

    private SharedPreferences mSharedPreferences;

    /**
     * Set on the first refresh tap and never reset for this instance.
     */
    private boolean mIsUsed;

	@Override
	protected int getTitleBarCaption() {
		return R.string.my_account;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.my_account_activity;
	}

	@Override
	protected void initActivityContent() {
		
		// Must be assigned before getData runs below.
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Setting on Title
		showTitleRightButton(false);
		showTitleBackButton(true);
		
		setupUIControls();

		getData();

	}

    @Override
    protected String getFlurryTrackName() {
        return getString(R.string.my_account_sc);
    }

    @Override
    protected void onBackArrowPressed() {
        super.onBackArrowPressed();

        if (!mIsUsed) {
            sendNotUsedEvent();
        }
    }

	private void setupUIControls() {

		ImageView refreshImageView = (ImageView) findViewById(R.id.refresh_image);
		
		refreshImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

                // Marked as used at tap time, before the download result is known.
                mIsUsed = true;

                getAnalytics().triggerMyAccountDataRefreshEvent();

				fetchData();

			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	private void displayData (String joinDate, String nextPaymentDate, float totalEarned) {
		
		TextView charterMemberTextView = (TextView) findViewById(R.id.charter_member);

        User user = SessionManager.getInstance().getRespondent();

		String charterMember = user.getRespondentId();
		charterMemberTextView.setText(charterMember);

		TextView joinDateTextView = (TextView) findViewById(R.id.join_date);

		// Default used if parsing fails, so an unparsable stored value (such as the "0" default
		// from getData) shows today's date.
		Date date = new Date();
		try {
			date = new SimpleDateFormat("yyyy-MM-dd").parse(joinDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The stored yyyy-MM-dd value is shown as the full month name in the default locale, then
		// a two-digit day and the year.
		String firtsHeartbeatCaption = getString(R.string.join_date, new SimpleDateFormat("MMMM dd, yyyy").format(date));
		joinDateTextView.setText(firtsHeartbeatCaption);
		
		TextView nextPaymentTextView = (TextView) findViewById(R.id.next_payment);
		try {
			// date is reused here. If this parse fails, the next payment date falls back to now.
			date = new Date();
			date = new SimpleDateFormat("yyyy-MM-dd").parse(nextPaymentDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String nextPaymentCaption = getString(R.string.next_pay_date, new SimpleDateFormat("MMMM dd, yyyy").format(date));
		nextPaymentTextView.setText(nextPaymentCaption);
		
		TextView totalEarnedTextView = (TextView) findViewById(R.id.total_earned);
		// The currency symbol and the float fill the format arguments of the total_earned string,
		// whose specifiers decide the decimals shown.
		String totalEarnedCaption = getString(R.string.total_earned, getText(R.string.dollar).toString(),
				totalEarned);
		totalEarnedTextView.setText(totalEarnedCaption);
	}
	
	private void getData() {
		
		// Missing keys default to "0", which fails the date parse and falls back to the current
		// date; a missing total shows as 0.
		String joinDate = mSharedPreferences.getString("account_join_date", "0");
		String nextPaymentDate = mSharedPreferences.getString("account_next_pay_date", "0");
		float totalEarned = mSharedPreferences.getFloat("account_total_earned", 0);
		displayData(joinDate, nextPaymentDate, totalEarned);
	}
	
	private void fetchData() {
		
		PaymentsLoader.Listener listener = new PaymentsLoader.Listener(this);
		
		final PaymentsLoader downloader = new PaymentsLoader(listener, getTaskController(), this);
		
		downloader.setPaymentsDowloadListener(new PaymentsLoader.IPaymentsDowloadListener() {
			
			@Override
			public void downloadingSuccess() {
				
				DrareroLog.i("Account", "success");
				
				// Re-reads preferences rather than using a downloaded result directly.
				getData();
			}
			
			@Override
			public void downloadingFailed() {
				// Failure is only logged; the screen keeps the values it already shows.
				DrareroLog.d("Account", "failed");
			}

			@Override
			public void showMessageDialog(String message) {
				
				new MessageDialogBuilder(MyAccountActivity.this).showMessageDialog(message, null);
			}

			@Override
			public void requestAttemptToLogin() {
				
				// Called when the loader asks for a login attempt.
				LoginManager.login(MyAccountActivity.this);
			}
		});
		
		downloader.execute();
	}

}
