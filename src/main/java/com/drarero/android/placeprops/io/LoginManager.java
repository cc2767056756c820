/*
 * Logs in the respondent stored in the session by sending a login HTTP request with its id,
 * password, app version and the device type "Android", for at most two attempts. The loop and the
 * response callbacks share one BooleanResult flag. On success the callbacks pass the response to
 * SessionManager, save the user id through the given Context, re-initialise the respondent and
 * notify the utils LoginManager.
 */
package com.drarero.android.placeprops.io;

import android.content.Context;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.io.handler.LoginResponseHandler;
import com.drarero.android.placeprops.io.request.post.UserLoginHttpRequest;
import com.drarero.android.placeprops.io.response.LoginResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;
import com.drarero.android.placeprops.io.result.BooleanResult;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.EnvironmentParams;

public class LoginManager {

    public static final int SUCCESS = 0;
	private static final String TAG = LoginManager.class.getSimpleName();

	/**
	 * Bounds the loop, so at most two requests are built and executed.
	 */
	private static final int MAX_LOGIN_ATTEMPTS=2;

	public static final void login(final Context context){

		final BooleanResult isErrorExist=new BooleanResult();

		// The shared flag is checked before each attempt, so a callback's setStatus only affects
		// this check if execute() delivers the response before it returns.
		for(int i=0;i<MAX_LOGIN_ATTEMPTS && !isErrorExist.getResult();i++){

			DrareroLog.d(TAG, (i+1)+" attempt to login");

			ResponseListener<LoginResponse> responseListener=new ResponseListener<LoginResponse>(){

				@Override
				public void onSuccess(LoginResponse response) {

					super.onSuccess(response);
					DrareroLog.d(TAG, "onSuccess");

					// The session gets the response before the user id is saved and the respondent
					// is re-initialised.
					SessionManager.getInstance().onLogIn(response);

					LoginHelper.saveUserId(response.getUserId(), context);

					SessionManager.getInstance().initRespondent();

					com.drarero.android.placeprops.utils.LoginManager.onLogin();

					// Sets the flag to true, which ends the loop at its next check.
					isErrorExist.setStatus(true);
				}

				@Override
				public void onBadRequest() {
					super.onBadRequest();
					DrareroLog.d(TAG, "onBadRequest");

					isErrorExist.setStatus(false);
				}

				@Override
				public void onNotFound() {
					super.onNotFound();
					DrareroLog.d(TAG, "onNotFound");

					isErrorExist.setStatus(false);
				}

				@Override
				public void onError(String errorMessage) {
					super.onError(errorMessage);
					DrareroLog.d(TAG, "onError:"+errorMessage);

					isErrorExist.setStatus(false);
				}

			};

			LoginResponseHandler handler=new LoginResponseHandler(responseListener);

			// The credentials are read from the session again on each attempt; if getRespondent()
			// returns null, the next line throws NullPointerException.
			User respondent=SessionManager.getInstance().getRespondent();

			String emailId = respondent.getRespondentId();
			String password=respondent.getPassword();
			String deviceType="Android";

			String appVersion= EnvironmentParams.getAppVersion();

			UserLoginHttpRequest request=new UserLoginHttpRequest(handler, emailId, password, appVersion, deviceType);
			request.execute();
		}

	}

}
