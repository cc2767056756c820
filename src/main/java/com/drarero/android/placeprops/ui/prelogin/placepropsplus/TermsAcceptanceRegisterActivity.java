/*
 * Final page of the four-page Plus registration. It opens ToursActivity, flagged as a registration
 * or an opt-in according to the register mode in the launching intent's extras, and forwards all
 * of those extras.
 */
package com.drarero.android.placeprops.ui.prelogin.placepropsplus;

import android.content.Intent;
import android.os.Bundle;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.postlogin.tour.ToursActivity;
import com.drarero.android.placeprops.ui.prelogin.BaseTermsAcceptanceRegisterActivity;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterMode;

/**
 * Step 4 of user registration for Place Props PLUS plan: Terms and conditions
 */
public class TermsAcceptanceRegisterActivity extends BaseTermsAcceptanceRegisterActivity {

    @Override
    protected String getFlurryTrackName() {
        return getString(R.string.registration_terms_acceptance);
    }

    @Override
    protected void openNextScreen() {
        Intent intent = new Intent(TermsAcceptanceRegisterActivity.this, ToursActivity.class);
        Bundle b = getIntent().getExtras();
        // Defaults to OPT_IN when there are no extras or no "opt_key" entry.
        int mode = RegisterMode.OPT_IN.getValue();
        if (b != null) {
            mode = b.getInt("opt_key", RegisterMode.OPT_IN.getValue());
        }
        RegisterMode optMode = RegisterMode.getMode(mode);
        // Every mode except OPT_REQUIRED, including the OPT_IN default, marks the user as
        // registering; only OPT_REQUIRED sets opt_in_user.
        if (!RegisterMode.OPT_REQUIRED.equals(optMode)) {
            intent.putExtra("register_user", true);
        } else if (RegisterMode.OPT_REQUIRED.equals(optMode)) {
            intent.putExtra("opt_in_user", true);
        }
        if (b != null) {
            // The extras are copied after the flags, so an incoming extra with the same key
            // replaces that flag.
            intent.putExtras(b);
        }
        startActivity(intent);
    }

    @Override
    protected int getCurrrentPageNumber() {
        // Reports page 4 of 4 to the base registration screen.
        return BasePlacePropsPlusRegisterActivity.AGREEMENT_PAGE;
    }

    @Override
    protected int getPagesCount() {
        return BasePlacePropsPlusRegisterActivity.PLACE_PROPS_PLUS_REGISTER_PAGES_COUNT;
    }
}
