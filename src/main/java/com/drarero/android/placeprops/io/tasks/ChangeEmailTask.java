/*
 * Background task that asks the server to change the account email, sending the stored password,
 * and returns a localized status message. SessionResponseListener callbacks run during
 * request.execute() and write into a StringResult and into the listener's server and session
 * flags. On success the new session id is stored, and the new address goes to the in-memory
 * respondent, to LoginHelper and to the user database, where a database failure replaces the
 * success message. Unauthorized replies run the base retry loop and log in again each round.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.db.adapter.UserDBAdapter;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.handler.ChangeEmailResponseHandler;
import com.drarero.android.placeprops.io.request.post.ChangeEmailHttpRequest;
import com.drarero.android.placeprops.io.response.DefaultResponse;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.ui.postlogin.ChangeEmailActivity;
import com.drarero.android.placeprops.utils.DrareroLog;

public class ChangeEmailTask extends BaseAsyncTask<Void, Void, String> {

	private Context mContext;
	private ChangeEmailActivity.ChangeEmailTaskExecuteListener mListener;
	/**
	 * New address; it is applied locally only after the server accepts it.
	 */
	private String mEmail;

	public ChangeEmailTask(Context context,
			ChangeEmailActivity.ChangeEmailTaskExecuteListener listener, ITaskHolder taskHolder,
			String eMail) {
		super(listener, taskHolder);

		this.mContext = context;
		this.mListener = listener;
		this.mEmail = eMail;
	}

	@Override
	protected String doInBackground(Void... params) {
		final StringResult result = new StringResult();
		final SessionResponseListener<DefaultResponse> responseListener = new SessionResponseListener<DefaultResponse>() {

			@Override
			public void onSuccess(DefaultResponse data) {
				super.onSuccess(data);
				SessionManager.getInstance().setSettingChanged(data.isSettingsChanged());
        		SessionManager.getInstance().setSessionId(data.getSessionId());
				mListener.setSuccessServerState(true);
				// Marked successful before the local updates so that a database failure below can
				// revert it.
				setExecuteState(true);

				// The database is written last because updateDatabase saves the respondent object
				// changed here in memory.
				SessionManager.getInstance().getRespondent().changeRespondentId(mEmail);
				updateSharedPrefs(mEmail);
				boolean databaseUpdated = updateDatabase();
				// Example: the server accepts but the row update fails, so execute state goes back
				// to false and the db-problem message stays, because the success message below is
				// skipped.
				if(!databaseUpdated) {
					setExecuteState(false);
					result.setStatus(R.string.change_mail_db_problem);
				}

				// The re-login check runs even when the database update failed.
				if (SessionManager.getInstance().isSettingChanged()) {
					LoginManager.login(mContext);
				}
				if (databaseUpdated) {
					result.setStatus(R.string.change_mail_success);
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
				// Unlike the base, this dereferences data, so a null reply throws here; it runs
				// only after the whole retry loop.
				SessionManager.getInstance().setCredentialsChanged(data.isCredentialsChanged());
			}

			@Override
			protected void onUnauthorized() {
				super.onUnauthorized();
				result.setStatus(R.string.server_unauthorized_text);
				// When credentials changed, the listener is told the server side succeeded and the
				// message switches to the changed-credentials text.
				if(SessionManager.getInstance().isCredentialsChanged()) {
					DrareroLog.i("password", "changed cr:" + SessionManager.getInstance().isCredentialsChanged());
					mListener.setSuccessServerState(true);
					result.setStatus(R.string.server_credentials_changed);
				}
				// Logs in on every retry round, whether or not credentials changed.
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

			@Override
			public void onNotAcceptable() {
				super.onNotAcceptable();
				mListener.setSessionErrorState(true);
				// Not acceptable is reported with the existing-address message and flagged as a
				// session error.
				result.setStatus(R.string.change_mail_existing_mail);
			}
		};

		final ChangeEmailResponseHandler handler = new ChangeEmailResponseHandler(responseListener);
		// The current password is read once here, so every retry resends the request built with
		// the same address and password.
		String password = SessionManager.getInstance().getRespondent().getPassword();
		final ChangeEmailHttpRequest request = new ChangeEmailHttpRequest(handler, SessionManager.getInstance(), mEmail, password);

		responseListener.setRequest(request);
		request.execute();

		return result.getMessage();
	}

	/**
	 * Returns the adapter's outcome for updating the respondent's row, found by its database id.
	 */
	private boolean updateDatabase() {
		UserDBAdapter dbAdapter = new UserDBAdapter();
		User user = SessionManager.getInstance().getRespondent();
		return dbAdapter.updateUserRecordByID(user.getDatabaseRespondentID(), user);
	}

	/**
	 * Stores the new address as the respondent id through LoginHelper.
	 */
	private void updateSharedPrefs(String newMail) {
		LoginHelper loginHelper = new LoginHelper(mContext);
		loginHelper.setRespondentId(newMail);
	}
}
