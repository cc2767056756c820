/*
 * Sends a password-reset request for one email address in the background and returns whether the
 * server accepted it, as set by the response listener.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.io.handler.DefaultResponseHandler;
import com.drarero.android.placeprops.io.request.post.ResetPasswordHttpRequest;
import com.drarero.android.placeprops.io.response.DefaultResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;
import com.drarero.android.placeprops.io.result.BooleanResult;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;

public class ResetPasswordTask extends BaseAsyncTask<Void, Void, Boolean> {


    private String mEmail;

    public ResetPasswordTask(Context ctx, ExecuteListener<Boolean> listener, ITaskHolder taskHolder, String email) {
        super(listener, taskHolder);
        this.mEmail = email;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // Set to true only in onSuccess and to false in onError; any other response leaves the
        // BooleanResult at its own default.
        final BooleanResult result = new BooleanResult();


        ResponseListener<DefaultResponse> responseListener =
                new ResponseListener<DefaultResponse>() {

                    @Override
                    public void onSuccess(DefaultResponse data) {
                        super.onSuccess(data);

                        // The task's execute state is marked true only on success.
                        ResetPasswordTask.this.setExecuteState(true);
                        result.setStatus(true);

                    }
                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        result.setStatus(false);

                    }
                };

        DefaultResponseHandler handler = new DefaultResponseHandler(responseListener);

        ResetPasswordHttpRequest request = new ResetPasswordHttpRequest(handler, mEmail);
        request.execute();

        // Returns the status the listener set before execute() returned.
        return result.getResult();
    }
}
