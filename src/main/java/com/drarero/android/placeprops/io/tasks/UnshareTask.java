/*
 * Background task that asks the server to share or unshare one geonote, given its id and a flag,
 * and returns a status message. The SessionResponseListener stores a string resource id in a
 * StringResult for each outcome. On success it also adds the server's updated geonote to the
 * GeonoteManager collection and marks the task as executed. doInBackground wires listener, handler
 * and request together, runs the request and returns the stored message.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.geonote.GeonoteManager;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.handler.UnshareGeonoteResponseHandler;
import com.drarero.android.placeprops.io.request.put.UnshareGeonoteHttpRequest;
import com.drarero.android.placeprops.io.response.UnshareGeonoteResponse;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.util.UnauthorizedHandler;

public class UnshareTask extends BaseAsyncTask<Void, Void, String> {
	
	private int mGeonoteId;
	/**
	 * Passed straight to the request; the task itself never branches on it.
	 */
	private boolean mUnShare;
	private Context mContext;

	public UnshareTask(Context context,ExecuteListener<String> listener, ITaskHolder taskHolder, int geonoteId, boolean unShare) {
		super(listener, taskHolder);
		mGeonoteId = geonoteId;
		mUnShare = unShare;
		mContext = context;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		final StringResult result = new StringResult();
		
		SessionResponseListener<UnshareGeonoteResponse> listener = (new SessionResponseListener<UnshareGeonoteResponse>() {
			@Override
			protected void onUnauthorized() {
				// Stores the unauthorized message, then lets UnauthorizedHandler act on the
				// session; result is not passed to it, so the message stays as set here.
				super.onUnauthorized();
				result.setStatus(R.string.server_unauthorized_text);
				UnauthorizedHandler.handle(SessionManager.getInstance(), mContext);
			}

			@Override
			public void onUnauthorized(UnshareGeonoteResponse response) {
				super.onUnauthorized(response);
				// Copies the server's credentials-changed flag into the shared session.
				SessionManager.getInstance().setCredentialsChanged(response.isCredentialsChanged());
			}

			@Override
			public void onSuccess(UnshareGeonoteResponse response) {
				super.onSuccess(response);
				Geonote upDatedGeonote = response.getGeonote();
				// The updated geonote is added to the shared collection from getAll(); whether an
				// older entry for the same note is replaced depends on that collection.
				GeonoteManager.getInstance().getAll().add(upDatedGeonote);
				UnshareTask.this.setExecuteState(true);
				// A changed session setting starts a fresh login before the success status is
				// stored.
				if (SessionManager.getInstance().isSettingChanged())
					LoginManager.login(mContext);
				result.setStatus(R.string.success);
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

			@Override
			public void onBadRequest() {
				super.onBadRequest();
				result.setStatus(R.string.something_went_wrong);
			}
		});

		UnshareGeonoteResponseHandler handler = new UnshareGeonoteResponseHandler(listener);
		UnshareGeonoteHttpRequest request = new UnshareGeonoteHttpRequest(handler, SessionManager.getInstance() ,mUnShare, mGeonoteId);
		// The listener gets the request before it runs, so its callbacks can reach it.
		listener.setRequest(request);
		request.execute();
		return result.getMessage();
	}

}
