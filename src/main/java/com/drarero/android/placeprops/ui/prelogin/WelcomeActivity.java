/*
 * Shows a sign-in form and checks it locally before any network call. A valid form puts a User
 * with the typed credentials into SessionManager and runs LoginTask with the remember-me choice.
 * LoginTaskListener shows progress while the task runs. On success it opens GeoNotesActivity as
 * the only screen of a new task and closes this one; on failure it shows the task's text and
 * leaves the form in place. setupControls relies on the views and the LoginHelper that
 * initControls creates, so it needs initControls to have run first.
 */
package com.drarero.android.placeprops.ui.prelogin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.io.tasks.LoginTask;
import com.drarero.android.placeprops.io.tasks.base.DialogExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.TaskConsumeActivity;
import com.drarero.android.placeprops.ui.dialog.MessageDialogBuilder;
import com.drarero.android.placeprops.ui.geonotes.GeoNotesActivity;
import com.drarero.android.placeprops.utils.StringUtil;

/**
 * Sign in: e-mail, password and "remember me" go to LoginTask, which stores the login. Links lead
 * to the password reset and to the registration.
 */
public class WelcomeActivity extends TaskConsumeActivity {

    /**
     * These views are looked up in initControls and given listeners in setupControls; they stay
     * null until initControls has run.
     */
    private EditText mEmailEditText;
    private EditText mPasswordEditText;
    private CheckBox mRememberMeCheckBox;
    private View mSignInButton;
    private View mForgotPasswordLink;
    private View mGetStartedLink;

    /**
     * Read in setupControls to pre-fill a remembered e-mail, then handed to LoginTask along with
     * the credentials.
     */
    private LoginHelper mLoginHelper;

    /** Shows the messages of the login task */
    private MessageDialogBuilder mMessageDialogHolder;

    @Override
    protected int getContentViewId() {
        return R.layout.welcome_layout;
    }

    @Override
    protected int getTitleBarCaption() {
        return R.string.welcome;
    }

    @Override
    protected String getFlurryTrackName() {
        return getString(R.string.welcome_sc);
    }

    @Override
    protected void initControls() {
        super.initControls();
        // First screen of its task: no back or right button in the title.
        initTitleVisibility();
        mLoginHelper = new LoginHelper(this);
        mMessageDialogHolder = new MessageDialogBuilder(this);

        mEmailEditText = (EditText) findViewById(R.id.welcome_email);
        mPasswordEditText = (EditText) findViewById(R.id.welcome_password);
        mRememberMeCheckBox = (CheckBox) findViewById(R.id.welcome_remember_me);
        mSignInButton = findViewById(R.id.welcome_sign_in_button);
        mForgotPasswordLink = findViewById(R.id.welcome_forgot_password);
        mGetStartedLink = findViewById(R.id.welcome_get_started);
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        // LoginHelper keeps the e-mail after log out only when it was remembered.
        if (mLoginHelper.isLoginRemembered()) {
            mEmailEditText.setText(mLoginHelper.getRespondentId());
            mRememberMeCheckBox.setChecked(true);
        }

        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        mForgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a result request, so Back from the reset screen returns to this
                // form.
                startActivity(new Intent(WelcomeActivity.this, ResetPasswordActivity.class));
            }
        });

        mGetStartedLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A finished registration opens the map itself and returns RESULT_OK, on which
                // BaseActivity closes this screen too.
                startActivityForResult(new Intent(WelcomeActivity.this, GetStartedWelcomeActivity.class),
                        NEXT_ACTIVITY_REQUEST_CODE);
            }
        });
    }

    /**
     * Checks run in the order empty e-mail, e-mail format, empty password, and the method returns
     * at the first failure, so each tap sets an error on one field at most.
     */
    private void signIn() {
        String email = mEmailEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString();
        if (TextUtils.isEmpty(email)) {
            mEmailEditText.setError(getString(R.string.please_input_your_e_mail_address));
            return;
        }
        if (!StringUtil.validateMail(email)) {
            mEmailEditText.setError(getString(R.string.email_validation_error_prompt));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mPasswordEditText.setError(getString(R.string.password_empty_error_prompt));
            return;
        }

        // The session user carries the credentials that LoginTask and later silent logins use.
        User respondent = new User(email);
        respondent.setPassword(password);
        SessionManager.getInstance().setRespondent(respondent);

        // The checkbox is read when Sign in is tapped, not earlier; the outcome comes back through
        // LoginTaskListener.
        LoginTask task = new LoginTask(this, new LoginTaskListener(this), getTaskController(),
                mLoginHelper, email, password, mRememberMeCheckBox.isChecked());
        task.execute();
    }

    /**
     * Opens the map as the only screen of a new task.
     */
    private void openMainScreen() {
        Intent intent = new Intent(this, GeoNotesActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every screen of the current task, so Back from
        // the map leaves the app instead of returning to sign-in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Reads LoginTask's String result. On failure it holds the error text; on success an empty
     * string means a plain login and a non-empty one is a message to show before moving on.
     */
    private class LoginTaskListener extends DialogExecuteListener<String> {

        public LoginTaskListener(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            // The progress dialog stays up until onCancel or onExecute dismisses it.
            getDialogHolder().showProgressDialog(R.string.welcome_signing_in, false);
        }

        @Override
        public void onCancel() {
            super.onCancel();
            getDialogHolder().dismissProgressDialog();
        }

        @Override
        public void onExecute(String result) {
            super.onExecute(result);
            getDialogHolder().dismissProgressDialog();

            // On failure no click action is given, so nothing opens after the message and the user
            // can correct the form and retry.
            if (!isTaskSuccessfullyExecuted()) {
                mMessageDialogHolder.showMessageDialog(result, null);
            } else if (TextUtils.isEmpty(result)) {
                // Success with an empty result opens the map right away.
                openMainScreen();
            } else {
                // Logged in, but the task has a message (the password could not be stored).
                mMessageDialogHolder.showMessageDialog(result, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The map opens only after the dialog is clicked, so the message is seen
                        // before this screen closes.
                        openMainScreen();
                    }
                }, false);
            }
        }
    }
}
