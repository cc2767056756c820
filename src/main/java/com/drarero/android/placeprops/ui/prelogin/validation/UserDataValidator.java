/*
 * Checks the sign-up e-mail and the two password fields. Only when they pass does it store a new
 * respondent with those credentials in the session and start a background check for an existing
 * respondent. The listener is told when that check starts and is handed to the check task along
 * with the task holder. It also resolves string resources for error text.
 */
package com.drarero.android.placeprops.ui.prelogin.validation;

import android.content.Context;
import android.widget.EditText;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.io.tasks.CheckRespondentTask;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.utils.StringUtil;

public class UserDataValidator {

  private IDataValidateListener mValidator;
  private ITaskHolder mHolder;
  private Context mContext;

  public UserDataValidator(Context context, IDataValidateListener validator, ITaskHolder holder) {
    mValidator = validator;
    mContext = context;
    mHolder = holder;
  }

  public void validateUserMailAndPassword(EditText mail, EditText pwd1, EditText pwd2) {

    // When validation fails, nothing is stored and no check is started.
    if (validateUserInput(mail, pwd1, pwd2)) {
      User respondent = new User(mail.getText().toString());
      String password = pwd1.getText().toString();
      respondent.setPassword(password);
      // The respondent is placed in the session before the check task runs.
      SessionManager.getInstance().setRespondent(respondent);
      mValidator.onStartDataValidation();
      checkForExistingRespondent();
    }
  }

  private boolean validateUserInput(EditText mail, EditText pwd1, EditText pwd2) {
    boolean valid = true;
    // The mail is checked first, and passwords are only checked once it passes. A bad mail
    // therefore hides any password problem until the mail is fixed.
    if (!StringUtil.validateMail(mail.getText().toString())) {
      mail.setError(mValidator.getString(R.string.email_validation_error_prompt));
      valid = false;
    } else {
      valid = StringUtil.validatePasswords(pwd1, pwd2, mContext);
    }
    return valid;
  }

  private void checkForExistingRespondent() {
    CheckRespondentTask checker = new CheckRespondentTask(mValidator, mHolder);
    checker.execute();
  }

  public interface IDataValidateListener {
    void onStartDataValidation();

    void onBaseDataCheckFail(String cause);

    void onBaseDataCheckSuccess();

    String getString(int resId);
  }
}
