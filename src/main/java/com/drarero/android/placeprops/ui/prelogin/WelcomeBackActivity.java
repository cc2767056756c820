package com.drarero.android.placeprops.ui.prelogin;

import android.os.Bundle;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.dialog.MessageDialogBuilder;
import com.drarero.android.placeprops.utils.Constants;

/**
 * Sign in screen opened after the server ended the login (SettingsAndCredentialsOnServerHandler).
 * It first tells why: credentials changed on the server, or an error.
 */
public class WelcomeBackActivity extends WelcomeActivity {

    @Override
    protected int getTitleBarCaption() {
        return R.string.welcome_back_title;
    }

    @Override
    protected String getFlurryTrackName() {
        return getString(R.string.welcome_back_sc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown once, not again when the screen is recreated.
        if (savedInstanceState == null) {
            showReasonDialog();
        }
    }

    private void showReasonDialog() {
        if (getIntent().getBooleanExtra(Constants.SHOULD_SHOW_CREDENTIALS_CHANGED_DIALOG, false)) {
            new MessageDialogBuilder(this).showMessageDialog(R.string.server_credentials_changed, null);
        } else if (getIntent().getBooleanExtra(Constants.SHOULD_SHOW_ERROR_DIALOG, false)) {
            new MessageDialogBuilder(this).showMessageDialog(R.string.welcome_back_error_text, null);
        }
    }
}
