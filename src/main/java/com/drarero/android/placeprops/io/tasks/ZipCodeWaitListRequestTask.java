/*
 * Adds the current respondent's zip code to a server wait list on the background thread and
 * reports a Boolean result. Only the success callback changes anything, setting both the task's
 * execute state and the result to true.
 */
package com.drarero.android.placeprops.io.tasks;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.io.handler.PostZipCodeInWaitListResponseHandler;
import com.drarero.android.placeprops.io.request.post.PostZipCodeInWaitListHttpRequest;
import com.drarero.android.placeprops.io.response.PostZipCodeInWaitListResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;
import com.drarero.android.placeprops.io.result.BooleanResult;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;

public class ZipCodeWaitListRequestTask extends BaseAsyncTask<Void, Void, Boolean> {

    /**
     * Passed unchanged to the wait-list request.
     */
    private String mZipCode;

    public ZipCodeWaitListRequestTask(ExecuteListener<Boolean> Listener, ITaskHolder containerHolder, String zipCode) {
        super(Listener, containerHolder);
        mZipCode = zipCode;
    }

    @Override
    protected Boolean doInBackground(Void... arguments) {
        BooleanResult result = new BooleanResult();
        // The respondent id from the session is sent as the email, so the session must already
        // hold a respondent or this line throws.
        String email = SessionManager.getInstance().getRespondent().getRespondentId();

        ResponseListener<PostZipCodeInWaitListResponse> responseListener = new ResponseListener<PostZipCodeInWaitListResponse>() {
            @Override
            public void onSuccess(PostZipCodeInWaitListResponse data) {
                super.onSuccess(data);
                // Failures keep the default FAIL state and a false result.
                setExecuteState(BaseAsyncTask.SUCCESS);
                result.setStatus(true);
            }
        };
        PostZipCodeInWaitListResponseHandler handler = new PostZipCodeInWaitListResponseHandler(responseListener);

        PostZipCodeInWaitListHttpRequest httpRequest = new PostZipCodeInWaitListHttpRequest(handler, email, mZipCode);
        httpRequest.execute();
        // True once the server added the address to the wait list.
        return result.getResult();
    }

}
