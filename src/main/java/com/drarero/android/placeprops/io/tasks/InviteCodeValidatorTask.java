/*
 * Checks an invite code with the server on a background thread and returns an InviteCodeResponse
 * built locally. doInBackground wires a ResponseListener into a validation handler and request,
 * runs the request, and returns the holder that the callbacks filled in. On success the holder is
 * marked valid, the server message is copied into it and the task is flagged as executed. On a
 * not-found or error outcome, validity is left unset and a localized error message is stored
 * instead.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.io.handler.InviteCodeValidationResponseHandler;
import com.drarero.android.placeprops.io.request.get.InviteCodeValidationHttpRequest;
import com.drarero.android.placeprops.io.response.InviteCodeResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;

public class InviteCodeValidatorTask extends BaseAsyncTask<Void, Void, InviteCodeResponse> {

    /**
     * Used only to look up localized error strings inside the callbacks.
     */
    private Context mContext;

    private String mInviteCode;

    public InviteCodeValidatorTask(Context context, String inviteCode, ExecuteListener<InviteCodeResponse> listener, ITaskHolder container) {
        super(listener, container);
        mContext = context;
        mInviteCode = inviteCode;
    }

    @Override
    protected InviteCodeResponse doInBackground(Void... params) {
        // Filled in by whichever callback runs during execute and returned as is, so a caller
        // checks validity or the error message to tell the outcomes apart.
        final InviteCodeResponse result = new InviteCodeResponse();
        final ResponseListener<InviteCodeResponse> responseListener = new ResponseListener<InviteCodeResponse>() {
            @Override
            public void onSuccess(final InviteCodeResponse data) {
                super.onSuccess(data);
                // The holder returned below takes the validity and the server's message.
                result.setValid(Boolean.TRUE);
                result.setMessage(data.getMessage());
                InviteCodeValidatorTask.this.setExecuteState(true);
            }

            @Override
            public void onNotFound() {
                super.onNotFound();
                // A not-found reply means the code was rejected and is reported with the forbidden
                // text.
                String errMessage = mContext.getString(R.string.invite_code_forbidden_text);
                result.setErrorMessage(errMessage);
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                // Only a failed post maps to the unreachable text; the read failure and any other
                // message both yield the generic server error text.
                if ("Posting data to server failed".equals(message)) {
                    result.setErrorMessage(mContext.getString(R.string.server_unreachable_text));
                } else if ("Error reading response content input stream".equals(message)) {
                    result.setErrorMessage(mContext.getString(R.string.server_error_text));
                } else {
                    result.setErrorMessage(mContext.getString(R.string.server_error_text));
                }
            }
        };
        final InviteCodeValidationResponseHandler handler = new InviteCodeValidationResponseHandler(responseListener);
        final InviteCodeValidationHttpRequest request = new InviteCodeValidationHttpRequest(handler, mInviteCode);
        request.execute();

        // The holder is returned as soon as execute returns, so only outcomes reported during that
        // call are seen.
        return result;
    }

}
