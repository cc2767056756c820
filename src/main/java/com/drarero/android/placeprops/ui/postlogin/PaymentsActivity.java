/*
 * Lists the respondent's payments taken from the session user, or shows a progress dialog until
 * they are available. onResume registers a local receiver for the payments-loaded action and calls
 * loadPayments. When that broadcast arrives, loadPayments runs again and, if payments are now
 * available, dismisses the dialog and binds a fresh adapter. The refresh icon starts a
 * PaymentsLoader; a successful download marks the screen as used, logs an analytics event and
 * reloads the list. Leaving by the back arrow without a successful refresh sends the not-used
 * event.
 */
package com.drarero.android.placeprops.ui.postlogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.response.model.Payment;
import com.drarero.android.placeprops.io.tasks.PaymentsLoader;
import com.drarero.android.placeprops.io.tasks.base.TaskConsumeActivity;
import com.drarero.android.placeprops.ui.adapters.PaymentsAdapter;
import com.drarero.android.placeprops.ui.dialog.MessageDialogBuilder;
import com.drarero.android.placeprops.ui.dialog.ProgressDialogWrapper;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.List;

public class PaymentsActivity extends TaskConsumeActivity {

    private static final String TAG = PaymentsActivity.class.getSimpleName();
    private PaymentsAdapter mPaymentsAdapter;

    /**
     * The same wrapper is shown while waiting and dismissed once payments are listed.
     */
    private ProgressDialogWrapper mProgresDialog;

    private ListView mPaymentsListView;

    private BroadcastReceiver mBReceiver;

    /**
     * Set only when a refresh download succeeds, not on the tap itself.
     */
    private boolean mIsUsed;

    @Override
    protected void onResume() {
        super.onResume();

        // Registered before the first load, so any payments-loaded broadcast sent while the screen
        // is visible triggers a reload.
        registerReceiver();

        loadPayments();
    }
    
    /**
     * unregisterReceiver
     */
    @Override
    protected void onPause() {
        super.onPause();
        
        // Pairs with onResume; mBReceiver must already exist from initControls.
        unRegisterReceiver();
        
    }

    @Override
    protected void initControls() {
        super.initControls();

        mProgresDialog = new ProgressDialogWrapper(this);

        showTitleRightButton(false);

        showTitleBackButton(true);

        setRefresh ();

        // Built in initControls so it exists before the first onResume registers it.
        mBReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // Only the exact payments-loaded action reloads; a null intent or any other action
                // is ignored.
                if (intent != null) {

                    String action = intent.getAction();

                    if ("com.drarero.android.placeprops.io.tasks.PAYMENTS_LOADED_ACTION".equals(action)){

                        loadPayments();

                    }
                }
            }
        };
    }

    @Override
    protected int getTitleBarCaption() {
        return R.string.payments;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.payments;
    }

    @Override
    protected String getFlurryTrackName() {
        return getString(R.string.payments_sc);
    }

    @Override
    protected void onBackArrowPressed() {
        super.onBackArrowPressed();

        if (!mIsUsed) {
            sendNotUsedEvent();
        }
    }

    private void registerReceiver() {

        IntentFilter filter = new IntentFilter("com.drarero.android.placeprops.io.tasks.PAYMENTS_LOADED_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBReceiver, filter);

    }
    
    /**
     * UnRegister receiver
     */
    private void unRegisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBReceiver);
    }

    /**
     * Populate payments list with data from respondent
     */
    private void loadPayments() {

        User user = SessionManager.getInstance().getRespondent();
        // Decides between binding the list and showing the wait dialog.
        if (user.arePaymentsAvailable()) {

            mProgresDialog.dismissProgressDialog();

            // The list view is looked up on every load rather than once.
            mPaymentsListView = (ListView) findViewById(R.id.list);

            List<Payment> paymentsList = user.getPayments();

            DrareroLog.d(TAG, "showPayments count: " + paymentsList.size());

            // A new adapter replaces any previous one on each successful load.
            mPaymentsAdapter = new PaymentsAdapter(this, R.layout.payments_row_layout, paymentsList);
            mPaymentsListView.setAdapter(mPaymentsAdapter);
            mPaymentsAdapter.notifyDataSetChanged();
        } else {

            // The dialog stays until a later loadPayments call finds payments available.
            mProgresDialog.showDialog(R.string.downloading_payment_wait_moment, true);

        }
    }
    private void setRefresh () {
        DrareroLog.d(TAG, "seRefresh");
        ImageView refreshImageView = (ImageView) findViewById(R.id.refresh_image);

        refreshImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DrareroLog.d(TAG, "on click");

                PaymentsLoader.Listener listener = new PaymentsLoader.Listener(PaymentsActivity.this);

                // A new loader is made for every tap.
                final PaymentsLoader downloader = new PaymentsLoader(listener, getTaskController(), PaymentsActivity.this);

                downloader.setPaymentsDowloadListener(new PaymentsLoader.IPaymentsDowloadListener() {

                    @Override
                    public void downloadingSuccess() {
                        DrareroLog.d(TAG, "success");

                        // Only a successful download counts as use for the back-arrow check.
                        mIsUsed = true;

                        getAnalytics().triggerPaymentsRefreshEvent();

                        loadPayments();
                    }

                    @Override
                    public void downloadingFailed() {
                        // Failure is only logged here.
                        DrareroLog.d(TAG, "failed");
                    }

                    @Override
                    public void showMessageDialog(String message) {
                        new MessageDialogBuilder(PaymentsActivity.this).showMessageDialog(message, null);
                    }

                    @Override
                    public void requestAttemptToLogin() {

                        LoginManager.login(PaymentsActivity.this);
                    }
                });
                downloader.execute();
            }
        });
    }

}
