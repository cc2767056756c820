/*
 * Asks for an email address and sends a password reset request. The title's reset button trims the
 * input and marks the field with an error when it is empty. Otherwise it runs ResetPasswordTask
 * behind a progress dialog and closes the screen when the task reports back.
 */
package com.drarero.android.placeprops.ui.prelogin;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.io.tasks.ResetPasswordTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.TaskConsumeActivity;
import com.drarero.android.placeprops.ui.dialog.ProgressDialogBuilder;

public class ResetPasswordActivity extends TaskConsumeActivity
{
    private EditText mEmail;
    /**
     * Set in the listener's onStart and dismissed in onExecute, so it depends on onStart running
     * before onExecute.
     */
    private Dialog mDialog;

    @Override
    protected int getTitleBarCaption()
    {
        return R.string.reset_password;
    }

    @Override
    protected int getContentViewId()
    {
        return R.layout.reset_password_layout;
    }

    @Override
    protected int getTitleRightButtonLabel()
    {
        return R.string.reset;
    }

    @Override
    protected void initControls()
    {
        super.initControls();
        mEmail = (EditText) findViewById(R.id.email);
    }

    @Override
    protected View.OnClickListener getTitleRightButtonListener()
    {
        return new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // After trimming, input made only of spaces counts as empty and gets the error
                // instead of a request.
                String email = mEmail.getText().toString().trim();
                if(!TextUtils.isEmpty(email))
                {
                    sendResetPasswordRequest(email);
                }
                else
                {
                    mEmail.setError(getString(R.string.please_input_your_e_mail_address));
                }
            }
        };
    }
    
    @Override
    protected String getFlurryTrackName() {
    	return getString(R.string.reset_password_sc);
    }

    private void sendResetPasswordRequest(String email)
    {
        ExecuteListener<Boolean> listener = new ExecuteListener<Boolean>()
        {

            @Override
            public void onStart()
            {
                super.onStart();
                mDialog = ProgressDialogBuilder.showProgressDialog(ResetPasswordActivity.this, R.string.please_wait, false);
            }

            @Override
            public void onExecute(Boolean result)
            {
                // The Boolean result is not inspected; the dialog is dismissed and the screen
                // closes whatever its value.
                super.onExecute(result);

                mDialog.dismiss();
                
                finish();
            }
        };

        ResetPasswordTask task = new ResetPasswordTask(this, listener, getTaskController(), email);
        task.execute();

    }

}
