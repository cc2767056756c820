package com.drarero.android.placeprops.core;

import android.content.Context;

import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.io.handler.SendRespondentSettingsResponseHandler;
import com.drarero.android.placeprops.io.request.post.SendRespondentSettingsHttpRequest;
import com.drarero.android.placeprops.io.response.SendRespondentSettingsResponse;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.BooleanResult;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.util.UnauthorizedHandler;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.Collections;
import java.util.List;

/**
 * An Async task to upload the user settings to the server and store the returned state.
 */
public class UserSettingsUpdater extends BaseAsyncTask<Void, Void, Boolean> {
	private IUserSettingsUpdaterListener mUserSettingsListener;
	private Context mContext;
	private boolean mShouldSendAllParameters;
	private int mPaymentIdBefore;
	private List<Integer> mChosenIdsBeforeUpload;

	/**
	 * Default Constructor. This creates the UserSettingsHandler Async Task
	 * sends both the payment, geofence and settings parameters.
	 * @param ctx A reference to the Application context.
	 * @param holder A Task Holder for this task.
	 */
	public UserSettingsUpdater(Context ctx, ITaskHolder holder) {
		this(ctx, holder, true);
	}
	
	/**
	 * Constructor. This creates the UserSettingsHandler Async Task
	 * and allows the user to choose to send the payment and geofence parameters.
	 * @param context A reference to the Application context.
	 * @param tHolder A Task Holder for this task.
	 * @param chooseParameters True if you want the task to upload the payment
	 * and geofence parameters, false otherwise.
	 */
	public UserSettingsUpdater(Context context, ITaskHolder tHolder, boolean chooseParameters) {
		super(new ExecuteListener<Boolean>(){
		}, tHolder);
		mContext = context;
		mShouldSendAllParameters = chooseParameters;
		// These snapshots are taken when the task is built, not when it runs.
		// isActivePaymentDeleted and isActivePartnershipDeleted compare against this state, so
		// build the task before the respondent's settings are changed locally.
		mPaymentIdBefore = SessionManager.getInstance().getRespondent().getPaymentMethodId();
		mChosenIdsBeforeUpload = SessionManager.getInstance().getRespondent().getPartnershipsChosenIds();
	}

	/**
	 * Allows callers to set the listener for this Async Task.
	 * @param userSettingsListener The listener that you want set.
	 */
	public void setUserSettingsUpdaterListener(IUserSettingsUpdaterListener userSettingsListener) {
		mUserSettingsListener = userSettingsListener;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Boolean doInBackground(Void... params) {

		final BooleanResult result = new BooleanResult();
		// The status starts as true. An error, or an unauthorized reply that no retry mends, sets
		// it to false.
		result.setStatus(true);
			
		SendRespondentSettingsResponseHandler handler;
		SendRespondentSettingsHttpRequest request;
		SessionResponseListener<SendRespondentSettingsResponse> listener = new SessionResponseListener<SendRespondentSettingsResponse>() {

				@Override
				public void onSuccess(SendRespondentSettingsResponse data) {
					super.onSuccess(data);
					// The response overwrites the local respondent: private zone, payment method
					// and partnerships. This is what the "after" side of the deleted checks reads.
					SessionManager.getInstance().setUserSettings(null, false, data.getLatitude(), data.getLongitude(), 
							data.getPrivateZoneRadius());
					SessionManager.getInstance().getRespondent().setPaymentMethodId(data.getPaymentOptionId());
					
					final List<Integer> partnershipsChosen = data.getPartnershipOptions();
					
					SessionManager.getInstance().getRespondent().setPartnershipsChosenIds(partnershipsChosen);
					// The execute state is set only on a successful reply.
					UserSettingsUpdater.this.setExecuteState(true);
					result.setStatus(true);
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					result.setStatus(false);
				}
				
				@Override
				public void onUnauthorized(SendRespondentSettingsResponse data) {
					result.setStatus(false);
					super.onUnauthorized(data);
					SessionManager.getInstance().setCredentialsChanged(data.isCredentialsChanged());
				}

				@Override
				protected void onUnauthorized() {
					super.onUnauthorized();
					UnauthorizedHandler.handle(SessionManager.getInstance(), UserSettingsUpdater.this.mContext);
				}
			
			};
		
			handler = new SendRespondentSettingsResponseHandler(listener);
			
			// When false, the request carries no payment method or private zone values. When true,
			// they are read from the respondent when the task runs, not when it was built.
			if(!mShouldSendAllParameters){
				request = new SendRespondentSettingsHttpRequest(handler, SessionManager.getInstance());
			}else{
				User user = SessionManager.getInstance().getRespondent();
				Integer paymentMethodId = user.getPaymentMethodId();
				Double pzLatitude = user.getPrivateZoneLatitude();
				Double pzLongitude = user.getPrivateZoneLongitude();
				request = new SendRespondentSettingsHttpRequest(handler, SessionManager.getInstance(), paymentMethodId, 
						pzLatitude, pzLongitude);
			
			}
			
			// The listener gets the request before execute so it is in place for every callback.
			listener.setRequest(request);
            request.execute();
			// The status returned below only reflects callbacks that have run by the time execute
			// returns. The respondent record is updated only when the upload did not fail, so
			// a user logged out by the reply gets no record.
			if (result.getResult()) {
				SessionManager.getInstance().updateRespondentRecord();
			}

			return result.getResult();
	}


	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// A null result counts as failure.
		if(result != null && result){
			if(mUserSettingsListener != null){
				mUserSettingsListener.onSettingsUpdatedSuccess();
			}
		}else{
			if(mUserSettingsListener != null){
				mUserSettingsListener.onSettingsUpdatedFailed();
			}
		}

	}

	/**
	 * Quick method to check if the user chose to delete the active payment. This should
	 * be used after the settings are updated on the server.
	 * @return True if the payment was deleted, else false.
	 */
	public boolean isActivePaymentDeleted(){
		int paymentIdAfter = SessionManager.getInstance().getRespondent().getPaymentMethodId();
		return !(mPaymentIdBefore == paymentIdAfter);
	}
	
	/**
	 * Quick method to check if the user chose to delete the active partnership. This should
	 * be used after the settings are updated on the server.
	 * @return True if the partnership was deleted, else false.
	 */
	public boolean isActivePartnershipDeleted(){
		final List<Integer> chosenIdsAfterUpload = SessionManager.getInstance().getRespondent().getPartnershipsChosenIds();
		
		// Both lists are sorted in place so that order does not matter. For example, [3, 1] before
		// and [1, 3] after count as unchanged. Duplicates still count, so [1, 1] differs from [1].
		Collections.sort(mChosenIdsBeforeUpload);
		Collections.sort(chosenIdsAfterUpload);
		
		DrareroLog.i("Partnership", "before: "+mChosenIdsBeforeUpload.toString() 
				+" after: "+chosenIdsAfterUpload.toString());
		// Any difference counts as deleted, including an ID that was added.
		return !mChosenIdsBeforeUpload.equals(chosenIdsAfterUpload);
	}
	
	/**
	 * Interface used to determine when the settings upload is complete.
	 */
	public interface IUserSettingsUpdaterListener{
		
		/**
		 * Called when the settings were updated successful.
		 */
		void onSettingsUpdatedSuccess();
		/**
		 * Called if the settings failed to be updated for some reason.
		 */
		void onSettingsUpdatedFailed();
	}
	


}
