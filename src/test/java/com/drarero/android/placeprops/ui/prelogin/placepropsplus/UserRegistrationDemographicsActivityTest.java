/*
 * Tests the demographics step by answering each of the six list rows with its first choice and
 * moving on to the terms screen. Each row opens a picker of its own: most are single-choice radio
 * lists, the birth year is a dialog, and the last row is a multiple-choice list closed with a done
 * button. The answers land on the respondent in SessionManager. A RESULT_OK from the terms step
 * closes this step with RESULT_OK as well.
 */
package com.drarero.android.placeprops.ui.prelogin.placepropsplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.core.model.UserDemographicsData;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

/** Registration step 3, the demographics. */
@RunWith(RobolectricTestRunner.class)
public class UserRegistrationDemographicsActivityTest {

    @Test
    public void filledDemographicsGoOnToTheTerms() {
        // The step reads and fills the session's respondent, so one is set before the activity
        // starts.
        User respondent = new User("demo" + System.nanoTime() + "@example.com");
        SessionManager.getInstance().setRespondent(respondent);
        Intent intent = new Intent().putExtra(RegisterMode.OPT_KEY, RegisterMode.OPT_IN.getValue());
        UserRegistrationDemographicsActivity activity = Robolectric.buildActivity(
                UserRegistrationDemographicsActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.demographics_listview);
        View options = activity.findViewById(R.id.demographics_category_view);

        // gender, education, income, birth year, ethnicity, race: each row's first answer
        for (int row = 0; row < 6; row++) {
            // Rows are laid out again on each pass so that getChildAt finds the current row views
            // after the previous answer.
            shadowOf(list).populateItems();
            list.getChildAt(row).findViewById(R.id.category_value).performClick();
            if (row == 3) {
                // the year picker starts at the youngest allowed year
                AppProcess.confirmDialog();
            } else if (row == 5) {
                // The last row takes several answers: tick the first box, then close the list with
                // done.
                options.findViewById(R.id.checkbox_item).performClick();
                options.findViewById(R.id.btn_done).performClick();
            } else {
                options.findViewById(R.id.radio_button).performClick();
            }
        }
        activity.findViewById(R.id.title_close_button).performClick();

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TermsAcceptanceRegisterActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(289, next.requestCode);
        assertEquals(RegisterMode.OPT_IN.getValue(), next.intent.getIntExtra(RegisterMode.OPT_KEY, 0));
        UserDemographicsData demographics = SessionManager.getInstance().getRespondent().getDemographics();
        // Confirming the year picker unchanged stores the youngest allowed birth year, which is
        // the current year minus 13, as a string. The test computes it the same way, so it holds
        // in any year.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 13), demographics.getAge());
        assertEquals(activity.getResources().getStringArray(R.array.gender_array)[0], demographics.getGender());
        assertEquals(activity.getResources().getStringArray(R.array.education_array)[0], demographics.getEducation());

        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
