/*
 * Starts a payments download when the service is created, but only if the fetch timestamp stored
 * in default shared preferences is at least Constants.KEY_ACCOUNT_PARTNERSHIP_PAYMENT_TIMEOUT old.
 * A successful download is announced with a local PAYMENTS_LOADED_ACTION broadcast. A login
 * request from the loader triggers LoginManager.login with this service as context.
 */
package com.drarero.android.placeprops.core.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.tasks.PaymentsLoader;
import com.drarero.android.placeprops.utils.Constants;
import com.drarero.android.placeprops.utils.DrareroLog;

public class PaymentsLoaderService extends BaseService {
	
	private static final String TAG = PaymentsLoaderService.class.getSimpleName();
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs in onCreate, not per start command, so start commands that arrive while this
		// instance lives do not check or fetch again.
		load();
	}
	
	protected void load() {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	
    	// A missing timestamp reads as 0, which makes the elapsed time equal to the full current
    	// epoch time.
    	Long sharedPrefTimestamp = prefs.getLong("account_partnership_payment_timestamp", 0L);
    	DrareroLog.d(TAG, "sharedPrefTimestamp= " + sharedPrefTimestamp.toString());
    	
    	// Fetch again at most once per day
    	if (System.currentTimeMillis() - sharedPrefTimestamp >= Constants.KEY_ACCOUNT_PARTNERSHIP_PAYMENT_TIMEOUT) {
    		DrareroLog.d(TAG, "need to fetch data");
    		PaymentsLoader.SimpleExecuteListener listener = new PaymentsLoader.SimpleExecuteListener();
    		// The download runs through the loader's execute call. The result reaches this service
    		// only through the listener set just below.
    		PaymentsLoader downloader = new PaymentsLoader(listener, null, this);
    		PaymentsLoader.IPaymentsDowloadListener paymentsListener = new PaymentsLoader.IPaymentsDowloadListener() {

    			@Override
    			public void downloadingSuccess() {
    				DrareroLog.d(TAG, "success");
    				LocalBroadcastManager.getInstance(PaymentsLoaderService.this).sendBroadcast(new Intent("com.drarero.android.placeprops.io.tasks.PAYMENTS_LOADED_ACTION"));
    			}

				@Override
				public void downloadingFailed() {
					DrareroLog.d(TAG, "failed");
				}

				@Override
				public void showMessageDialog(String message) {
					//not used
				}

				@Override
				public void requestAttemptToLogin() {
					// Called when the loader asks for a login.
					LoginManager.login(PaymentsLoaderService.this);
				}
			};
    		downloader.setPaymentsDowloadListener(paymentsListener);
    		downloader.execute();
    	}
	}

}
