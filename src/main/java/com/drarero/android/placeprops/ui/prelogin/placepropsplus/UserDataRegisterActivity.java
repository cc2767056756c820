/*
 * Collects a new user's registration data (email and password in two of the three register modes,
 * plus zip code and promo code) and checks it step by step before opening the payment-details
 * screen. Validation starts from the title button or the promo field's keyboard action and runs as
 * a chain of callbacks: email and password check, zip format and server permission check, a
 * distance check between the zip code's geocoded centre and the device's last location fix, and
 * finally a server check of the promo code. The location fix arrives on its own schedule, so the
 * activity keeps flags for pause and for a validation waiting on a fix. A 25-second timeout covers
 * a fix that never comes. A zip code the server does not permit offers a wait-list request
 * instead.
 */
package com.drarero.android.placeprops.ui.prelogin.placepropsplus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarero.android.geofence.location.BaseLocationManager;
import com.drarero.android.geofence.location.GoogleSevicesLocationManager;
import com.drarero.android.geofence.util.LocationUtil;
import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.io.response.InviteCodeResponse;
import com.drarero.android.placeprops.io.response.ZipCodeCheckAndWaitListResponse;
import com.drarero.android.placeprops.io.tasks.CheckZipCodeAndWaitListTask;
import com.drarero.android.placeprops.io.tasks.InviteCodeValidatorTask;
import com.drarero.android.placeprops.io.tasks.LocationFindTask;
import com.drarero.android.placeprops.io.tasks.ZipCodeWaitListRequestTask;
import com.drarero.android.placeprops.io.tasks.base.DialogExecuteListener;
import com.drarero.android.placeprops.ui.ActivityConstants;
import com.drarero.android.placeprops.ui.SettingsDialogProperiesFactory;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.dialog.InfoDialogBuilder;
import com.drarero.android.placeprops.ui.dialog.MessageDialogBuilder;
import com.drarero.android.placeprops.ui.dialog.ProgressDialogWrapper;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterMode;
import com.drarero.android.placeprops.ui.prelogin.validation.UserDataValidator;
import com.drarero.android.placeprops.utils.Constants;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.Geocode;
import com.drarero.android.placeprops.utils.StringUtil;
import com.drarero.android.placeprops.utils.WildCardZipCodeUtil;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

public class UserDataRegisterActivity extends BasePlacePropsPlusRegisterActivity implements LocationFindTask.ILocationFindReceiver,
        UserDataValidator.IDataValidateListener {

    private static final String TAG = UserDataRegisterActivity.class
            .getSimpleName();
    private static final String USA_CODE = "usa";
    private static final String EMPTY_PROMOCODE_MESSAGE ="0";

    /**
     * Timeout in milliseconds (25 seconds) that validateZipCodeByDistance allows for a location
     * fix before mSingleUpdateDelayTask shows the failure dialog.
     */
    private static final int LOCATIONS_UPDATE_DELAY = 25000;
    private EditText mEmail;
    private EditText mPassword;
    private EditText mConfirmPassword;
    private EditText mZipCode;
    private EditText mPromoCode;
    private GoogleSevicesLocationManager mLocationManager;
    /**
     * Set to true by onLocationReceived once a non-empty fix has been stored; nothing shown here
     * sets it back to false, so after the first fix the distance check runs at once.
     */
    private boolean mIsCurrentNetworkLocationSet;
    /**
     * True while a zip validation has stopped to wait for a location fix; onLocationReceived or
     * onResume clear it when they continue with checkLocationDistance.
     */
    private boolean mIsInWaitForLocationState;
    /**
     * Coordinates of the last fix; they stay 0 until onLocationReceived runs, and the distance
     * check only reaches them after mIsCurrentNetworkLocationSet is true.
     */
    private double mCurrentLatitude;
    private double mCurrentLongitude;
    private ProgressDialogWrapper mProgressDialogHolder;
    private Handler mHandler;
    /**
     * Tracks the pause state so a fix that arrives in the background does not start the lookup and
     * its dialogs; onResume then does it.
     */
    private boolean mIsInPauseState;
    private LinearLayout mOptOutLayout;
    private String mInviteCode;
    private RegisterMode mRegisterMode;

    private UserDataValidator mEmailValidator;

    /**
     * Timeout runnable posted by setupLocationTask and removed in onLocationReceived, so the
     * failure dialog only appears when no usable fix arrives within LOCATIONS_UPDATE_DELAY.
     */
    private Runnable mSingleUpdateDelayTask;

    @Override
    protected int getCurrrentPageNumber() {
        return 1;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.register_user_details_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsInPauseState = false;
        // Continues a zip validation whose location fix came in while the activity was paused,
        // because onLocationReceived skips the check in that state and leaves the wait flag set.
        if (mIsInWaitForLocationState && mIsCurrentNetworkLocationSet) {
            mIsInWaitForLocationState = false;
            checkLocationDistance();
        }
    }

    @Override
    protected void onPause() {
        // The flag is raised before super.onPause so a fix delivered during the pause is held back
        // from starting the lookup.
        mIsInPauseState = true;
        super.onPause();
    }

    @Override
    public void onStop() {
        // Releases the location manager each time the activity stops; setupLocationManager, which
        // requests the fix, runs from setupControls.
        mLocationManager.close();
        super.onStop();
    }

    @Override
    protected void initControls() {
        super.initControls();
        mProgressDialogHolder = new ProgressDialogWrapper(this);
        mLocationManager = new GoogleSevicesLocationManager(this);
        initRegisterMode();
        mHandler = new Handler();
        mEmailValidator = new UserDataValidator(this, this, getTaskController());

        // Clears any invite code left in the session; validatePromoCode stores a fresh one just
        // before the server check.
        SessionManager.getInstance().setWSUInviteCode(null);
        mOptOutLayout = (LinearLayout)findViewById(R.id.opt_out_specific_layout);

        mEmail = (EditText) findViewById(R.id.email);
        mPassword = (EditText) findViewById(R.id.password);
        mConfirmPassword = (EditText) findViewById(R.id.confirm_password);
        mZipCode = (EditText)findViewById(R.id.five_digit_zipcode);
        mPromoCode = (EditText)findViewById(R.id.promo_code);

        // Created once here and reused, so removeCallbacks in onLocationReceived finds the same
        // instance that setupLocationTask posted.
        mSingleUpdateDelayTask = new Runnable() {
            @Override
            public void run() {
                showObtainLocationFailDialog();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The payment-details screen is started with REQUEST_CODE_CLOSE; when it returns RESULT_OK
        // this screen passes the same result back and closes, so the whole registration chain
        // finishes.
        if (requestCode == ActivityConstants.REQUEST_CODE_CLOSE) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected String getFlurryTrackName() {
        return getString(R.string.registration_user_data);
    }

    private void initRegisterMode() {
        // With extras but no "opt_key" the mode falls back to OPT_OUT, while with no extras at all
        // it is OPT_IN; the value is sent on unchanged to the next screen in onDataValidated.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int optState = bundle.getInt("opt_key", RegisterMode.OPT_OUT.getValue());
            mRegisterMode = RegisterMode.getMode(optState);
        } else {
            mRegisterMode = RegisterMode.OPT_IN;
        }
    }

    private void setupRegisterMode(final RegisterMode mode) {
        // OPT_IN and OPT_OUT both show mOptOutLayout; OPT_REQUIRED hides it, matching
        // startValidation, which skips the email and password check in that mode.
        switch (mode) {
            case OPT_IN:
                setupFullLayout();
                break;
            case OPT_OUT:
                setupFullLayout();
                break;
            case OPT_REQUIRED:
                setupOptInLayout();
                break;
        }
    }

    private void startValidation() {
        // Single entry point for the title button and the promo field's keyboard action. OPT_IN
        // and OPT_OUT go through the email validator, whose success callback reaches
        // validateZipCodeField, while OPT_REQUIRED goes straight to the zip check.
        switch (mRegisterMode) {
            case OPT_IN:
                startFullDataValidation();
                break;
            case OPT_OUT:
                startFullDataValidation();
                break;
            case OPT_REQUIRED:
                startOptInDataValidation();
                break;
        }
    }

    private void startFullDataValidation() {
        // The validator reports back through onStartDataValidation, onBaseDataCheckSuccess or
        // onBaseDataCheckFail, which continue or stop the chain.
        mEmailValidator.validateUserMailAndPassword(mEmail, mPassword, mConfirmPassword);
    }

    private void startOptInDataValidation() {
        validateZipCodeField();
    }

    private void setupFullLayout() {
        mOptOutLayout.setVisibility(View.VISIBLE);
    }

    private void setupOptInLayout() {
        mOptOutLayout.setVisibility(View.GONE);
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        setupRegisterMode(mRegisterMode);
        // Touches on each field's right drawable open an explanation dialog for that field.
        mZipCode.setOnTouchListener(new RightDrawableOnTouchListener(mZipCode) {
            @Override
            public boolean onDrawableTouch(final MotionEvent event) {
                showZipCodeInfo();
                return false;
            }
        });
        mPromoCode.setOnTouchListener(new RightDrawableOnTouchListener(mPromoCode) {
            @Override
            public boolean onDrawableTouch(final MotionEvent event) {
                showPromoCodeInfo();
                return false;
            }
        });

        mPromoCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                boolean processedAction = false;
                // Accepts the search or done action, or a hardware Enter key-down event; event is
                // null for most soft-keyboard actions, hence the null check before reading it.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE) ||
                        ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN)
                                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    // This runs the same validation as the title button, depending on the register mode.
                    startValidation();
                    processedAction = true;
                }
                return processedAction;
            }
        });

        // Requested here so a fix can already be on hand when the user submits and the distance
        // check does not have to wait.
        setupLocationManager();
    }

    @Override
    protected void onTitleRightButtonClicked() {
        startValidation();
    }

    private void setupLocationTask() {
        // Only the timeout is posted here; the fix itself comes through mLocationListener from the
        // request made in setupLocationManager.
        mHandler.postDelayed(mSingleUpdateDelayTask, LOCATIONS_UPDATE_DELAY);
    }

    private void showObtainLocationFailDialog() {
        showInfoDialog(getString(R.string.cannot_obtain_location), "");
        // Clears the waiting progress dialog; mIsInWaitForLocationState stays true, so a later fix
        // still resumes the check through onLocationReceived or onResume.
        mProgressDialogHolder.dismissProgressDialog();
    }

    /**
     * End of a successful validation: the progress dialog is dismissed and the mode is passed on
     * under the same "opt_key" extra that initRegisterMode reads.
     */
    private void onDataValidated() {
        mProgressDialogHolder.dismissProgressDialog();
        Intent intent = new Intent(UserDataRegisterActivity.this, UserRegistrationPayDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("opt_key", mRegisterMode.getValue());
        intent.putExtras(bundle);
        startActivityForResult(intent, ActivityConstants.REQUEST_CODE_CLOSE);
    }

    private void setupLocationManager() {
        // When neither network nor GPS location is available the settings dialog is shown and no
        // fix is requested; otherwise a single low-power update is requested and delivered to
        // mLocationListener.
        if (!(Geocode.checkNetwork(this) || Geocode.checkGPS(this))) {
            showAlertDialogGPSOrNetwork("gps_or_network");
        } else {
            mLocationManager.setSingleUpdatePriority(
                    LocationRequest.PRIORITY_LOW_POWER);
            mLocationManager.getLocation(mLocationListener);
        }
    }

    private void checkLocationDistance() {
        // The trimmed zip code gets "+usa" appended before geocoding, for example "12345" becomes
        // "12345+usa". An empty field returns here without starting a lookup.
        String zipCodeText = mZipCode.getText().toString().trim();
        if (!TextUtils.isEmpty(zipCodeText)) {
            zipCodeText += "+" + USA_CODE;
            findLocation(zipCodeText);
        }
    }

    private void findLocation(final String address) {
        DrareroLog.d(this, "try to find location for address:" + address);
        LocationFindTask.LocationFindListener listener = new LocationFindTask.LocationFindListener(
                this);
        // The task reports through onLocationFindStart, onLocationFound and onLocationFindFail on
        // this activity via the listener.
        LocationFindTask locationTask = new LocationFindTask(listener,
                getTaskController());
        locationTask.execute(address);
    }

    @Override
    public void onLocationFindStart() {
        mProgressDialogHolder.showProgressDialog(R.string.wait_for_location_dialog_text, false);
    }

    @Override
    public void onLocationFound(final LatLng result) {
        // Distance between the zip code's geocoded point and the last device fix, compared with
        // Constants.DISTANCE_TO_ZIP_CODE_CENTER.
        double distance = Geocode.calculateDistance(result.latitude, result.longitude, mCurrentLatitude, mCurrentLongitude);
        // the zip code has to lie near the current location
        if (distance <= Constants.DISTANCE_TO_ZIP_CODE_CENTER) {
            // A zip close enough is stored in the respondent's demographics and the chain
            // continues with the promo code check; one too far away ends with a toast and the
            // dialog dismissed.
            showValidatingDataDialog();
            setupZipCodeData();
            validatePromoCode();
        } else {
            showErrorMessage(R.string.zip_code_location_error_prompt);
        }
    }

    @Override
    public void onLocationFindFail() {
        DrareroLog.d(this, "onLocationFindFail");
        showErrorMessage(R.string.cannot_find_your_location);
    }

    @Override
    public void onBaseDataCheckSuccess() {
        // Email and password passed, so the zip code is next in the chain.
        validateZipCodeField();
    }

    @Override
    public void onBaseDataCheckFail(final String result) {
        // Stops the chain: the progress dialog closes and the validator's message is shown; the
        // user has to submit again.
        mProgressDialogHolder.dismissProgressDialog();
        new MessageDialogBuilder(this).showMessageDialog(result, null);
    }

    @Override
    public void onStartDataValidation() {
        showValidatingDataDialog();
    }

    private void showErrorMessage(final int messageResId) {
        // Used for every failure in the chain, so it always dismisses the progress dialog before
        // showing the toast.
        mProgressDialogHolder.dismissProgressDialog();
        Toast.makeText(this, getString(messageResId), Toast.LENGTH_LONG).show();
    }

    private void logCurrentInfo() {
        String zipCodeText = mZipCode.getText().toString();
        DrareroLog.d(TAG, "zipcode:" + zipCodeText +
                " \n location longitute: " + mCurrentLongitude + " latitue: " + mCurrentLatitude);
    }

    /**
     * Stores the coordinates, marks a fix as available and cancels the pending timeout before
     * deciding whether a waiting validation can continue.
     */
    private void onLocationReceived(final Location location) {
        DrareroLog.d(this, "Received new location:" + location);
        mCurrentLatitude = location.getLatitude();
        mCurrentLongitude = location.getLongitude();
        mIsCurrentNetworkLocationSet = true;
        logCurrentInfo();
        mHandler.removeCallbacks(mSingleUpdateDelayTask);
        // Resume the distance check only if a zip validation was waiting for this fix and the
        // screen is in front. Otherwise onResume continues the check and clears the wait flag.
        if ((mIsInWaitForLocationState) && (!mIsInPauseState)) {
            checkLocationDistance();
            mIsInWaitForLocationState = false;
        }
    }

    private void showZipCodeInfo() {
        showInfoDialog(getString(R.string.why_do_we_need_this),
                getString(R.string.what_is_zip_code_description));
    }

    private void showPromoCodeInfo() {
        showInfoDialog(getString(R.string.wsu_code_explanation_title),
                getString(R.string.what_is_a_promo_code_description));
    }

    private void setupZipCodeData() {
        // Writes the entered zip code (untrimmed) into the session respondent's demographics once
        // it has passed the wildcard or distance check.
        SessionManager.getInstance().getRespondent().getDemographics()
                .setZipCode(mZipCode.getText().toString());
    }

    private void sendZipAndMail() {
        // Sends the untrimmed zip code to the wait-list request; the outcome is reported to
        // ZipCodeExecuteListener.
        String zipCode = mZipCode.getText().toString();
        ZipCodeExecuteListener zipCodeListener = new ZipCodeExecuteListener(mProgressDialogHolder);
        ZipCodeWaitListRequestTask zipCodeRequestTask = new ZipCodeWaitListRequestTask(zipCodeListener, getTaskController(), zipCode);
        zipCodeRequestTask.execute();
    }

    /**
     * Clears the zip code stored in the session respondent's demographics.
     */
    protected void setupWaitListZipCode() {
        SessionManager.getInstance().getRespondent()
                .getDemographics().setZipCode(null);
    }

    private void showValidateZipListDialog() {
        // Confirming the wait-list dialog sends the wait-list request; the cancel button has no
        // listener here, so it only closes the dialog.
        DialogInterface.OnClickListener positiveBtnListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendZipAndMail();
            }
        };
        InfoDialogBuilder builder = DialogBuilder.createBuilder(this);
        builder.setTitle(R.string.wait_list_zip_title);
        builder.setMessage(R.string.wait_list_message);
        builder.setPositiveButtonTitle(R.string.yes);
        builder.setNegativeButtonTitle(R.string.cancel);
        builder.setPositiveBtnClickListener(positiveBtnListener);
        builder.getDialog().show();
    }

    private void validateZipCodeByDistance() {
        String zipCodeText = mZipCode.getText().toString().trim();
        // Wildcard zip codes skip the location distance check entirely and go straight to storing
        // the zip and checking the promo code.
        if (WildCardZipCodeUtil.isWildCardZipCode(zipCodeText)) {
            setupZipCodeData();
            validatePromoCode();
        } else {
            // With no fix yet, the check waits: the wait flag is set, a progress dialog shows and
            // the 25-second timeout is armed. The next fix from onLocationReceived picks the check
            // up.
            if (!mIsCurrentNetworkLocationSet) {
                mIsInWaitForLocationState = true;
                mProgressDialogHolder.showProgressDialog(R.string.wait_for_location_dialog_text, false);
                setupLocationTask();
            } else {
                mIsInWaitForLocationState = false;
                checkLocationDistance();
            }
        }
    }

    private void validateZipCodeField() {
        // Shows the validating dialog first; every exit of validateZipCode either starts the
        // server task or dismisses it through showErrorMessage.
        showValidatingDataDialog();
        validateZipCode();
    }

    private void validateZipCode() {
        final String zipCodeText = mZipCode.getText().toString().trim();
        if (TextUtils.isEmpty(zipCodeText)) {
            mZipCode.requestFocus();
            showErrorMessage(R.string.empty_zip_code_field);
            mProgressDialogHolder.dismissProgressDialog();
        } else {
            final PostZipCodeCheckAndWaitListTaskListener postCheckListener = new PostZipCodeCheckAndWaitListTaskListener(mProgressDialogHolder);
            // The task is built before the format check but only executed when
            // StringUtil.validateZipCode accepts the text; its result goes to
            // PostZipCodeCheckAndWaitListTaskListener.
            final CheckZipCodeAndWaitListTask postChecktCodeTask = new CheckZipCodeAndWaitListTask(
                    postCheckListener, getTaskController(), zipCodeText);
            if (StringUtil.validateZipCode(zipCodeText)) {
                postChecktCodeTask.execute();
            } else {
                mProgressDialogHolder.dismissProgressDialog();
                showErrorMessage(R.string.zip_code_error_prompt);
            }
        }
    }

    private void validatePromoCode() {
        showValidatingDataDialog();
        // The promo text is not trimmed, so a field holding only spaces is not treated as empty
        // and is sent as typed.
        String promoCode = mPromoCode.getText().toString();
        // an empty promo code is sent as the default code
        if (TextUtils.isEmpty(promoCode)) {
            mInviteCode = "00000";
        } else {
            mInviteCode = promoCode;
        }
        // Stored in the session before the server check so later screens can read the chosen code.
        SessionManager.getInstance().setWSUInviteCode(mInviteCode);
        checkValidInviteCodeOnServer();
    }

    private void checkValidInviteCodeOnServer() {
        CheckInviteCodeExecuteListener listener = new CheckInviteCodeExecuteListener(mProgressDialogHolder);
        // The result is handled by CheckInviteCodeExecuteListener, which either shows the server's
        // message or moves on to onDataValidated.
        InviteCodeValidatorTask task = new InviteCodeValidatorTask(this, mInviteCode, listener, getTaskController());
        task.execute();
    }

    private void showValidatingDataDialog() {
        mProgressDialogHolder.showProgressDialog(R.string.validating_user_data, false);
    }

    private void showAlertDialogGPSOrNetwork(final String provider) {
        // The factory supplies the dialog message and the request code for the settings screen
        // from the provider key.
        final SettingsDialogProperiesFactory propertyBuilder = new SettingsDialogProperiesFactory(provider);
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                // OK opens the system location source settings; Cancel closes the whole
                // registration screen because a fix is needed for zip validation.
                String intentSettingsCode = "android.settings.LOCATION_SOURCE_SETTINGS";
                Intent intent = new Intent(intentSettingsCode);
                startActivityForResult(intent, propertyBuilder.getRequestCode());
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
                finish();
            }
        };

        final InfoDialogBuilder builder = DialogBuilder.createBuilder(this);
        builder.setTitle(R.string.app_name);
        // Not cancelable, so the user has to pick OK or Cancel rather than dismissing the prompt.
        builder.setCancelable(false);
        builder.setMessage(propertyBuilder.getMessageResId());
        builder.setPositiveButtonTitle(R.string.ok);
        builder.setPositiveBtnClickListener(positiveListener);
        builder.setNegativeButtonTitle(R.string.cancel);
        builder.setNegativeBtnClickListener(negativeListener);
        builder.getDialog().show();
    }

    /**
     * Receives the server's zip check: a permitted zip continues to the distance check, and a zip
     * that is not permitted offers the wait-list dialog.
     */
    private class PostZipCodeCheckAndWaitListTaskListener extends DialogExecuteListener<ZipCodeCheckAndWaitListResponse> {
        public PostZipCodeCheckAndWaitListTaskListener(ProgressDialogWrapper holder) {
            super(holder);
        }

        @Override
        public void onCancel() {
            super.onCancel();
            getDialogHolder().dismissProgressDialog();
        }

        @Override
        public void onExecute(final ZipCodeCheckAndWaitListResponse result) {
            super.onExecute(result);

            getDialogHolder().dismissProgressDialog();
            // A null result ends the chain silently after the dialog is dismissed; the user can
            // submit again.
            if (result != null) {
                if (result.isZipPermitted()) {
                    validateZipCodeByDistance();
                } else if (!result.isZipPermitted()) {
                    showValidateZipListDialog();
                    mProgressDialogHolder.dismissProgressDialog();
                }
            }
        }
    }

    /**
     * Receives the wait-list request result; the Boolean picks the first-time or repeated
     * wait-list message, and the login state picks the button mode and, for repeated adds, the
     * string.
     */
    private class ZipCodeExecuteListener extends DialogExecuteListener<Boolean> {
        public ZipCodeExecuteListener(ProgressDialogWrapper holder) {
            super(holder);
        }

        @Override
        public void onStart() {
            super.onStart();
            showValidatingDataDialog();
        }

        @Override
        public void onCancel() {
            super.onCancel();
            getDialogHolder().dismissProgressDialog();
        }

        @Override
        public void onExecute(final Boolean result) {
            super.onExecute(result);

            getDialogHolder().dismissProgressDialog();
            // Result is only read when the task reports success; any failed task shows the generic
            // error dialog instead.
            if (isTaskSuccessfullyExecuted()) {
                if (result) {
                    LoginHelper loginHelper = new LoginHelper(UserDataRegisterActivity.this);
                    if (loginHelper.isLoggedIn()) {
                        DialogBuilder.showMessageDialog(UserDataRegisterActivity.this,
                                R.string.wait_list_already_on_first_adding,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }, -1, R.string.ok, DialogBuilder.DialogButtonMode.BUTTON);
                    } else {
                        DialogBuilder.showMessageDialog(UserDataRegisterActivity.this,
                                R.string.wait_list_already_on_first_adding,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }, -1, R.string.ok, DialogBuilder.DialogButtonMode.LABEL);
                    }
                } else {
                    LoginHelper loginHelper = new LoginHelper(UserDataRegisterActivity.this);
                    if (loginHelper.isLoggedIn()) {
                        DialogBuilder.showMessageDialog(UserDataRegisterActivity.this,
                                R.string.wait_list_already_on_more_adding_registered,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }, -1, R.string.ok, DialogBuilder.DialogButtonMode.BUTTON);
                    } else {
                        DialogBuilder.showMessageDialog(UserDataRegisterActivity.this,
                                R.string.wait_list_already_on_more_adding,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }, -1, R.string.ok, DialogBuilder.DialogButtonMode.LABEL);
                    }

                }
            } else {
                DialogBuilder.showMessageDialog(UserDataRegisterActivity.this,
                        R.string.something_went_wrong,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, DialogBuilder.DialogButtonMode.BUTTON);
            }
        }
    }

    /**
     * The location manager may call back off the main thread, so the callback is posted to the UI
     * thread before the activity fields and dialogs are touched.
     */
    private BaseLocationManager.SimpleLocationListener mLocationListener = new BaseLocationManager.SimpleLocationListener() {
        @Override
        public void gotLocation(final Location location) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty location is only logged; the pending timeout is left in place, so
                    // with no usable fix the failure dialog still appears.
                    if (LocationUtil.isEmpty(location)) {
                        DrareroLog.d(UserDataRegisterActivity.this, "New empty location..");
                    } else {
                        DrareroLog.d(UserDataRegisterActivity.this, "New location: longitude: " + location.getLongitude() + " latitude: " + location.getLatitude());
                        onLocationReceived(location);
                    }
                }
            });
        }
    };

    private class CheckInviteCodeExecuteListener extends DialogExecuteListener<InviteCodeResponse> {
        public CheckInviteCodeExecuteListener(ProgressDialogWrapper holder) {
            super(holder);
        }

        @Override
        public void onCancel() {
            super.onCancel();
            getDialogHolder().dismissProgressDialog();
        }

        @Override
        public void onExecute(final InviteCodeResponse result) {
            super.onExecute(result);

            getDialogHolder().dismissProgressDialog();
            // A null response gives a null message, which hasMessage treats as no message.
            final String message = (result != null) ? result.getMessage() : null;
            if (isTaskSuccessfullyExecuted()) {
                // A real server message is shown first and both closing paths of that dialog then
                // call onDataValidated; with no message the flow moves on at once.
                if (hasMessage(message)) {
                    showInviteCodeMessage(message);
                } else {
                    onDataValidated();
                }
            } else {
                // A failed server check stops the chain here with a promo code error dialog; the
                // user stays on this screen.
                new MessageDialogBuilder(UserDataRegisterActivity.this).showMessageDialog(R.string.promo_code_error_message,
                        null, R.string.promo_code, R.string.close);
            }
        }

        private boolean hasMessage(final String message) {
            // Null, empty and "0" all count as no message; for example a response message of "0"
            // goes straight to onDataValidated.
            return !(TextUtils.isEmpty(message) || EMPTY_PROMOCODE_MESSAGE.equals(message));
        }
    }

    private void showInviteCodeMessage(final String message) {
        // The message is informative only: OK and cancel both dismiss the dialog and then continue
        // to the payment-details screen.
        final InfoDialogBuilder builder = new InfoDialogBuilder(this, DialogBuilder.DialogButtonMode.BUTTON);
        builder.setTitle(R.string.promo_code_entered);
        builder.setCancelable(true);
        builder.setMessage(message);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                dialog.dismiss();
                onDataValidated();
            }

        });
        builder.setPositiveButtonTitle(R.string.ok);
        builder.setPositiveBtnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                onDataValidated();
            }
        });
        builder.getDialog().show();
    }
}
