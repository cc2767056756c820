/*
 * Second registration step, where the user picks a payment method. setupControls starts a
 * PaymentsLoader. When the download succeeds, setupPaymentsView reads the payments from the
 * session respondent and binds them to the list; a failure shows an error dialog. The right title
 * button needs a selected payment; it then stores that id on the respondent and opens the
 * demographics step with the same extras. A RESULT_OK from that step finishes this screen with
 * RESULT_OK too, and onResume and onPause open and close a ForegroundManager session.
 */
package com.drarero.android.placeprops.ui.prelogin.placepropsplus;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.response.model.Payment;
import com.drarero.android.placeprops.io.tasks.PaymentsLoader;
import com.drarero.android.placeprops.ui.ActivityConstants;
import com.drarero.android.placeprops.ui.adapters.PaymentMethodsAdapter;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.dialog.InfoDialogBuilder;
import com.drarero.android.placeprops.ui.dialog.MessageDialogBuilder;
import com.drarero.android.placeprops.util.analytics.foreground.ForegroundManager;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.List;

public class UserRegistrationPayDetailsActivity extends BasePlacePropsPlusRegisterActivity implements
						PaymentMethodsAdapter.IRequestPaymentInfo {

	/**
	 * Passed to PaymentMethodsAdapter as width and height, both 250.
	 */
	private static final int HEIGHT = 250;
	private static final int WIDTH = 250;

	private ListView mPaymentMethodsListView;
	/**
	 * Stays null until a download succeeds.
	 */
	private List<Payment> mPayments;
	/**
	 * Stays null if no download succeeded or the list was empty; setupSelectedOption treats null
	 * as no selection.
	 */
	private PaymentMethodsAdapter mPaymentsAdapter;

	@Override
	protected int getCurrrentPageNumber() {
		return 2;
	}

	@Override
	protected void onTitleRightButtonClicked() {
		setupSelectedOption();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ForegroundManager.getInstance(this).startSession(this);
	}

	@Override
	protected void onPause() {
		// The session ends before super.onPause, the reverse of onResume, which starts it after
		// super.onResume.
		ForegroundManager.getInstance(this).endSession(this);
		super.onPause();
	}

	@Override
	protected void initControls() {
		super.initControls();

		mPaymentMethodsListView = (ListView) findViewById(R.id.payment_methods_listview);
	}

	@Override
	protected void setupControls() {
		super.setupControls();

		getPayments();
	}
		
	@Override
	protected int getContentViewId() {
		return R.layout.user_registration_pay_details_layout;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ActivityConstants.REQUEST_CODE_CLOSE
				&& resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected String getFlurryTrackName() {
		return getString(R.string.registration_payment_details);
	}

	private void setupSelectedOption() {
		// Either no adapter was ever bound or the adapter reports -1 for nothing selected; both
		// cases show an error dialog and stay on this step.
		if (mPaymentsAdapter == null || mPaymentsAdapter.getSelectedPaymentId() == -1) {
			showDialog(R.string.you_have_to_choose_payment_method , R.string.error , R.string.ok);
		} else {
			DrareroLog.i("Payment", "mPaymentsAdapter.getSelectedPaymentId() " + mPaymentsAdapter.getSelectedPaymentId());
			SessionManager.getInstance().getRespondent().setPaymentMethodId(mPaymentsAdapter.getSelectedPaymentId());
			Intent nextIntent = new Intent(UserRegistrationPayDetailsActivity.this, UserRegistrationDemographicsActivity.class);
			Bundle bundle = getIntent().getExtras();
			nextIntent.putExtras(bundle);
			// REQUEST_CODE_CLOSE ties into onActivityResult, which closes this step after the
			// later steps succeed.
			startActivityForResult(nextIntent, ActivityConstants.REQUEST_CODE_CLOSE);
		}
	}

	private void showDialog(int messageId, int titleId, int positiveButtonLabelId) {
		InfoDialogBuilder builder = DialogBuilder.createBuilder(this);
		builder.setMessage(messageId);
		builder.setTitle(titleId);
		// Because the dialog is not cancelable, it can only be closed with its positive button.
		builder.setCancelable(false);
		builder.setPositiveButtonTitle(positiveButtonLabelId);
		builder.getDialog().show();
	}

	private void getPayments() {
		PaymentsLoader.Listener listener = new PaymentsLoader.Listener(this);
		PaymentsLoader accountPartnershipsPaymentsDownloader = new PaymentsLoader(listener,
				getTaskController(),
				this,
				true);
		// These callbacks from the loader drive the screen: success fills the list, failure and
		// server messages show dialogs, and a login request goes to LoginManager.
		accountPartnershipsPaymentsDownloader.setPaymentsDowloadListener(new PaymentsLoader.IPaymentsDowloadListener() {
			@Override
			public void downloadingSuccess() {
				setupPaymentsView();
			}

			@Override
			public void downloadingFailed() {
				MessageDialogBuilder dialog = new MessageDialogBuilder(UserRegistrationPayDetailsActivity.this);
				dialog.showMessageDialog(R.string.get_payments_registration_error, null, true);
			}

			@Override
			public void showMessageDialog(String message) {
				MessageDialogBuilder dialog = new MessageDialogBuilder(UserRegistrationPayDetailsActivity.this);
				dialog.showMessageDialog(message, null);
			}

			@Override
			public void requestAttemptToLogin() {
				LoginManager.login(UserRegistrationPayDetailsActivity.this);
			}
		});
		accountPartnershipsPaymentsDownloader.execute();
	}

	private void setupPaymentsView() {
		mPayments = SessionManager.getInstance().getRespondent().getPayments();
		// With no payments, no adapter is set, so Continue keeps showing the choose-a-payment
		// error.
		if (mPayments == null || mPayments.isEmpty()) return;
		mPaymentsAdapter =  new PaymentMethodsAdapter(this, getApplicationContext(), mPayments, WIDTH, HEIGHT);
		mPaymentMethodsListView.setAdapter(mPaymentsAdapter);
	}

	@Override
	public void requestInformation(Payment payment) {
		// Called from the adapter when a row asks for details; it shows that payment's name and
		// long description.
		showInfoDialog(payment.getName(), payment.getLongDescription());
	}
}
