package com.drarero.android.placeprops.ui.prelogin;

import android.content.Intent;
import android.view.Window;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.ui.BaseActivity;
import com.drarero.android.placeprops.ui.geonotes.GeoNotesActivity;
import com.drarero.android.placeprops.util.analytics.AnalyticsManager;
import com.drarero.android.placeprops.util.analytics.handleinstall.FirstRunUtil;
import com.drarero.android.placeprops.util.analytics.handleinstall.IFirstRunCallback;

/**
 * Launcher. Opens the map for a logged in user, the sign in screen otherwise, and closes.
 */
public class SplashScreenActivity extends BaseActivity {

    @Override
    protected int getWindowFeature() {
        return Window.FEATURE_NO_TITLE;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.splash_screen_layout;
    }

    @Override
    protected int getTitleBarCaption() {
        return NO_CAPTION;
    }

    @Override
    protected void initActivityContent() {
        super.initActivityContent();
        FirstRunUtil.handleRunCount(this, new IFirstRunCallback() {
            @Override
            public void onFistRun() {
                AnalyticsManager.getInstance().triggerFirstRunEvent();
            }
        });

        LoginHelper loginHelper = new LoginHelper(this);
        // isFirsAfterInstal is true only on its first call, so a password kept as plain text by an
        // earlier version is encrypted once, before anything reads it.
        if (loginHelper.isFirsAfterInstal() && loginHelper.isLoggedIn()) {
            loginHelper.resetPasswordFromPlainToEncrypted();
        }

        Class<?> next = loginHelper.isLoggedIn() ? GeoNotesActivity.class : WelcomeActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
