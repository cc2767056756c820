/*
 * Background task that sends a geonote's text attributes to the server and returns a status
 * resource id. Each SessionResponseListener callback writes into one StringResult, which
 * doInBackground returns after executing the request. Success adds the returned geonote to the
 * GeonoteManager collection and marks the task as executed. An expectation failure fetches the
 * current lock version, stores it on mGeonote and then flags the listener.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.geonote.GeonoteManager;
import com.drarero.android.placeprops.io.handler.UpdateGeonoteResponseHandler;
import com.drarero.android.placeprops.io.request.put.UpdateGeonoteTextAttributeHttpRequest;
import com.drarero.android.placeprops.io.response.UpdateGeonoteResponse;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.tasks.request.GeonoteLockVersionRequest;
import com.drarero.android.placeprops.io.util.UnauthorizedHandler;

public class UpdateGeonoteTextAttributeTask extends BaseGeonoteTask<String> {
	private Context mContext;
	private Geonote mGeonote;

	/**
	 * The SendGeonoteListener is handed straight to BaseGeonoteTask, which serves it back through
	 * getListener for the lock version flag.
	 */
	public UpdateGeonoteTextAttributeTask(Context context,Geonote geonote,
			GeonoteLockVersionRequest.SendGeonoteListener listener, ITaskHolder taskHolder) {
		super(listener, taskHolder);
		mContext = context;
		mGeonote = geonote;
	}

	@Override
	protected String doInBackground(Void... params) {
		final StringResult result = new StringResult();
		SessionResponseListener<UpdateGeonoteResponse> listener = (new SessionResponseListener<UpdateGeonoteResponse>() {
			@Override
			public void onSuccess(UpdateGeonoteResponse response) {
				super.onSuccess(response);
				Geonote updatedGeonote = response.getGeonote();
				GeonoteManager.getInstance().getAll().add(updatedGeonote);
				// The task is marked executed before the success status is stored.
				UpdateGeonoteTextAttributeTask.this.setExecuteState(true);
				result.setStatus(R.string.success);
			}

			@Override
			protected void onUnauthorized() {
				super.onUnauthorized();
				result.setStatus(R.string.server_unauthorized_text);
				// This handler receives result, so it may replace the unauthorized status set just
				// before.
				UnauthorizedHandler.handle(SessionManager.getInstance(), mContext, result);
			}
			
			@Override
			public void onUnauthorized(UpdateGeonoteResponse response) {
				super.onUnauthorized(response);
				SessionManager.getInstance()
							.setCredentialsChanged(response.isCredentialsChanged());
			}
			
			@Override
			public void onBadRequest() {
				super.onBadRequest();
				result.setStatus(R.string.something_went_wrong);
			}
			
			@Override
			public void onExpectationFailed() {
				super.onExpectationFailed();
				// requestGeonoteLockVersion receives this listener. A return of -1 becomes the
				// unauthorized status; any other value is written to mGeonote and leaves result
				// unchanged.
				int lockVersion = LockVersionUtil.requestGeonoteLockVersion(mGeonote.getId(),mContext,this);
				if (-1 == lockVersion) {
					result.setStatus(R.string.server_unauthorized_text);
				}
				else {
					mGeonote.setLockVersion(lockVersion);
					UpdateGeonoteTextAttributeTask.this.getListener().setLockVersionState(true);
				}
			}

			@Override
			public void onError(String errorMessage) {
				super.onError(errorMessage);
				// Only these two exact messages map to the unreachable text; any other message,
				// null included, maps to the generic server error.
				if ("Error reading response content input stream".equals(errorMessage)
						|| "Posting data to server failed".equals(errorMessage)) {
					result.setStatus(R.string.server_unreachable_text);
				} else {
					result.setStatus(R.string.server_error_text);
				}
			}
		});
		UpdateGeonoteResponseHandler handler = new UpdateGeonoteResponseHandler(listener);
		UpdateGeonoteTextAttributeHttpRequest request = new UpdateGeonoteTextAttributeHttpRequest(handler, SessionManager.getInstance(), mGeonote);
		// The listener gets the request before it runs, so its callbacks can reach it.
		listener.setRequest(request);
		request.execute();
		return result.getMessage();
	}

}
