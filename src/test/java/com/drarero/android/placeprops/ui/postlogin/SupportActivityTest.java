/*
 * A Robolectric test of SupportActivity for a signed-in account: it checks the shown app version
 * and that tapping the support address starts a chooser wrapping an e-mail intent with the
 * expected recipient and subject.
 */
package com.drarero.android.placeprops.ui.postlogin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.drarero.android.placeprops.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Support: the support address opens an e-mail to it; the app version is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

    @Test
    public void addressOpensEmailToSupport() throws Exception {
        // Called for its side effects alone: a fresh app process and a signed-in account before
        // the screen is built.
        SignedInAccount.signedIn(1);
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();

        assertEquals("App version: 1.0",
                ((TextView) activity.findViewById(R.id.support_app_version)).getText().toString());
        activity.findViewById(R.id.support_mail_textview_mail).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real e-mail intent in EXTRA_INTENT, so the recipient and subject
        // are read from that inner intent, not from the chooser.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] {"support@app.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("PlaceProps support request", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
