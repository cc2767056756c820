package com.drarero.android.placeprops.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.drarero.android.placeprops.R;

import java.util.regex.Pattern;

public class StringUtil {

    public static final char PACKAGE_SEPARATOR = '.';
    public static final String VALID_EMAIL_REGEXP = "^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+";
    /**
     * Five digits with an optional dash and four digits: "12345" and "12345-6789" match, "1234"
     * does not.
     */
    public static final String VALID_ZIP_CODE_REGEXP = "^\\d{5}(-\\d{4})?$";

    /**
     * Validates the e-mail address.
     *
     * @param mail
     *         the mail to validate.
     * @return true if it is a valid mail, otherwise false.
     */
    public static boolean validateMail(final String mail) {
        // The pattern is recompiled on every call, and a null mail throws from matcher.
        Pattern pattern = Pattern.compile(VALID_EMAIL_REGEXP);
        return pattern.matcher(mail).matches();
    }

    /**
     * Validates the zip code.
     *
     * @param zipCode
     *         the zip code to validate.
     * @return true if it is a valid zip code, otherwise false.
     */
    public static boolean validateZipCode(final String zipCode) {
        Pattern pattern = Pattern.compile(VALID_ZIP_CODE_REGEXP);
        return pattern.matcher(zipCode).matches();
    }

    /**
     * The two-field check runs first, so its error wins; only then is a new password equal to the
     * current one rejected.
     */
    public static boolean validatePasswords(
            final EditText currentPassword,
            final EditText passwordEditText,
            final EditText confirmPasswordEditText,
            final Context context) {

        boolean passVerified = false;
        boolean isNewPasswordsCorrect = validatePasswords(passwordEditText, confirmPasswordEditText, context);

        if (isNewPasswordsCorrect) {
            String currentPasswordText = currentPassword.getText().toString();
            String newPasswordText = passwordEditText.getText().toString();

            if (currentPasswordText.equals(newPasswordText)) {
                passwordEditText.setError(context.getString(R.string.new_password_must_to_be_different_from_current));
                passwordEditText.requestFocus();
            }
            else {
                passVerified = true;
            }
        }

        return passVerified;
    }

    /**
     * Validates that passwords aren't empty and are the same.
     *
     * @param passwordEditText
     *         the password edit text object.
     * @param confirmPasswordEditText
     *         the edit text which holds confirmation password.
     * @param context
     *         to get resources.
     * @return true if passwords correct, otherwise false.
     */
    public static boolean validatePasswords(final EditText passwordEditText,
            final EditText confirmPasswordEditText,
            final Context context) {

        boolean passVerified = false;
        String password = passwordEditText.getText().toString();
        String confirmedPassword = confirmPasswordEditText.getText().toString();

        // Checks stop at the first failure, which alone gets the error and focus. The order is
        // empty password, empty confirmation, mismatch, then length.
        if (TextUtils.isEmpty(password)) {
            passwordEditText.setError(context.getText(R.string.password_empty_error_prompt));
            passwordEditText.requestFocus();
        }
        else if (TextUtils.isEmpty(confirmedPassword)) {
            confirmPasswordEditText.setError(context.getText(R.string.password_empty_error_prompt));
            confirmPasswordEditText.requestFocus();
        }
        else if (!password.equals(confirmedPassword)) {
            confirmPasswordEditText.setError(context.getText(R.string.confirm_password_error_prompt));
            confirmPasswordEditText.requestFocus();
        }
        else if (password.length() < 6) {
            passwordEditText.setError(context.getText(R.string.password_shorter_that_six_error_prompt));
            passwordEditText.requestFocus();
        }
        else {
            passVerified = true;
        }

        return passVerified;
    }

    /**
     * NaN becomes an empty string; infinities still print as "Infinity".
     */
    public static String formatFloat(float num) {
        return Float.isNaN(num) ? "" : Float.toString(num);
    }

    public static String formatDouble(double num) {
        return Double.isNaN(num) ? "" : Double.toString(num);
    }

    /**
     * Note the argument order: prefix first, then the string searched.
     */
    public static boolean startsWithIgnoreCase(String prefix, String string) {
        return prefix.length() <= string.length() ? string.regionMatches(true, 0, prefix, 0, prefix.length()) : false;
    }

    public static String ensureValue(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
