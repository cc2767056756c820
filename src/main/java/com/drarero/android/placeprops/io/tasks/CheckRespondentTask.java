/*
 * Asks the server whether the session's respondent already exists, and reports the outcome as a
 * message string. doInBackground builds a ResponseListener whose callbacks write a string resource
 * into a shared StringResult. It then runs a CheckUserEmailHttpRequest for the respondent id held
 * by SessionManager. The message is read right after execute, so the callbacks must have fired by
 * then. CheckRespondentTaskListener turns a non-empty message into a failure and anything else
 * into success.
 */
package com.drarero.android.placeprops.io.tasks;

import android.text.TextUtils;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.io.handler.CheckUserEmailResponseHandler;
import com.drarero.android.placeprops.io.request.post.CheckUserEmailHttpRequest;
import com.drarero.android.placeprops.io.response.DefaultResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.ui.prelogin.validation.UserDataValidator;

/**
 * Task to check whether the respondent already exists on server
 */
public class CheckRespondentTask extends BaseAsyncTask<Void, Void, String> {

    public CheckRespondentTask(UserDataValidator.IDataValidateListener listener, ITaskHolder holder) {
        super(new CheckRespondentTaskListener(listener), holder);
    }

    @Override
    protected String doInBackground(Void... params) {
        // Shared by the callbacks and the return statement; a callback that sets nothing leaves
        // getMessage at StringResult's initial value.
        final StringResult result = new StringResult();
        ResponseListener<DefaultResponse> responseListener = new ResponseListener<DefaultResponse>() {

            // No status is set on success, so the task returns StringResult's initial message,
            // which onExecute must find empty to report success.
            @Override
            public void onSuccess(DefaultResponse data) {
                super.onSuccess(data);
            }

            @Override
            public void onForbidden() {
                super.onForbidden();
                result.setStatus(R.string.registration_forbidden_text);
            }

            @Override
            public void onExpectationFailed() {
                super.onExpectationFailed();
                result.setStatus(R.string.registration_expectation_failed_text);
            }

            // An unauthorized answer is the "respondent exists" outcome: the task is marked as
            // executed and the message explains the validation failure.
            @Override
            public void onUnauthorized(DefaultResponse data) {
                super.onUnauthorized(data);
                setExecuteState(true);
                result.setStatus(R.string.respondent_exists_error_text);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // These two transport texts map to an unreachable-server message; any other text,
                // null included, gives a generic server error.
                if ("Error reading response content input stream".equals(msg)
                        || "Posting data to server failed".equals(msg)) {
                    result.setStatus(R.string.server_unreachable_text);
                } else {
                    result.setStatus(R.string.server_error_text);
                }
            }
        };

        CheckUserEmailResponseHandler userEmailResponseHandler = new CheckUserEmailResponseHandler(responseListener);
        // The respondent id is the value sent as the e-mail to check.
        String userEmail = SessionManager.getInstance().getRespondent().getRespondentId();
        final CheckUserEmailHttpRequest checkEmailHttpRequest = new CheckUserEmailHttpRequest(userEmailResponseHandler, userEmail);
        checkEmailHttpRequest.execute();

        return result.getMessage();
    }

    private static class CheckRespondentTaskListener extends ExecuteListener<String> {

        private UserDataValidator.IDataValidateListener mListener;

        public CheckRespondentTaskListener(UserDataValidator.IDataValidateListener listener) {
            mListener = listener;
        }

        @Override
        public void onExecute(String result) {
            super.onExecute(result);
            // TextUtils.isEmpty counts both null and an empty string as success; any other text is
            // passed on as the failure reason.
            if (!TextUtils.isEmpty(result)) {
                mListener.onBaseDataCheckFail(result);
            } else {
                mListener.onBaseDataCheckSuccess();
            }
        }
    }
}
