/*
 * Common base for the app's activities. onCreate requests a window feature, sets the subclass
 * layout and fills in a custom title bar, then calls the empty hooks initControls(Bundle),
 * initControls, setupControls and initActivityContent in that order for subclasses to override.
 * While resumed, it listens for an "action_close_activity" broadcast that finishes it, reports
 * foreground state to analytics and the Facebook app-events logger, and may announce a foreground
 * interaction through a local broadcast. It also hides the soft keyboard when a tap lands outside
 * the focused text field, and it finishes itself when a child started with
 * NEXT_ACTIVITY_REQUEST_CODE returns RESULT_OK.
 */
package com.drarero.android.placeprops.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.status.UserActionSettingsStore;
import com.drarero.android.placeprops.util.analytics.foreground.ForegroundManager;
import com.drarero.android.placeprops.util.config.AppConfig;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.facebook.AppEventsLogger;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends FragmentActivity {
    /*
     * The request code to send to the current task if the current task jumps
     * into a new one.
     */
    public static final int NEXT_ACTIVITY_REQUEST_CODE = 2;

    /**
     * Request and result codes shared by subclasses. All the values differ, so onActivityResult
     * can tell them apart.
     */
    public static final int NEW_GEONOTE_ITEM = 4;

    public static final int GEONOTE_PERSON_ATTRIBUTE_REQUEST_CODE = 5;

    public static final int NEW_GEONOTE_TEXT_ATTRIBUTE = 6;

    public static final int CHANGE_PASSWORD_REQUEST_CODE = 21;

    public static final int OPEN_SETINGS_REQUEST_CODE = 23;

    public static final int CHANGE_MAIL_REQUEST_CODE = 22;

    public static final int LOCK_VERSION_RESULT_CODE = 24;

    public static final int NO_CAPTION = -1;

    public static final String GPS_OR_NETWORK = "gps_or_network";

    private static final String TAG = BaseActivity.class.getSimpleName();

    protected abstract int getContentViewId();

    protected TextView mCaption;

    private Button mBackButton;
    /**
     * Activity receiver for general purpose.
     */
    private BaseActivityReceiver mBaseActivityReceiver = null;
    /**
     * {@link IntentFilter} for receiver.
     */
    private IntentFilter mIntentFilter;
    /**
     * Title right button.
     */
    protected Button mTitleRightButton;

    /**
     * user action settings store.
     */
    private UserActionSettingsStore mUASettingsStore;
    private View mTitleBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because the platform throws if a
        // feature is requested after content is added.
        requestWindowFeature(getWindowFeature());
        setContentView(getContentViewId());
        // Title setup comes after setContentView so the title views can be found, and before the
        // hooks so subclasses see mCaption and the title buttons already wired.
        setupActionBar();
        // The store and the filter must exist before onResume, which reads the store and registers
        // the receiver with mIntentFilter.
        mUASettingsStore = new UserActionSettingsStore(this);
        mIntentFilter = new IntentFilter("action_close_activity");
        initControls(savedInstanceState);
        initControls();
        setupControls();
        initActivityContent();

    }

    protected void initControls(Bundle aSavedInstance) {

    }

    protected void initControls() {

    }

    protected void setupControls() {

    }

    protected void initActivityContent() {

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        DrareroLog.i("Result", "base code resultCode " + resultCode + " " + getClass());
        // A child started with NEXT_ACTIVITY_REQUEST_CODE that returns RESULT_OK makes this
        // activity pass RESULT_OK to its own caller and finish, so each activity in such a chain
        // closes in turn.
        if (requestCode == NEXT_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Register for any action here.
        if (mBaseActivityReceiver == null) {
            mBaseActivityReceiver = new BaseActivityReceiver();
            // This is a context-wide registration, unlike the LocalBroadcastManager used for the
            // foreground interaction, so the close action must be sent as a normal broadcast.
            this.registerReceiver(mBaseActivityReceiver, mIntentFilter);
        }
        sendUIInteractionBroadcastIfNeeded();
        //for facebook convensions
        AppEventsLogger.activateApp(this, getString(R.string.app_id));
        ForegroundManager.getInstance(this).startSession(this);

    }

    @Override
    protected void onPause() {
        if (mBaseActivityReceiver != null) {
            this.unregisterReceiver(mBaseActivityReceiver);
            mBaseActivityReceiver = null;
        }
        //end session
        AppEventsLogger.deactivateApp(this, getString(R.string.app_id));
        // Stop session for analytics
        ForegroundManager.getInstance(this).endSession(this);
        super.onPause();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font handling to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before dispatching because the touch may move it, so the keyboard logic
        // runs only if an EditText had focus when the event arrived.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);
        if (v instanceof EditText) {
            View w = getCurrentFocus();
            if (w != null) {
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                // Converts the raw screen point into the focused view's parent coordinates:
                // subtracting the view's screen origin gives a view-local point, and adding
                // getLeft or getTop shifts it to the frame used by the bounds test. Example: a
                // view at screen x 100 with left 20 and a touch at raw x 50 gives x = 50 + 20 -
                // 100 = -30, which is less than 20, so the keyboard hides.
                float x = event.getRawX() + w.getLeft() - scrcoords[0];
                float y = event.getRawY() + w.getTop() - scrcoords[1];
                // Only a finger lift outside those bounds hides the keyboard, so taps inside the
                // field leave it open.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && (x < w.getLeft() || x >= w.getRight()
                        || y < w.getTop() || y > w.getBottom())
                        ) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
            }
        }
        return ret;
    }

    protected int getWindowFeature() {
        return Window.FEATURE_CUSTOM_TITLE;
    }

    protected void setupCustomActionBar() {
        // setFeatureInt swaps in the layout from setTitleBar and only has effect when
        // FEATURE_CUSTOM_TITLE was requested, which setupActionBar checks first.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, setTitleBar());
    }

    protected int setTitleBar() {
        return R.layout.title_bar_layout;
    }

    protected void initTitleControls() {
        mTitleBar = findViewById(R.id.title);
        mCaption = (TextView) findViewById(R.id.title_text);
        mTitleRightButton = (Button) findViewById(R.id.title_close_button);
        mBackButton = (Button) findViewById(R.id.title_back_button);
    }

    protected void setUpTitleControls() {
        if (mCaption != null) {
            mCaption.setText(getTitleBarCaption());
            // A subclass that returns non-empty text from getTitleBarCaptionText overrides the
            // resource caption set just above.
            if (!TextUtils.isEmpty(getTitleBarCaptionText())) {
                mCaption.setText(getTitleBarCaptionText());
            }
        }
        if (mTitleRightButton != null) {
            mTitleRightButton.setText(getTitleRightButtonLabel());
            mTitleRightButton.setOnClickListener(getTitleRightButtonListener());
        }
        if (mBackButton != null) {
            mBackButton.setOnClickListener(getTitleLeftButtonListener());
        }
    }

    protected void setActionBarTitleText(String aTitle) {
        if (mCaption != null) {
            // Null or empty titles are ignored, so the current caption stays.
            if (!TextUtils.isEmpty(aTitle)) {
                mCaption.setText(aTitle);
            }
        }
    }

    protected abstract int getTitleBarCaption();

    protected String getTitleBarCaptionText() {
        return getString(R.string.empty_string);
    }

    protected int getTitleRightButtonLabel() {
        return R.string.close;
    }

    /**
     * This and the showTitle methods below need the views found by initTitleControls, so they only
     * work when getWindowFeature returns FEATURE_CUSTOM_TITLE.
     */
    protected void initTitleVisibility() {
        showTitleRightButton(false);
        showTitleBackButton(false);
    }

    /**
     * Leave only a logo on the left side.
     */
    protected void showTitleLogo() {
        showTitleRightButton(false);
        showTitleBackButton(false);
        showTitleCaption(false);
    }

    /**
     * Show title caption.
     *
     * @param show : <code>true</code> to visible, <code>false</code> otherwise.
     */
    protected void showTitleCaption(boolean show) {
        mCaption.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * Show title close button.
     *
     * @param show : <code>true</code> to visible, <code>false</code> otherwise.
     */
    protected void showTitleRightButton(boolean show) {
        mTitleRightButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void showTitleBackButton(boolean show) {
        mBackButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected View.OnClickListener getTitleLeftButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                // The hook runs before finish, so subclasses can act, for example call setResult,
                // while the activity is still open.
                onBackArrowPressed();
                finish();
            }
        };
    }

    protected View.OnClickListener getTitleRightButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                finish();
            }
        };
    }

    private void setupActionBar() {
        // Subclasses that return another feature from getWindowFeature skip the title bar
        // entirely, which leaves mCaption and the title buttons null.
        if (getWindowFeature() == Window.FEATURE_CUSTOM_TITLE) {
            setupCustomActionBar();
            initTitleControls();
            setUpTitleControls();
        }
    }

    protected void onBackArrowPressed() {

    }

    protected UserActionSettingsStore getUAStore() {
        return mUASettingsStore;
    }

    private void sendUIInteractionBroadcastIfNeeded() {
        // A broadcast goes out only when both the user-action store and the member config enable
        // it. LocalBroadcastManager delivers it only to receivers in this process.
        if (mUASettingsStore.isAppToFGStateEnabled()
                && AppConfig.getInstance().getMemberConfig().isGFRemoveOnForegroundEnabled()) {


            DrareroLog.d(TAG, "sendUIInteractionBroadcast");
            final Intent changeDutyIntent = new Intent("com.drarero.android.placeprops.core.BackgroundAction.FOREGROUND_INTERACTION");
            LocalBroadcastManager.getInstance(this).sendBroadcast(changeDutyIntent);
        }
    }

    private class BaseActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context aContext, Intent aIntent) {
            final String action = aIntent.getAction();
            // Any activity of this type that is resumed at the time finishes on this broadcast,
            // because paused ones have already unregistered.
            if (action.equals("action_close_activity")) {
                finish();
            }
        }
    }


}
