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

/**
 * Adds a zip code to the wait list, sending the current respondent's id as the e-mail.
 */
public class ZipCodeWaitListRequestTask extends BaseAsyncTask<Void, Void, Boolean> {

    private String mZipCode;

    public ZipCodeWaitListRequestTask(ExecuteListener<Boolean> Listener, ITaskHolder containerHolder, String zipCode) {
        super(Listener, containerHolder);
        mZipCode = zipCode;
    }

    @Override
    protected Boolean doInBackground(Void... arguments) {
        BooleanResult result = new BooleanResult();
        // The respondent id is sent as the e-mail value.
        String email = SessionManager.getInstance().getRespondent().getRespondentId();

        ResponseListener<PostZipCodeInWaitListResponse> responseListener = new ResponseListener<PostZipCodeInWaitListResponse>() {
            @Override
            public void onSuccess(PostZipCodeInWaitListResponse data) {
                super.onSuccess(data);
                // Success is reported only through setExecuteState; failures keep the default FAIL
                // state.
                setExecuteState(BaseAsyncTask.SUCCESS);
            }
        };
        PostZipCodeInWaitListResponseHandler handler = new PostZipCodeInWaitListResponseHandler(responseListener);

        PostZipCodeInWaitListHttpRequest httpRequest = new PostZipCodeInWaitListHttpRequest(handler, email, mZipCode);
        httpRequest.execute();
        // No callback here writes to result, so this returns BooleanResult's initial value;
        // callers should read the execute state instead.
        return result.getResult();
    }

}
