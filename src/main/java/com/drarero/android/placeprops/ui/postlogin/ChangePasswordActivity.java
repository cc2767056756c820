/*
 * Lets the signed-in user replace their password, in three steps. A button click checks the typed
 * current password against the one stored on the session respondent, runs the shared new/confirm
 * validation, stores the new password on the respondent and starts ChangePasswordTask. The inner
 * listener shows a progress dialog while the task runs and then picks one outcome. On a session
 * error or changed credentials it logs the user out and closes after a message. On a failed task
 * the server reported as successful it wipes login settings, stops the background service and
 * returns to the welcome screen. Otherwise it just shows the result text. mIsUsed records whether
 * the button was ever pressed, so leaving by the back arrow can report a not-used event.
 */
package com.drarero.android.placeprops.ui.postlogin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.service.BackgroundTaskManager;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.io.tasks.BaseChangeTaskExecuteListener;
import com.drarero.android.placeprops.io.tasks.ChangePasswordTask;
import com.drarero.android.placeprops.io.util.SettingsAndCredentialsOnServerHandler;
import com.drarero.android.placeprops.ui.BaseInfoActivity;
import com.drarero.android.placeprops.ui.dialog.MessageDialogBuilder;
import com.drarero.android.placeprops.ui.prelogin.WelcomeActivity;
import com.drarero.android.placeprops.utils.Constants;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.BackgroundUtil;
import com.drarero.android.placeprops.utils.StringUtil;

/**
 * User can change password by entering current and new passwords
 */
public class ChangePasswordActivity extends BaseInfoActivity {

    private EditText mCurrentPasswordEditText;
    private EditText mNewPasswordEditText;
    private EditText mConfirmNewPasswordEditText;
    private Button mSendPasswordButton;

    /**
     * Set on the first button click and never cleared; onBackArrowPressed reads it to decide
     * whether to send the not-used event.
     */
    private boolean mIsUsed;

    @Override
    protected int getContentViewId() {
        return R.layout.change_password_activity;
    }

    @Override
    protected void initActivityContent() {
        initPasswords();
        initButton();
        showTitleRightButton(true);
    }

    @Override
    protected int getTitleBarCaption() {
        return R.string.password;
    };

    @Override
    protected String getFlurryTrackName() {
        return getString(R.string.change_password_sc);
    };
    
    @Override
    protected void onBackArrowPressed() {
        super.onBackArrowPressed();
        // Fires only if the button was never clicked; a click that failed validation still counts
        // as use.
        if (!mIsUsed)
            sendNotUsedEvent();
    }

    /**
     * Initializes current and new password controls
     */
    private void initPasswords() {
        mCurrentPasswordEditText = (EditText)findViewById(R.id.current_password);
        mNewPasswordEditText = (EditText)findViewById(R.id.new_password);
        mConfirmNewPasswordEditText = (EditText)findViewById(R.id.confirm_new_password);
    }

    /**
     * Initializes button that on click changes password
     */
    private void initButton() {
        mSendPasswordButton = (Button)findViewById(R.id.change_password_button);
        mSendPasswordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Set before any validation, so a rejected attempt also marks the screen as used.
            	mIsUsed = true;
                // Clears earlier errors on the new and confirm fields only; the current-password
                // field gets its error from validateCurrentPassword.
                clearErrorMessages();
                // The current password is checked first; the new/confirm checks in StringUtil run
                // only when it matches.
                if (validateCurrentPassword()) {
                    if (StringUtil.validatePasswords(mCurrentPasswordEditText, mNewPasswordEditText,
                            mConfirmNewPasswordEditText, ChangePasswordActivity.this)) {
                        // Initializing new password
                        SessionManager.getInstance().getRespondent()
                                .setNewPassword(mNewPasswordEditText.getText().toString());

                        // Reached only after both checks pass and the new password has been put on
                        // the session respondent.
                        changePassword();
                    }
                }
            }

            private void clearErrorMessages() {
                mNewPasswordEditText.setError(null);
                mConfirmNewPasswordEditText.setError(null);
            }
        });
    }

    /**
     * Returns current user password
     * 
     * @return current user password
     */
    private String getCurrentUserPassword() {
        return SessionManager.getInstance().getRespondent().getPassword();
    }

    /**
     * Checks that current password that user typed is valid
     * 
     * @return true, if valid or false otherwise
     */
    private boolean validateCurrentPassword() {
        boolean isValid = true;
        String currentRealPassword = getCurrentUserPassword();

        // Exact, case-sensitive String.equals match of the typed text against the stored password;
        // on mismatch the error is shown on that field and focus moves there so the user can
        // retype.
        if (!currentRealPassword.equals(mCurrentPasswordEditText.getText().toString())) {
            mCurrentPasswordEditText.setError(getText(R.string.current_real_password_error));
            mCurrentPasswordEditText.requestFocus();
            isValid = false;
        }

        return isValid;
    }

    /**
     * Executes change password task
     */
    private void changePassword() {
        // An inner-class listener, so its dialog callbacks can call setResult and finish on this
        // activity.
        ChangePasswordTaskExecuteListener listener = new ChangePasswordTaskExecuteListener(this);
        ChangePasswordTask task = new ChangePasswordTask(this, listener, getTaskController());

        task.execute();
    }

    /**
     * Listener for ChangePasswordTask
     */
    public class ChangePasswordTaskExecuteListener extends BaseChangeTaskExecuteListener {

        /**
         * Constructor
         * 
         * @param cnxt Activity context
         */
        public ChangePasswordTaskExecuteListener(Context cnxt) {
            super(cnxt);
        }

        @Override
        public void onStart() {
            super.onStart();
            // showing progress dialog
            getDialogHolder().showProgressDialog(R.string.change_password_dialog_text, false);
        }

        @Override
        public void onCancel() {
            // Without this dismissal a cancelled task would leave the non-cancelable progress
            // dialog on screen.
            super.onCancel();
            getDialogHolder().dismissProgressDialog();
        }

        @Override
        public void onExecute(String result) {
            // Base handling runs first; the branches below then read isSessionError, the session's
            // credentials flag, isTaskSuccessfullyExecuted and isSuccessServer, in that order of
            // priority.
            super.onExecute(result);
            // dismiss progress dialog
            getDialogHolder().dismissProgressDialog();

            if (isSessionError()) {
                final SettingsAndCredentialsOnServerHandler handler = new SettingsAndCredentialsOnServerHandler(
                        ChangePasswordActivity.this);
                // Logout happens at once, before the dialog; pressing OK then opens the welcome
                // screen and finishes with RESULT_OK.
                handler.logoutUserInActivity();
                new MessageDialogBuilder(ChangePasswordActivity.this).showMessageDialog(
                        R.string.something_went_wrong, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                handler.openWelcome(false);
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }, false);
            } else {

                // Credentials changed: logs out and shows the returned text, but unlike the
                // session-error branch does not open the welcome screen itself.
                if (SessionManager.getInstance().isCredentialsChanged()) {

                    final SettingsAndCredentialsOnServerHandler handler = new SettingsAndCredentialsOnServerHandler(
                            ChangePasswordActivity.this);
                    handler.logoutUserInActivity();
                    new MessageDialogBuilder(ChangePasswordActivity.this)
                            .showMessageDialog(result, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            }, false);

                } else {

                    if (!isTaskSuccessfullyExecuted()) {
                    	// The task reported failure while the server reported success; the OK
                    	// button tears down local state and restarts from the welcome screen.
                    	if (isSuccessServer()){
    						new MessageDialogBuilder(ChangePasswordActivity.this).showMessageDialog(result,
    								new DialogInterface.OnClickListener() {

    									@Override
    									public void onClick(DialogInterface dialog, int which) {
    										dialog.dismiss();
    										DrareroLog.i("password", "no succcess, server success");
    										LoginHelper helper = new LoginHelper(ChangePasswordActivity.this);
    										// Clears stored login settings, then cancels the
    										// background reset and stops BackgroundTaskManager
    										// before opening the welcome screen.
    										helper.removeSettings();
    										BackgroundUtil util = new BackgroundUtil(ChangePasswordActivity.this);
    										util.cancelBackgroundReset();
    										  // stop service
    										Intent serviceIntent = new Intent(ChangePasswordActivity.this,
    												BackgroundTaskManager.class);
    										stopService(serviceIntent);
    										Intent intent = new Intent(ChangePasswordActivity.this, WelcomeActivity.class);
    										startActivity(intent);
    										// result code that asks the calling activities to close as well
    										setResult(Constants.INTENT_FINISH_RESULT_CODE);
    										finish();
    									}
    								}, false);
    						} else {
    							DrareroLog.i("password", "result=" + result);
    							DrareroLog.i("password",
    								"changed cr:" + SessionManager.getInstance().isCredentialsChanged());
    							// Plain failure: the message has no listener, so the user stays on
    							// this screen and can try again.
    							new MessageDialogBuilder(ChangePasswordActivity.this).showMessageDialog(result, null);
    						}
                    } else {
                		
                        // Success path: the used event is sent, and OK just finishes with no
                        // result code.
                        sendUsedEvent();

                        new MessageDialogBuilder(ChangePasswordActivity.this).showMessageDialog(result,
                                new DialogInterface.OnClickListener() {
            
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }, false);
                	}
                }
            }
        }
    }
}
