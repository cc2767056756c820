/*
 * Sends the given zip code and the session respondent's id to the server. It returns whether the
 * zip is permitted and whether that e-mail is on the waiting list. The caller's ExecuteListener
 * receives the ZipCodeCheckAndWaitListResponse directly, and inside onSuccess the task copies the
 * two flags from the parsed response into a local one.
 */
package com.drarero.android.placeprops.io.tasks;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.io.handler.ZipCodeCheckAndWaitListResponseHandler;
import com.drarero.android.placeprops.io.request.post.CheckZipCodeAndWaitListHttpRequest;
import com.drarero.android.placeprops.io.response.ZipCodeCheckAndWaitListResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.utils.DrareroLog;

/**
 * Task to make request which checks whether the zip code is permitted and whether the respondent is on the waiting list
 */
public class CheckZipCodeAndWaitListTask extends BaseAsyncTask<Void, Void, ZipCodeCheckAndWaitListResponse> {

    private static final String TAG = CheckZipCodeAndWaitListTask.class.getSimpleName();

    private String mZipCode;

    public CheckZipCodeAndWaitListTask(ExecuteListener<ZipCodeCheckAndWaitListResponse> listener, ITaskHolder holder, String zipCode) {
        super(listener, holder);
        mZipCode = zipCode;
    }

    @Override
    protected ZipCodeCheckAndWaitListResponse doInBackground(Void... params) {
        // Returned as is when onSuccess does not run, so on any other answer both flags keep the
        // object's default values and the execute state stays unset.
        final ZipCodeCheckAndWaitListResponse result = new ZipCodeCheckAndWaitListResponse();

        ResponseListener<ZipCodeCheckAndWaitListResponse> responseListener =
                new ResponseListener<ZipCodeCheckAndWaitListResponse>() {

                    @Override
                    public void onSuccess(ZipCodeCheckAndWaitListResponse data) {
                        super.onSuccess(data);
                        DrareroLog.d(TAG, "onSuccess:Data:" + data);
                        // Only these two flags are copied; the rest of the parsed data is dropped.
                        result.setZipPermitted(data.isZipPermitted());
                        result.setIsEmailWaiting(data.isEmailWaiting());
                        setExecuteState(true);
                    }
                };

        ZipCodeCheckAndWaitListResponseHandler checkWaitListResponseHandler =
                new ZipCodeCheckAndWaitListResponseHandler(responseListener);
        String mail = SessionManager.getInstance().getRespondent().getRespondentId();
        CheckZipCodeAndWaitListHttpRequest httpRequest = new CheckZipCodeAndWaitListHttpRequest(checkWaitListResponseHandler, mZipCode, mail);
        DrareroLog.d(TAG, "Started task for zip code:" + mZipCode);
        // result is returned straight after execute, so the flags are present only if the callback
        // fired before execute returned.
        httpRequest.execute();

        return result;
    }
}
