/*
 * Runs the last registration page, where the user must tick the agreement box before the done
 * button does anything. mIsUserLoggedIn picks the branch: a logged-in user goes through OptInTask,
 * anyone else through SignUpTask. Each task reports to its own inner listener, which shows a
 * progress dialog while it runs, then shows either the failure text or the success path. Both
 * success paths may start the background service and may warn when GPS is off. Both end in
 * openMainScreen, which starts the next screen with this activity's extras and closes this one
 * with RESULT_OK.
 */
package com.drarero.android.placeprops.ui.prelogin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.core.service.BackgroundTaskManager;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.io.tasks.OptInTask;
import com.drarero.android.placeprops.io.tasks.SignUpTask;
import com.drarero.android.placeprops.io.tasks.base.DialogExecuteListener;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.dialog.InfoDialogBuilder;
import com.drarero.android.placeprops.ui.dialog.MessageDialogBuilder;
import com.drarero.android.placeprops.ui.geonotes.GeoNotesActivity;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterMode;
import com.drarero.android.placeprops.util.config.AppConfig;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.Geocode;
import com.crashlytics.android.Crashlytics;

public abstract class BaseTermsAcceptanceRegisterActivity extends BaseRegisterActivity
{

    private CheckBox mIAgreeCheckBox;
    private TextView mIAgreeLabel;

    private TextView mDoneBtn;

    private TextView mAgreementExplanationText;

    /** MessageDialogBuilder shows the task result messages of this Activity */
    private MessageDialogBuilder mMessageDialogHolder;
    
    /**
     * Read once in initControls. It decides both the explanation text and whether the done button
     * opts in or signs up.
     */
    private boolean mIsUserLoggedIn;

    @Override
    protected int getContentViewId()
    {
        return R.layout.terms_acceptance_layout;
    }

    @Override
    protected void initControls()
    {
        super.initControls();
        // Created before any task can start, because both task listeners use it for failure
        // messages and the sign-up listener also uses it for the success message.
        mMessageDialogHolder = new MessageDialogBuilder(this);

        // The title bar's next button is hidden; the done button in the page content drives this
        // screen instead.
        showTitleRightButton(false);
        
        LoginHelper loginHelper = new LoginHelper(this);
        mIsUserLoggedIn = loginHelper.isLoggedIn();

        mIAgreeCheckBox = (CheckBox) findViewById(R.id.agree_terms_checkbox);
        mAgreementExplanationText = (TextView) findViewById(R.id.agreement_explanation);

        mDoneBtn = (Button) findViewById(R.id.next_button);
        mIAgreeLabel = (TextView) findViewById(R.id.i_agree_label);

        initLinks();
    }

    @Override
    protected void setupControls()
    {
        super.setupControls();

        setupAgreementExplanationText();
        setupDoneBtn();
        setupCheckBox();
    }

    /**
     * Ticking the box clears the error that the done button put on the label. Unticking does
     * nothing, so the error only comes back on the next done press without a tick.
     */
    private void setupCheckBox()
    {
        mIAgreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                	mIAgreeLabel.requestFocus();
                	mIAgreeLabel.setError(null);
                }
            }
        });

    }

    /**
     * Sets the explanation text depending on whether the user is logged in or
     * has an invite code
     */
    private void setupAgreementExplanationText()
    {
        // Logged-in users and users holding an invite code both get the location note; only a
        // logged-out user without an invite code gets the plain text.
        if (mIsUserLoggedIn)
        {
            mAgreementExplanationText.setText(getString(R.string.terms_acceptance_click_check_box_location_note));
        }
        else
        {
			if (SessionManager.getInstance().getWSUInviteCode() != null)
			{
				mAgreementExplanationText.setText(getString(R.string.terms_acceptance_click_check_box_location_note));    				
			}
			else
			{
				mAgreementExplanationText.setText(getString(R.string.terms_acceptance_click_check_box));
			}
        }
    }

    private void initLinks()
    {
        TextView agreementsLink = (TextView) findViewById(R.id.agreement_link);
        // The click listener opens the link string from resources with ACTION_VIEW, so whichever
        // app handles that URI shows the page; the privacy link below works the same way.
        agreementsLink.setMovementMethod(LinkMovementMethod.getInstance());
        agreementsLink.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Uri uri = Uri.parse(getString(R.string.terms_of_use_link));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });

        TextView privacyLink = (TextView) findViewById(R.id.privacy_link);
        privacyLink.setMovementMethod(LinkMovementMethod.getInstance());
        privacyLink.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Uri uri = Uri.parse(getString(R.string.privacy_policy_link));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    private void setupDoneBtn()
    {
        mDoneBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without a tick, the error is shown on the label and no task is started.
                if (!mIAgreeCheckBox.isChecked())
                {
                	mIAgreeLabel.requestFocus();
                	mIAgreeLabel.setError(getText(R.string.you_must_agree_to_register));
                }
                else
                {
                    // An existing account only needs to opt in; otherwise a new account is
                    // created.
                    if (mIsUserLoggedIn)
                    {
                        optIn();
                    }
                    else
                    {
                        postUserCredentials();
                    }
                }
            }
        });
    }

    @Override
    protected void onTitleRightButtonClicked()
    {

    }    

    /**
     * setResult has to come before finish for the caller to receive RESULT_OK; the next screen is
     * started first, then this one closes.
     */
    private void openMainScreen()
    {
        openNextScreen();

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Adds the "register_user" flag and copies all of this activity's own extras, including
     * "opt_key", onto the intent for GeoNotesActivity.
     */
    protected void openNextScreen()
    {
        Intent mainScreenIntent = new Intent(this, GeoNotesActivity.class);
        mainScreenIntent.putExtra("register_user", true);
        Bundle bundle = getIntent().getExtras();
        mainScreenIntent.putExtras(bundle);
        startActivity(mainScreenIntent);
    }

    /**
     * The task runs under this activity's task controller; the listener receives its start, cancel
     * and result callbacks.
     */
    private void postUserCredentials()
    {
        SignUpTaskListener listener = new SignUpTaskListener(this);
        SignUpTask task = new SignUpTask(listener, getTaskController());
        task.execute();
    }

    private void optIn()
    {
        OptInTaskListener listener = new OptInTaskListener(this);
        OptInTask task = new OptInTask(this, listener, getTaskController());
        task.execute();
    }

    /**
     * The message resource is HTML; Html.fromHtml parses it and toString keeps only the plain
     * text. The dialog cannot be cancelled, so the flow goes on through the given listener on the
     * OK button.
     */
    private void showGPSNotTurnedOnDialog(DialogInterface.OnClickListener listener)
    {
        InfoDialogBuilder builder = DialogBuilder.createBuilder(this);
        builder.setTitle(R.string.app_name);
        
        String gpsMsg = getString(R.string.standalone_gps_service);
        Spannable sp = (Spannable) Html.fromHtml(gpsMsg);
        builder.setMessage(sp.toString());
        
        builder.setPositiveButtonTitle(R.string.ok);
        builder.setPositiveBtnClickListener(listener);
        builder.setCancelable(false);
        builder.getDialog().show();
    }

    private class OptInTaskListener extends DialogExecuteListener<String>
    {

        public OptInTaskListener(Context context)
        {
            super(context);
        }

        @Override
        public void onStart()
        {
            super.onStart();
            // The progress dialog stays up from the task start until it is cancelled or a result
            // arrives.
            getDialogHolder().showProgressDialog(R.string.opt_in_dialog_text, false);
        }

        @Override
        public void onCancel()
        {
            super.onCancel();
            getDialogHolder().dismissProgressDialog();
        }

        @Override
        public void onExecute(String result)
        {
            super.onExecute(result);
            
            getDialogHolder().dismissProgressDialog();
            
            // On failure, the result string is the message the user sees.
            if (isTaskSuccessfullyExecuted())
            {
                onOptInSuccess();
            }
            else
            {
                mMessageDialogHolder.showMessageDialog(result, null);
            }
        }

        private void onOptInSuccess()
        {

            // The background service starts on every successful opt-in; the sign-up path starts it
            // only when the session reports an opt-in.
            Intent serviceIntent = new Intent(BaseTermsAcceptanceRegisterActivity.this, BackgroundTaskManager.class);
            startService(serviceIntent);
            
            DialogInterface.OnClickListener optInDialogListener = new DialogInterface.OnClickListener()
            {
                
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    openMainScreen();
                }
            };
            
            // With GPS off, the main screen opens only after the user presses OK on the GPS
            // dialog; with GPS on, it opens at once. Either way openMainScreen runs once.
            if(!Geocode.checkGPS(BaseTermsAcceptanceRegisterActivity.this))
            {
                showGPSNotTurnedOnDialog(optInDialogListener);
            }
            else
            {
                openMainScreen();
            }
        }

    }

    private class SignUpTaskListener extends DialogExecuteListener<String>
    {

        public SignUpTaskListener(Context context)
        {
            super(context);
        }

        @Override
        public void onStart()
        {
            super.onStart();
            getDialogHolder().showProgressDialog(R.string.creating_account_dialog_text, false);
        }

        @Override
        public void onCancel()
        {
            super.onCancel();
            getDialogHolder().dismissProgressDialog();
        }

        @Override
        public void onExecute(String result)
        {
            super.onExecute(result);
            getDialogHolder().dismissProgressDialog();
            
            if(!isTaskSuccessfullyExecuted())
            {
                mMessageDialogHolder.showMessageDialog(result, null);
            }
            else
            {
            	// On success, the same result string is shown as the message that the user
            	// dismisses.
            	onSuccess(result);
            }
                
        }

        private void onSuccess(String result)
        {
        	startBackgroundServiceIfOptedIn();
        	
        	Bundle bundle = getIntent().getExtras();
        	// The mode comes from this activity's extras and falls back to the OPT_OUT value when
        	// "opt_key" is absent; the welcome screen puts the OPT_IN value there.
        	final int registerMode = bundle.getInt("opt_key", RegisterMode.OPT_OUT.getValue());

        	DrareroLog.d("Register mode", " register mode status = >"+ registerMode);
        	
        	DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() 
        	{
        		@Override
        		public void onClick(DialogInterface dialog, int which)
        		{
        			dialog.dismiss();
        			// For any mode but opt-out, the GPS check comes before login. Opt-out skips
        			// the GPS check and logs in at once.
        			if(registerMode != RegisterMode.OPT_OUT.getValue()) 
        			{
						// for any mode other than opt out
						DialogInterface.OnClickListener singUpCheckforGpsListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (isTaskSuccessfullyExecuted()) {
									loginUser();
								}
							}
						};
						checkAndAlertGPSNotTurnedON(singUpCheckforGpsListener);
        			} 
        			else 
        			{
        				// for opt out case
        				loginUser();                 			
					}
        		}
        	};
        	
        	// Nothing goes further until the user dismisses this message, since login is triggered
        	// only from dialogListener.
        	mMessageDialogHolder.showMessageDialog(result, dialogListener, false);
        }

		private void startBackgroundServiceIfOptedIn()
		{
			if(SessionManager.getInstance().isWSUOptIn())
			{
				Intent derviceIntent = new Intent(BaseTermsAcceptanceRegisterActivity.this, BackgroundTaskManager.class);
				startService(derviceIntent);
			}
		}

        /**
         * With GPS off, the dialog's OK button runs the given listener, which logs in. With GPS
         * on, login happens here directly, but only if the task succeeded.
         */
        private void checkAndAlertGPSNotTurnedON(DialogInterface.OnClickListener listener)
        {
            //Checks whether GPS has been ON or OFF.
            if(!Geocode.checkGPS(BaseTermsAcceptanceRegisterActivity.this))
            {
                showGPSNotTurnedOnDialog(listener);
            }
            else
            {
                if (isTaskSuccessfullyExecuted())
                {
                    loginUser();
                }
            }
        }

        /**
         * Takes the respondent from the session and saves its ID and password through LoginHelper
         * as the logged-in user. It then reinitialises the session respondent and opens the main
         * screen.
         */
        private void loginUser()
        {
            User user = SessionManager.getInstance().getRespondent();
			if (AppConfig.getInstance().getMemberConfig().isRemoteLoggingEnabled()) 
			{
				String usermail = user.getRespondentId();
				// An ID longer than 32 characters is cut to its first 31: a 40-character ID gives
				// 31 characters, while a 32-character ID is kept whole.
				if(usermail.length() >32)
				{
					Crashlytics.setUserName(usermail.substring(0, 31));
					DrareroLog.i("Crashlytics", "Crashlytics setUserName("+usermail.substring(0, 31)+");");
				}
				else
				{
					Crashlytics.setUserName(usermail);
					DrareroLog.i("Crashlytics", "Crashlytics setUserName("+usermail+");");
				}
			}
			LoginHelper helper = new LoginHelper(BaseTermsAcceptanceRegisterActivity.this);
			helper.setRespondentId(user.getRespondentId());
			helper.setPassword(user.getPassword());
			helper.setLoggedIn(true);
            
			SessionManager.getInstance().initRespondent();
			openMainScreen();
        }
    }

}
