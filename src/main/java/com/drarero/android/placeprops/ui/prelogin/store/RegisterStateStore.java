/*
 * Persists the sign-up opt mode as a single int preference through a lazily created singleton,
 * reads it back as a RegisterMode, and picks the registration screen's title from it.
 */
package com.drarero.android.placeprops.ui.prelogin.store;

import com.drarero.android.placeprops.PlacePropsApplication;
import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.util.store.IPreferencesEditor;
import com.drarero.android.placeprops.util.store.SettingsStore;

/**
 * Store to track and persist the different opt-in/-out mode used at the signup page
 */
public class RegisterStateStore extends SettingsStore {

  private static RegisterStateStore sInstance;
  private static final String REGISTER_MODE = "register_mode";

  /**
   * Synchronized so that concurrent first calls cannot create two instances.
   */
  public static final synchronized RegisterStateStore getInstance() {
    if (sInstance == null) {
      sInstance = new RegisterStateStore();
    }
    return sInstance;
  }

  private RegisterStateStore() {
    super(PlacePropsApplication.getContext());
  }

  /**
   * The int is stored unchecked. A value other than 1, 2 or 3 is read back as OPT_OUT, and so is a
   * missing value, which reads as 0.
   */
  public void setMode(int value) {

    IPreferencesEditor editor = mPrefs.edit();
    editor.putInt(REGISTER_MODE, value);
    editor.apply();

  }

  public RegisterMode getMode() {
    int value = mPrefs.getInt(REGISTER_MODE, 0);
    return RegisterMode.getMode(value);
  }

  public int getRegisterTitleId() {
    RegisterMode mode = getMode();

    int titleId;

    // Only OPT_REQUIRED gets the opt-in title. Every other mode, including the OPT_OUT fallback
    // for unset or unknown values, shows the plain registration title.
    switch (mode) {
      case OPT_REQUIRED:
        titleId = R.string.opt_in_title;
        break;

      case OPT_IN:
      case OPT_OUT:
      default:
        titleId = R.string.registration;
        break;

    }

    return titleId;
  }

}
