/*
 * Persists one respondent's login state in the preferences that SettingsStore provides: the
 * identifier value, the encrypted password, the server database id, the logged-in and remember
 * flags, and the base URL that was active when they were written. Reading the logged-in or
 * remember flag also compares that stored base URL with RequestUrlConstants.BASE_URL, so a build
 * pointing at another server sees the user as logged out. Passwords pass through CryptingHelper on
 * write and read. removeSettings wipes the stored credentials and resets the state held in
 * SessionManager and GeonoteManager.
 */
package com.drarero.android.placeprops.helper;

import android.content.Context;
import android.text.TextUtils;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.geonote.GeonoteManager;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;
import com.drarero.android.placeprops.util.store.IPreferencesEditor;
import com.drarero.android.placeprops.util.store.SettingsStore;
import com.drarero.android.placeprops.utils.DrareroLog;

/**
 * Helper class for user credential save/reload
 * 
 */
public class LoginHelper extends SettingsStore {

  /**
   * Key of the marker that isFirsAfterInstal reads. It is stored as a string rather than a boolean
   * so that the DEFAULT_VALUE sentinel can tell "never written" apart from "false".
   */
  private static final String KEY_IS_PASSWORD_PLAIN_TEXT = "is_password_plain_text";
  private static final String KEY_IS_PASSWORD_PLAIN_TEXT_DEFAULT_VALUE = "false";
  private static final String DEFAULT_VALUE = "default_value";

  /**
   * Builds a throwaway helper from the context and commits the id at once, for callers that hold
   * no instance.
   */
  public static void saveUserId(long id, Context context){
    LoginHelper loginHelper = new LoginHelper(context);
    loginHelper.setServerDatabaseRespondentId(id);
  }

  public LoginHelper(Context context) {
    super(context);
  }

  /**
   * Get User ID
   * 
   */
  public String getRespondentId() {
    return mPrefs.getString("respondent_email", "");
  }

  /**
   * Get user password
   * 
   */
  public String getPassword() {
    // Decryption failures are logged and yield an empty string instead of propagating, so callers
    // cannot tell a failed decrypt from no stored password.
    String encryptedPassword = mPrefs.getString("respondent_password", "");

    String decryptedPassword = "";

    try {
      decryptedPassword = CryptingHelper.decrypt(encryptedPassword);
    } catch (Exception e) {
      DrareroLog.w("LoginHelper", "get password exception " + e.toString());
    }

    return decryptedPassword;
  }

  /**
   * check if user already logged in
   * 
   */
  public boolean isLoggedIn() {
    // True only when the flag was committed as true and the stored base URL still matches the
    // current one. A base URL that was never stored counts as matching.
    return mPrefs.getBoolean("respondent_logged_in", false) && isTheSameURL();
  }

  public boolean isLoginRemembered() {
    return mPrefs.getBoolean("respondent_save_credentials", false) && isTheSameURL();
  }

  /**
   * Set User Id
   * 
   */
  public void setRespondentId(String mail) {
    IPreferencesEditor editor = mPrefs.edit();
    editor.putString("respondent_email", mail);
    // The base URL is saved together with the identifier so that isTheSameURL can later detect a
    // change of server.
    String baseURL = RequestUrlConstants.BASE_URL;
    editor.putString("base_url", baseURL);
    editor.commit();
  }

  private boolean isTheSameURL() {
    String baseURL = mPrefs.getString("base_url", "");
    // Example: an empty stored URL gives true, and a stored URL equal to BASE_URL gives true. Any
    // other stored URL gives false, which also makes isLoggedIn and isLoginRemembered false.
    return TextUtils.isEmpty(baseURL) ? true : TextUtils.equals(baseURL, 
        RequestUrlConstants.BASE_URL);
  }

  /**
   * Set user password
   * 
   */
  public boolean setPassword(String password) {
    IPreferencesEditor editor = mPrefs.edit();

    String encryptedPassword;
    try {
      // Nothing is written when encryption throws, so a previously stored password stays in place
      // and the caller gets false.
      encryptedPassword = CryptingHelper.encrypt(password);
    } catch (Exception e) {
      DrareroLog.e("LoginHelper", "set password exception " + e.toString());
      return false;
    }

    editor.putString("respondent_password", encryptedPassword);
    editor.commit();

    return true;
  }

  /**
   * Sets database id for current user
   * 
   */
  public void setServerDatabaseRespondentId(long id) {
    IPreferencesEditor editor = mPrefs.edit();
    editor.putLong("server_database_respondent_id", id);
    editor.commit();
  }

  /**
   * Returns database id of current respondent
   * 
   */
  public long getServerDatabaseRespondentId() {
    return mPrefs.getLong("server_database_respondent_id", 0);
  }

  /**
   * Set logged in state and store the current base URL
   * 
   */
  public void setLoggedIn(boolean value) {
    IPreferencesEditor editor = mPrefs.edit();
    editor.putBoolean("respondent_logged_in", value);
    // Refreshing base_url here ties the logged-in flag to the server that was current when the
    // flag was set.
    editor.putString("base_url", RequestUrlConstants.BASE_URL);
    editor.commit();
  }

  /**
   * Set whether login credentials should be remembered
   * 
   */
  public void setLoginRemembered(boolean remember) {
    IPreferencesEditor editor = mPrefs.edit();
    editor.putBoolean("respondent_save_credentials", remember);
    editor.commit();
  }

  /**
   * Sets default values for preference removes email if don't need to remember it and removes
   * password in all circumstances
   * 
   */
  public void removeSettings() {
    IPreferencesEditor editor = mPrefs.edit();
    editor.putBoolean("respondent_logged_in", false);
    // isLoginRemembered reads committed preferences, which this pending edit does not touch. The
    // remember choice and the base URL check therefore apply as they stood before this call.
    if (!isLoginRemembered()) {
      editor.putString("respondent_email", "");
    }
    editor.putString("respondent_password", "");
    editor.putLong("server_database_respondent_id", 0);
    editor.commit();
    // In-memory session and geonote state is reset only after the preferences commit.
    SessionManager.getInstance().setRespondent(null);
    GeonoteManager.getInstance().clear();
    SessionManager.getInstance().setWSUOptIn(false);
    SessionManager.getInstance().setUserEverWSUOptIn(false);
  }

  /**
   * Resets password from plain text to encrypted form
   * 
   */
  public void resetPasswordFromPlainToEncrypted() {
    IPreferencesEditor editor = mPrefs.edit();
    // Whatever is currently stored is treated as plain text and replaced by its encrypted form, so
    // calling this on an already encrypted value encrypts it a second time. If encryption throws,
    // the initial empty string is stored and the previous value is gone.
    String palinPassword = mPrefs.getString("respondent_password", "");

    String encryptedPassword = "";

    try {
      encryptedPassword = CryptingHelper.encrypt(palinPassword);
    } catch (Exception e) {
      DrareroLog.w("LoginHelper", "set password exception " + e.toString());
    }

    editor.putString("respondent_password", encryptedPassword);
    editor.commit();
  }

  /**
   * Checking id this first login after instal
   * 
   */
  public boolean isFirsAfterInstal() {
    // On the first call the key is absent and DEFAULT_VALUE comes back, so result is true. The
    // call then writes "false", so every later call reads "false" and returns false. Calling this
    // method is itself what ends the first-run state.
    boolean result = mPrefs.getString(KEY_IS_PASSWORD_PLAIN_TEXT, DEFAULT_VALUE).equals(
        DEFAULT_VALUE);

    IPreferencesEditor edit = mPrefs.edit();
    edit.putString(KEY_IS_PASSWORD_PLAIN_TEXT, KEY_IS_PASSWORD_PLAIN_TEXT_DEFAULT_VALUE);
    edit.commit();

    return result;

  }
}
