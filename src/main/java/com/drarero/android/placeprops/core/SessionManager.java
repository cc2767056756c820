package com.drarero.android.placeprops.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.drarero.android.placeprops.PlacePropsApplication;
import com.drarero.android.placeprops.core.data.settings.Profile;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.db.adapter.PaymentDBAdapter;
import com.drarero.android.placeprops.db.adapter.UserDBAdapter;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.io.request.post.IUserDataHolder;
import com.drarero.android.placeprops.io.response.LoginResponse;
import com.drarero.android.placeprops.io.response.model.ICredentialsChangedModel;
import com.drarero.android.placeprops.io.response.model.Payment;
import com.drarero.android.placeprops.util.analytics.AnalitycsWrapper;
import com.drarero.android.placeprops.util.analytics.AnalyticsManager;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.DisplayUtil;

import java.util.List;

/**
 * Per-login state. Session id, flags and invite code live only in memory. Opt-in flags and account
 * data are written to the default SharedPreferences.
 */
public class SessionManager implements IUserDataHolder, ICredentialsChangedModel, AnalitycsWrapper.ISessionWrapper {

    private static final String TAG = SessionManager.class.getSimpleName();
    private String mSessionId;
    private SharedPreferences mSharedPreferences;
    private int mScreenDensity;
    private boolean mCredentialsChanged;
    private boolean mActivePaymentDeletedOnServer;

    private boolean mIsFBLoggedIn;

    /**
     * Current user.
     */
    private User mUser;

    /**
     * Application context.
     */
    private Context mContext;

    /**
     * Shared DB adapter.
     */
    private UserDBAdapter mUserDBAdapter;

    private PaymentDBAdapter mPaymentDbAdapter;

    private boolean mSettingChanged;

    /**
     * True if the Sessions Manager was implemented with settings from
     * server, otherwise false.
     */
    private boolean mSettingsFromServer;

    /**
     * Returns true when no payment in the list has activePaymentId as its server id, including for
     * an empty list, and stores the result in the deleted-on-server flag. With server ids [3, 7],
     * active id 7 gives false and active id 5 gives true.
     */
    public boolean isActivePaymentDeleted(List<Payment> payments, int activePaymentId) {

        boolean isActivePaymentDeleted = false;
        for (Payment p : payments) {
            DrareroLog.d(TAG, "p.getServerDatabaseId() " + p.getServerDatabaseId() + " activePaymentId " + activePaymentId);
            if (p.getServerDatabaseId() == activePaymentId) {
                setActivePaymentDeletedOnServer(false);
                return isActivePaymentDeleted;
            }
        }

        isActivePaymentDeleted = true;

        setActivePaymentDeletedOnServer(true);

        return isActivePaymentDeleted;
    }

    public void setActivePaymentDeletedOnServer(boolean activePaymentDeletedOnServer) {
        DrareroLog.i(TAG, "payment set to " + activePaymentDeletedOnServer);
        mActivePaymentDeletedOnServer = activePaymentDeletedOnServer;
    }

    public boolean isActivePaymentDeletedOnServer() {
        return mActivePaymentDeletedOnServer;
    }

    /**
     * Code value that user pasted on statring screen of store view.
     */
    private String mWSUInviteCode;

    /**
     * Private constructor.
     *
     *
     * @param context
     *            Application context.
     */
    private SessionManager(Context context) {
        // Private: getNewInstance is the only way to create one, and getInstance returns the one
        // the application holds.
        mContext = context;

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        mUserDBAdapter = new UserDBAdapter();
        mPaymentDbAdapter = new PaymentDBAdapter();
        mIsFBLoggedIn = false;
    }

    @Override
	public String getSessionId() {
		return mSessionId;
	}

	@Override
	public long getUserId() {
		// Goes through getRespondent, so the first call may rebuild and initialize the user,
		// including database reads.
		return getRespondent().getServerDatabaseRespondentId();
	}

	/**
     * Once the user logged in, applies the updated data from the login response.
     */
    public void onLogIn(LoginResponse data) {
        // Sets the login values only on the in-memory user. Nothing here writes the user record,
        // so updateRespondentRecord is needed to persist them.
        DrareroLog.d(TAG, "onLogin: data:" + data);
        AnalyticsManager.getInstance().triggerAppLoginEvent();
        setSessionId(data.getSessionId());
        getRespondent().setServerDatabaseRespondentId(data.getUserId());
        setWSUOptIn(data.isOptInStatus());
        setUserEverWSUOptIn(data.hasInviteCode());
        getRespondent().setPaymentMethodId(data.getPaymentOptionId());
        getRespondent().setPrivateZoneRadius(data.getPrivateZoneRadius());
    }

    /**
     * @return true if logged in to facebook
     */
    public boolean isFBLoggedIn() {
        return mIsFBLoggedIn;
    }

    /**
     * Set if user logged in to facebook
     * @param isLoggedIn true if user is logged in to facebook
     */
    public void setFBLoggedIn(boolean isLoggedIn) {
        mIsFBLoggedIn = isLoggedIn;
    }

    /**
     * @return Application context.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Returnes current instance of {@link SessionManager} Thread safety
     * guaranted.
     *
     * @return Current instance.
     */
    public static final synchronized SessionManager getInstance() {
        // Only returns the application-held instance and never creates one.
        return PlacePropsApplication.getSessionManagerInstance();
    }

    /**
     * @param context
     *            Application context.
     * @return New instance of Session manager.
     */
    public static SessionManager getNewInstance(Context context) {
        // Each call makes a new, independent instance.
        return new SessionManager(context);
    }

    /**
     * Set the {@link User} instance for current user.
     *
     * @param respondent
     */
    public void setRespondent(User respondent) {
        // Replaces the user without initialization. Later getRespondent calls only add a missing
        // profile and do no database sync.
        mUser = respondent;
    }

    /**
     * @return Current respondent object.
     */
    public synchronized final User getRespondent() {
        // A null user is rebuilt from stored credentials and fully initialized. An existing user
        // only gets a profile if it has none.
        if (mUser == null) {
            reCreateRespondent();
        } else {
            setupProfile();
        }

        return mUser;
    }

    /**
     * Initialize respondent. This method will try to obtain parameters from
     * different sources.
     */
    public synchronized void initRespondent() {
        // Requires mUser to be set, since setupProfile and the query dereference it.
        // reCreateRespondent sets it before calling.
        DrareroLog.d(TAG, "init Respondent");
        // setup profile
        setupProfile();

        // try to query DB for user data

        UserDBAdapter.UserDBData userDBData = mUserDBAdapter.queryUserRecord(mUser.getRespondentId());

        // update user DB record if needed

        if (userDBData.isInitialized()) {
            // After setUserSettings, the in-memory user overwrites the database record and the
            // flag is cleared, so this happens once. Otherwise the database values overwrite the
            // in-memory user.
            if (mSettingsFromServer) {
                mUserDBAdapter.updateUserRecord(mUser);
                mSettingsFromServer = false; // reset flag
            } else {
                DrareroLog.d(TAG, "restored from db:" + userDBData);
                // restore respondent from DB
                mUser.setDatabaseRespondentID(userDBData.getDBRespondentId());
                mUser.setPaymentMethodId(userDBData.getSavedPaymentMethod());
                mUser.setPrivateZoneLatitude(userDBData.getPzLatitude());
                mUser.setPrivateZoneLongitude(userDBData.getPzLongitude());
                mUser.setPrivateZoneRadius(userDBData.getPzRadius());
                mUser.setServerDatabaseRespondentId(userDBData.getServerDBRespondentId());
            }
        } else {
            // insert new user record into DB
            long rowId = mUserDBAdapter.insertUserRecord(mUser);
            // The row id is a long narrowed to int.
            mUser.setDatabaseRespondentID((int) rowId);
        }

        DrareroLog.d(TAG, "user id: " + mUser.getDatabaseRespondentID());

        DrareroLog.d(TAG, mUser.getRespondentId() + " " + mUser.getPaymentMethod() + " " + mUser.isInternalUse() + " lat: " + mUser.getPrivateZoneLatitude() + " lon: "
                + mUser.getPrivateZoneLongitude());

        initPaymentsAndPartnerships();

        // set the user ID for the analytics
        LoginHelper loginHelper = new LoginHelper(mContext);
        // 0 means no server id is known yet, so the id stored by LoginHelper is used instead.
        if (mUser.getServerDatabaseRespondentId() == 0) {
            mUser.setServerDatabaseRespondentId(loginHelper.getServerDatabaseRespondentId());
        }

        // Registered only after the user ids above are set.
        AnalyticsManager.getInstance().getAnalyticsWrapper().setSessionWrapper(this);
    }

    /**
     * Save user record into DB after update. This method should be called after
     * user is changed.
     *
     */
    public void updateRespondentRecord() {
        mUserDBAdapter.updateUserRecord(mUser);
    }

    /**
     * Set user settings from received JSON.
     *
     * @param paymentMethod
     *            - payment method.
     * @param internalUse
     *            - internal use.
     * @param privateZoneLatitude
     *            - private zone latitude.
     * @param privateZoneLongitude
     *            - private zone longitude.
     * @param privateZoneRadius
     *            - private zone radius.
     */
    public void setUserSettings(String paymentMethod, boolean internalUse, String privateZoneLatitude, String privateZoneLongitude, String privateZoneRadius) {

        // internalUse is applied only together with a non-empty payment method. Otherwise both
        // stay unchanged.
        if (paymentMethod != null && !paymentMethod.isEmpty()) {
            mUser.setPaymentMethod(paymentMethod);
            mUser.setInternalUsage(internalUse);
        }

        // Latitude and longitude are updated only as a pair. Double.valueOf throws
        // NumberFormatException on non-numeric text, and then the flag below is not set.
        if (privateZoneLatitude != null && !privateZoneLatitude.isEmpty() && privateZoneLongitude != null && !privateZoneLongitude.isEmpty()) {
            mUser.setPrivateZoneLatitude(Double.valueOf(privateZoneLatitude));
            mUser.setPrivateZoneLongitude(Double.valueOf(privateZoneLongitude));
        }

        if (privateZoneRadius != null && !privateZoneRadius.isEmpty())
            mUser.setPrivateZoneRadius(Double.valueOf(privateZoneRadius));

        // Read by the next initRespondent, which then writes the user to the database instead of
        // restoring it.
        mSettingsFromServer = true;
    }

    /**
     * @param sessionId the session it.
     */
    public void setSessionId(String sessionId) {
        DrareroLog.d(TAG, "New session id was set. SessionID:" + sessionId);
        mSessionId = sessionId;
    }

    /**
     * Write account data into memory for later access.
     *
     * @param joinDate
     *            - user join date
     * @param nextPeymentdate
     *            - paymet date
     * @param totalEarned
     *            - money earned
     */
    public void writeAccountDateInMemory(String joinDate, String nextPeymentdate, String totalEarned) {
        // Float.parseFloat throws on null or non-numeric totalEarned before commit, so none of
        // these values is saved. The timestamp records when they were written, and commit writes
        // synchronously.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("account_join_date", joinDate);
        editor.putString("account_next_pay_date", nextPeymentdate);
        editor.putFloat("account_total_earned", Float.parseFloat(totalEarned));
        editor.putLong("account_partnership_payment_timestamp", System.currentTimeMillis());
        editor.commit();
    }

    // ICredentialsChangedModel implementation @{
    @Override
    public boolean isCredentialsChanged() {
        return mCredentialsChanged;
    }

    /**
     * Set if user's credentials were changed or not.
     *
     * @param credentialsChanged
     *            true if credentials were changed.
     */
    public void setCredentialsChanged(boolean credentialsChanged) {
        DrareroLog.d(TAG, "credentilas changed to: " + credentialsChanged);
        this.mCredentialsChanged = credentialsChanged;
    }
    // }

    /**
     * @return true if settings were changed.
     */
    public boolean isSettingChanged() {
        return mSettingChanged;
    }

    /**
     * Set if user's settings were changed or not.
     *
     * @param settingChanged
     *            true if settings were changed.
     */
    public void setSettingChanged(boolean settingChanged) {
        this.mSettingChanged = settingChanged;
    }

    /**
     * Stores the given payments and sets them on the current user.
     *
     * @param responsePayments
     *            - payments received from the server
     */
    public void setPaymentsData(List<Payment> responsePayments) {
        // Must run before the insert, because it sets the deleted-on-server flag from the incoming
        // list. The user's payments are replaced only if the insert result is above 0.
        dealDeletedChosenPaymentPartnership(responsePayments);
        long result = mPaymentDbAdapter.insertPaymentRecord(responsePayments);
        DrareroLog.d(TAG, "setPaymentsData  " + result);
        if (result > 0) {
            mUser.setPayments(responsePayments);
        }
    }

    public int getScreenDensity() {
        // 0 means unset. The field stays 0 unless setupScreenDensity stores a value through
        // setScreenDensity.
        if (mScreenDensity == 0) {
            DisplayUtil.setupScreenDensity();
        }
        return mScreenDensity;
    }

    public void setScreenDensity(int screenDensity) {
        this.mScreenDensity = screenDensity;
    }

    /**
     * Return if user opted in or not.
     *
     * @return true if user opted in.
     */
    public boolean isWSUOptIn() {
        // False until a value has been written.
        return mSharedPreferences.getBoolean("key_wsu_opt_in", false);
    }

    /**
     * Sets value that indicates if user has opted in.
     *
     * @param isWSUOptIn
     *            true of user has opted in.
     */
    public void setWSUOptIn(boolean isWSUOptIn) {
        // commit writes synchronously on the calling thread.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("key_wsu_opt_in", isWSUOptIn);
        editor.commit();
    }

    /**
     * Check if user has ever opted in.
     *
     * @return true if user has ever opted in,otherwise false;
     */
    public boolean isUserEverWSUOptIn() {
        return mSharedPreferences.getBoolean("key_wsu_opt_in_ever", false);
    }

    /**
     * Sets whether the user has ever opted in.
     *
     * @param isWSUOptIn
     *            true of user has opted in.
     */
    public void setUserEverWSUOptIn(boolean isWSUOptIn) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("key_wsu_opt_in_ever", isWSUOptIn);
        editor.commit();
    }

    /**
     * Return wsu invite code that user inserted on starting screen if he
     * insterted.
     *
     * @return code value
     */
    public String getWSUInviteCode() {
        return mWSUInviteCode;
    }

    /**
     * Sets wsu invite code value that user inserted on starting screen if he
     * insterted.
     *
     * @param code
     *            - code user inserted
     */
    public void setWSUInviteCode(String code) {
        mWSUInviteCode = code;

    }
    private void setupProfile() {
        // Requires mUser to be set. A profile is created only if missing, keyed by the respondent
        // id.
        DrareroLog.d(TAG, "setup Profile");

        Profile profile = mUser.getProfile();

        // check current profile, create it if needed.
        if (profile == null) {
            DrareroLog.d(TAG, "set new Profile");

            profile = new Profile(mContext);
            String userId = mUser.getRespondentId();

            profile.initProfile(userId);

            mUser.setProfile(profile);
        }
    }

    private void dealDeletedChosenPaymentPartnership(List<Payment> payments) {
        // May trigger a full user rebuild and initialization before reading the payment method id.
        ensureUser();
        isActivePaymentDeleted(payments, mUser.getPaymentMethodId());
    }

    private void ensureUser() {
        if (mUser == null) {
            getRespondent();
        }
    }

    /**
     * Fetches the payments from persistent storage(SQLite) and
     * set them in the current user.
     */
    private void initPaymentsAndPartnerships() {
        ensureUser();
        // Replaces the user's payments with the current database contents.
        mUser.setPayments(getPaymentsFromDatabase());
    }

    /**
     * Recreates the respondent using credentials stored by {@link LoginHelper}
     * and initializes it.
     */
    private void reCreateRespondent() {
        DrareroLog.d(TAG, "recreateRespondent");

        // get stored credentials
        LoginHelper loginHelper = new LoginHelper(mContext);

        String respondentId = loginHelper.getRespondentId();
        String password = loginHelper.getPassword();

        // create new one user with that credentials
        mUser = new User(respondentId);
        mUser.setPassword(password);

        // Runs while holding the lock from getRespondent; both methods lock this instance, and
        // Java locks are reentrant.
        initRespondent();
    }

    /**
     * Fetches the payments from persistent storage(SQLite).
     */
    private List<Payment> getPaymentsFromDatabase() {
        List<Payment> list = mPaymentDbAdapter.queryPaymentRecords();
        DrareroLog.d(TAG, "getPaymentsFromDatabase " + list.size());
        return list;
    }

    /**
     * @return respondent ID from {@link User}.
     */
    @Override
    public String getRespondentId() {
        // Unlike getUserId this never creates the user. It returns "" with no user, and
        // getDatabaseRespondentID returns -1.
        return mUser != null ? mUser.getRespondentId() : "";
    }

    /**
     * @return DB respondent from {@link User}.
     */
    @Override
    public int getDatabaseRespondentID() {
        return mUser != null ? mUser.getDatabaseRespondentID() : -1;
    }
}
