/*
 * Background task that sends the current and new password to the server and returns a localized
 * status message. Response callbacks, run during request.execute(), store the new session id, call
 * changePassword() on the respondent and save its password through LoginHelper, writing the
 * outcome into a StringResult and the listener's flags. A failed save keeps the success flags but
 * returns a message asking the user to log in. Unauthorized replies run the base retry loop and
 * log in again each round.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.handler.ChangePasswordResponseHandler;
import com.drarero.android.placeprops.io.request.post.ChangePasswordHttpRequest;
import com.drarero.android.placeprops.io.response.DefaultResponse;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.ui.postlogin.ChangePasswordActivity;
import com.drarero.android.placeprops.utils.DrareroLog;

public class ChangePasswordTask extends BaseAsyncTask<Void, Void, String> {

	private ChangePasswordActivity.ChangePasswordTaskExecuteListener mListener;
	private Context mContext;

	public ChangePasswordTask(Context context,
			ChangePasswordActivity.ChangePasswordTaskExecuteListener listener, ITaskHolder taskHolder) {
		super(listener, taskHolder);

		this.mListener = listener;
		this.mContext = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		final StringResult result = new StringResult();
		final SessionResponseListener<DefaultResponse> responseListener = new SessionResponseListener<DefaultResponse>() {

			@Override
			public void onSuccess(DefaultResponse data) {
				super.onSuccess(data);
				SessionManager.getInstance().setSessionId(data.getSessionId());
				// Must run before getPassword below, whose value is the one saved through
				// LoginHelper.
				SessionManager.getInstance().getRespondent().changePassword();
				SessionManager.getInstance().setSettingChanged(data.isSettingsChanged());
				setExecuteState(true);
				mListener.setSuccessServerState(true);

				LoginHelper loginHelper = new LoginHelper(mContext);
				String password = SessionManager.getInstance().getRespondent().getPassword();
				// A failed save keeps the execute and server-success states true; only the message
				// changes, and no re-login runs.
				if(!loginHelper.setPassword(password)) {
					result.setStatus(R.string.change_password_sould_login_problem);
				} else {
					// Logs in again only after the password was saved and only when the shared
					// settings flag is set.
					if (SessionManager.getInstance().isSettingChanged()) {
						LoginManager.login(mContext);
					}
					result.setStatus(R.string.change_password_success);
				}
			}

			@Override
			public void onBadRequest() {
				super.onBadRequest();
				// Bad request and expectation failed both report invalid credentials as a session
				// error.
				mListener.setSessionErrorState(true);
				result.setStatus(R.string.invalid_credentials);
			}

			@Override
			public void onExpectationFailed() {
				super.onExpectationFailed();
				mListener.setSessionErrorState(true);
				result.setStatus(R.string.invalid_credentials);
			}

			@Override
			public void onUnauthorized(DefaultResponse data) {
				// Set before super's retry loop, so that the loop's outcome replaces it.
				result.setStatus(R.string.server_unauthorized_text);
				super.onUnauthorized(data);

				// Dereferences data, so a null reply throws here; it runs only after the retry
				// loop.
				SessionManager.getInstance().setCredentialsChanged(data.isCredentialsChanged());
			}

			@Override
			protected void onUnauthorized() {
				super.onUnauthorized();
				result.setStatus(R.string.server_unauthorized_text);
				if(SessionManager.getInstance().isCredentialsChanged()) {
					DrareroLog.i("password", "changed cr:" + SessionManager.getInstance().isCredentialsChanged());
					// In this task changed credentials mark the server state as not successful
					// before the message switches.
					mListener.setSuccessServerState(false);
					result.setStatus(R.string.server_credentials_changed);
				}
				// Runs on every retry round, whether or not credentials changed.
				LoginManager.login(mContext);
			}

			@Override
			public void onError(String data) {
				super.onError(data);
				// Transport-failure texts map to unreachable; anything else, null included, maps
				// to the generic server error.
				if("Error reading response content input stream".equals(data)
						|| "Posting data to server failed".equals(data)) {
					result.setStatus(R.string.server_unreachable_text);
				} else {
					result.setStatus(R.string.server_error_text);
				}
			}
		};

		final ChangePasswordResponseHandler handler = new ChangePasswordResponseHandler(responseListener);
		// Both passwords are read once here, so every retry resends the request built with them.
		User user = SessionManager.getInstance().getRespondent();
		final ChangePasswordHttpRequest request = new ChangePasswordHttpRequest(handler,
				SessionManager.getInstance(), user.getPassword(), user.getNewPassword());

		// Must come before execute so that an unauthorized reply can resend this same request.
		responseListener.setRequest(request);
		request.execute();

		return result.getMessage();
	}

}
