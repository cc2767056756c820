/*
 * Background task that sends one person attribute of a geonote to the server and returns either
 * that attribute's id or a message resource id. Every callback of the SessionResponseListener
 * writes into one StringResult, which doInBackground returns after executing the request. A
 * success marks the task as executed and may start a fresh login. An expectation failure flags the
 * listener's lock version state instead.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.handler.UpdateGeonotePersonAttributeResponseHandler;
import com.drarero.android.placeprops.io.request.put.UpdateGeonotePersonAttributeHttpRequest;
import com.drarero.android.placeprops.io.response.UpdateGeonotePersonAttributeResponse;
import com.drarero.android.placeprops.io.response.model.Person;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.util.UnauthorizedHandler;

public class UpdateGeonoteAttributeTask extends BaseGeonoteTask<String> {
	
	private Context mContext;
	private IGeonotePersonAttribute mPersonAttribute;

	public UpdateGeonoteAttributeTask(Context context,LockExecuteListener<String> listener, ITaskHolder taskHolder,
			IGeonotePersonAttribute personAttribute) {
		super(listener, taskHolder);
		mContext = context;
		mPersonAttribute = personAttribute;
	}

	@Override
	protected String doInBackground(Void... params) {
		final StringResult result = new StringResult();
		SessionResponseListener<UpdateGeonotePersonAttributeResponse> listener = (new SessionResponseListener<UpdateGeonotePersonAttributeResponse>() {
			@Override
			public void onSuccess(UpdateGeonotePersonAttributeResponse response) {
				super.onSuccess(response);
				Person person = response.getPerson();
				String geonoteAttributeId = person.getId();
				// On success the status is the id string of the returned Person, not a resource
				// id, so the caller receives data rather than a message.
				result.setStatus(geonoteAttributeId);
				UpdateGeonoteAttributeTask.this.setExecuteState(true);
				// A changed session setting starts a fresh login after the id has been stored.
				if (SessionManager.getInstance().isSettingChanged()){
					LoginManager.login(mContext);
				}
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
			public void onUnauthorized(UpdateGeonotePersonAttributeResponse response) {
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
				// No lock version is fetched here; the listener is only flagged and the status set
				// to success, unlike the geonote update tasks.
				UpdateGeonoteAttributeTask.this.getListener().setLockVersionState(true);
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
		});
		UpdateGeonotePersonAttributeResponseHandler handler = new UpdateGeonotePersonAttributeResponseHandler(listener);
		UpdateGeonotePersonAttributeHttpRequest request = new UpdateGeonotePersonAttributeHttpRequest(handler, SessionManager.getInstance(), mPersonAttribute);
		// The listener gets the request before it runs, so its callbacks can reach it.
		listener.setRequest(request);
		request.execute();
		return result.getMessage();
	}

}
