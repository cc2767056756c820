/*
 * Lets the logged-in user change their email address. Input is checked locally before any request:
 * both new-address fields must be filled and equal, the address must be valid, and the typed
 * password must match the session password. Only then does ChangeEmailTask run, started either by
 * Enter on the password field or by the button. The inner listener shows a progress dialog while
 * the task runs. On completion it picks one of four outcomes: a session error or changed
 * credentials both log the user out and open the welcome screen. A failure with a server success
 * flag clears the saved login and stops the background service. Any other failure only shows the
 * message, and success records the used event and closes the screen.
 */
package com.drarero.android.placeprops.ui.postlogin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.core.service.BackgroundTaskManager;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.io.tasks.BaseChangeTaskExecuteListener;
import com.drarero.android.placeprops.io.tasks.ChangeEmailTask;
import com.drarero.android.placeprops.io.util.SettingsAndCredentialsOnServerHandler;
import com.drarero.android.placeprops.ui.BaseInfoActivity;
import com.drarero.android.placeprops.ui.dialog.MessageDialogBuilder;
import com.drarero.android.placeprops.ui.prelogin.WelcomeActivity;
import com.drarero.android.placeprops.utils.Constants;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.BackgroundUtil;
import com.drarero.android.placeprops.utils.StringUtil;

public class ChangeEmailActivity extends BaseInfoActivity {
    private EditText mCurrentPasswordEditText, mNewMailEditText,
            mConfirmNewMailEditText;
    private Button mSetNewMailButton;
    /**
     * Set true on the first submit attempt, even if validation then fails; onBackArrowPressed
     * sends the not-used event only while it is still false.
     */
    private boolean mIsUsed;

    @Override
    protected int getTitleBarCaption() {
        return R.string.email_address;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.change_email_activity;
    }

    @Override
    protected void initActivityContent() {
        showTitleRightButton(true);
        // initFields also fills the current-address label through setupCurrentEmail before it
        // looks up the edit fields.
        initFields();
        initButton();

    }

    @Override
    protected String getFlurryTrackName() {
        return getString(R.string.change_email);
    }

    @Override
    protected void onBackArrowPressed() {
        super.onBackArrowPressed();
        if (!mIsUsed) {
            sendNotUsedEvent();
        }
    }

    private void initFields() {
        setupCurrentEmail();
        mCurrentPasswordEditText = (EditText) findViewById(R.id.curent_password);
        mNewMailEditText = (EditText) findViewById(R.id.new_email_address);
        mConfirmNewMailEditText = (EditText) findViewById(R.id.new_maill_address_confirm);
        // Enter on the password field submits like the button does; only ACTION_DOWN is handled,
        // so the key-up does not submit a second time, and returning true consumes the key.
        mCurrentPasswordEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    mIsUsed = true;
                    tryChangeMail();
                    result = true;
                }
                return result;
            }
        });
    }

    private void initButton() {
        mSetNewMailButton = (Button) findViewById(R.id.set_new_mail_button);
        mSetNewMailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsUsed = true;
                tryChangeMail();
            }
        });
    }

    private void tryChangeMail() {
        // The task starts only when every check passes; otherwise the error set by checkFields is
        // left on the field.
        if (checkFields())
            changeEmail();

    }

    private void changeEmail() {
        // Only the new-address field is read; checkFields has already made sure the confirm field
        // holds the same text.
        String eMail = mNewMailEditText.getText().toString();
        ChangeEmailTaskExecuteListener listener = new ChangeEmailTaskExecuteListener(
                this);
        ChangeEmailTask task = new ChangeEmailTask(this, listener,
                getTaskController(), eMail);
        task.execute();
    }

    private boolean checkFields() {
        boolean valid = false;
        // Clears errors from the previous attempt so only the current failure is shown.
        eraseErrors();
        if (TextUtils.isEmpty(mNewMailEditText.getText().toString())
                || TextUtils.isEmpty(mConfirmNewMailEditText.getText()
                .toString())) {
            mNewMailEditText.setError(getText(R.string.mails_empty_error_prompt));
            mNewMailEditText.requestFocus();
        } else if (!compareNewMails()) {
            mNewMailEditText.setError(getText(R.string.not_matching_mail_addresses_eror));
            mNewMailEditText.requestFocus();
        } else if (!StringUtil.validateMail(mNewMailEditText.getText().toString())) {
            mNewMailEditText.setError(getText(R.string.email_validation_error_prompt));
            mNewMailEditText.requestFocus();
        } else if (!checkPassword()) {
            mCurrentPasswordEditText.setError(getText(R.string.current_real_password_error));
            mCurrentPasswordEditText.requestFocus();
        } else {
            valid = true;
        }
        return valid;
    }

    private boolean compareNewMails() {
        return mNewMailEditText.getText().toString()
                .equals(mConfirmNewMailEditText.getText().toString());
    }

    private boolean checkPassword() {
        // This is an exact, case-sensitive comparison of the typed text with the password held by
        // the session user.
        return mCurrentPasswordEditText
                .getText()
                .toString()
                .equals(SessionManager.getInstance().getRespondent()
                        .getPassword());
    }

    private void eraseErrors() {
        mNewMailEditText.setError(null);
        mConfirmNewMailEditText.setError(null);
        mCurrentPasswordEditText.setError(null);
    }

    private void setupCurrentEmail() {
        final User user = SessionManager.getInstance().getRespondent();
        final TextView loggedAsTextView = (TextView) findViewById(R.id.logged_as);
        loggedAsTextView.setText(user.getRespondentId());
        DrareroLog.v("LINE_NUMBERS", "before lines");
        // getLineCount returns 0 before the text has a layout, so the check is posted to run later
        // on the UI thread, once the view has been laid out.
        loggedAsTextView.post(new Runnable() {
            @Override
            public void run() {
                // long addresses are shown in a separate view
                if (loggedAsTextView.getLineCount() > 1) {
                    // An address that wraps past one line is moved to this second view, and the
                    // single-line label is hidden.
                    TextView tw = (TextView) findViewById(R.id.logged_as_long_mail);
                    tw.setVisibility(View.VISIBLE);
                    loggedAsTextView.setVisibility(View.GONE);
                    tw.setText(user.getRespondentId());
                }
            }
        });
    }

    public class ChangeEmailTaskExecuteListener extends BaseChangeTaskExecuteListener {
        public ChangeEmailTaskExecuteListener(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Progress stays up until onCancel or onExecute dismisses it.
            getDialogHolder().showProgressDialog(R.string.change_mail_dialog_text, false);
        }

        @Override
        public void onCancel() {
            super.onCancel();
            getDialogHolder().dismissProgressDialog();
        }

        @Override
        public void onExecute(String result) {
            super.onExecute(result);
            // Dismissed first so that every outcome below shows its message without the progress
            // dialog.
            getDialogHolder().dismissProgressDialog();
            // Session errors are handled before everything else and return early; they show a
            // fixed message rather than the server result.
            if (isSessionError()) {
                final SettingsAndCredentialsOnServerHandler handler = new SettingsAndCredentialsOnServerHandler(
                        ChangeEmailActivity.this);
                handler.logoutUserInActivity();
                new MessageDialogBuilder(ChangeEmailActivity.this).showMessageDialog(
                        R.string.something_went_wrong,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                handler.openWelcome(false);
                                ChangeEmailActivity.this
                                        .setResult(RESULT_OK);
                                finish();
                            }
                        }, false);
                return;
            }

            // After credentials change the user is logged out, and the server's result text is
            // shown before the welcome screen opens.
            if (SessionManager.getInstance().isCredentialsChanged()) {
                final SettingsAndCredentialsOnServerHandler handler = new SettingsAndCredentialsOnServerHandler(
                        ChangeEmailActivity.this);
                handler.logoutUserInActivity();
                new MessageDialogBuilder(ChangeEmailActivity.this).showMessageDialog(
                        result,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                DrareroLog.i("password", "in finish dialog");
                                handler.openWelcome();
                                ChangeEmailActivity.this
                                        .setResult(RESULT_OK);
                                finish();
                            }
                        }, false);
            } else if (!isTaskSuccessfullyExecuted()) {
                // The task failed but the server reports success: the OK handler clears the
                // remembered login and saved settings, cancels the background reset, stops the
                // background service, then opens WelcomeActivity.
                if (isSuccessServer()) {
                    new MessageDialogBuilder(ChangeEmailActivity.this)
				    .showMessageDialog(result,
				            new DialogInterface.OnClickListener() {
				                @Override
				                public void onClick(DialogInterface dialog,
				                                    int which) {
				                    dialog.dismiss();
				                    LoginHelper helper = new LoginHelper(
				                            ChangeEmailActivity.this);
				                    helper.setLoginRemembered(false);
				                    helper.removeSettings();
				                    new BackgroundUtil(ChangeEmailActivity.this)
				                            .cancelBackgroundReset();
				                    Intent serviceIntent = new Intent(
				                            ChangeEmailActivity.this,
				                            BackgroundTaskManager.class);
				                    stopService(serviceIntent);
				                    Intent intent = new Intent(
				                            ChangeEmailActivity.this,
				                            WelcomeActivity.class);
				                    startActivity(intent);
				                    // Returns INTENT_FINISH_RESULT_CODE instead of RESULT_OK, so
				                    // the caller can tell this path from the logout paths above.
				                    setResult(Constants.INTENT_FINISH_RESULT_CODE, new Intent());
				                    finish();

				                }
				            }, false);
                } else {
                    // A dialog with no click handler leaves the user on this screen to correct
                    // input and try again.
                    new MessageDialogBuilder(ChangeEmailActivity.this)
                            .showMessageDialog(result, null, false);
                }
            } else {
                // Success is the only path that sends the used event; mIsUsed is already true
                // here, so no not-used event follows on back.
                sendUsedEvent();
                new MessageDialogBuilder(ChangeEmailActivity.this).showMessageDialog(
                        result,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // Finishing without setResult leaves the caller's default result
                                // code.
                                finish();

                            }
                        }, false);
            }
        }

    }

}
