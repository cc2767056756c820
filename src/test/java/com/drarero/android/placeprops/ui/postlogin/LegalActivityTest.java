/*
 * Robolectric test of the legal screen. For each of the two link views, tapLink clicks the first
 * URLSpan in its text and returns the address of the ACTION_VIEW intent that the click starts.
 * That address is compared with the expected page.
 */
package com.drarero.android.placeprops.ui.postlogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.drarero.android.placeprops.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Legal: the terms and privacy links open their pages.
 */
@RunWith(RobolectricTestRunner.class)
public class LegalActivityTest {

    @Test
    public void linksOpenTermsAndPrivacyPages() throws Exception {
        SignedInAccount.signedIn(1);
        LegalActivity activity = Robolectric.buildActivity(LegalActivity.class).setup().get();

        assertEquals("https://app.example/legal#terms-of-use", tapLink(activity, R.id.agreement_link));
        assertEquals("https://app.example/legal#privacy-policy", tapLink(activity, R.id.privacy_link));
    }

    /** Taps the link of the text view; returns the address of the page it opens. */
    private static String tapLink(LegalActivity activity, int id) {
        TextView link = (TextView) activity.findViewById(id);
        Spanned text = (Spanned) link.getText();
        // Expects the text to be a Spanned holding at least one URLSpan; the first one is clicked,
        // and its onClick starts the view intent recorded by the activity's shadow.
        text.getSpans(0, text.length(), URLSpan.class)[0].onClick(link);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }
}
