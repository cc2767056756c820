package com.drarero.android.placeprops.ui.tests;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.io.tasks.SignUpTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.testsupport.Backend;
import com.drarero.android.placeprops.ui.geonotes.GeoNotesActivity;
import com.drarero.android.placeprops.ui.prelogin.WelcomeActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Test helper: an opted-in account signed up with the app's SignUpTask (invite code) and signed in
 * through the sign-in screen, as a user does.
 */
public final class AppAccount {

    public static final String PASSWORD = "secret12";
    private static final AtomicLong COUNTER = new AtomicLong();

    private AppAccount() {
    }

    /** Signs a new account up and in; returns its e-mail address. */
    public static String signUpAndSignIn() {
        Backend.server();
        return signUpAndSignIn("tester" + System.nanoTime() + COUNTER.incrementAndGet() + "@example.com");
    }

    /** Signs the account of this new e-mail address up and in (the server must run); returns the address. */
    public static String signUpAndSignIn(String email) {

        User user = new User(email);
        user.setPassword(PASSWORD);
        SessionManager.getInstance().setRespondent(user);
        SessionManager.getInstance().setWSUInviteCode("WSU2014");
        final AtomicBoolean signedUp = new AtomicBoolean();
        new SignUpTask(new ExecuteListener<String>() {
            @Override
            public void onExecute(String data) {
                signedUp.set(true);
            }
        }, null).execute();
        AppProcess.waitFor(signedUp::get);
        signIn(email);
        return email;
    }

    /** Signs the account in on the sign-in screen, as a user does. */
    public static void signIn(String email) {
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((EditText) welcome.findViewById(R.id.welcome_email)).setText(email);
        ((EditText) welcome.findViewById(R.id.welcome_password)).setText(PASSWORD);
        welcome.findViewById(R.id.welcome_sign_in_button).performClick();
        AppProcess.waitFor(() -> {
            Intent next = shadowOf(welcome).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(GeoNotesActivity.class.getName());
        });
    }

    /** The texts shown by a dialog's views, joined by new lines. */
    public static String texts(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
