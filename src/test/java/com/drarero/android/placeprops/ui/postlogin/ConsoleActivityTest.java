/*
 * Robolectric test of the console screen. It writes one line into the ConsoleWriter log file on
 * mounted external storage, opens the screen and waits for the line in the text view. It then
 * clicks clear and checks that the file is gone and the text is blank.
 */
package com.drarero.android.placeprops.ui.postlogin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.utils.ConsoleWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ConsoleActivityTest {

    /** The console shows the ConsoleWriter log file; "clear" deletes it. */
    @Test
    public void showsTheLogFileAndClearsIt() throws IOException {
        // Reports external storage as mounted before the log file is created under ConsoleWriter's
        // external directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File log = new File(ConsoleWriter.getExternalDir(), ConsoleWriter.PATH + "/" + ConsoleWriter.CONFIG_FILE);
        // mkdirs creates the log's folders, which a fresh test environment may lack, so the
        // FileWriter can open the file.
        log.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(log)) {
            out.write("\n12:00:00 : 12:00:00 ,12:00:05 ,Success: 52.1/4.3,5\r\n");
        }

        ConsoleActivity activity = Robolectric.buildActivity(ConsoleActivity.class).setup().get();
        final TextView text = (TextView) activity.findViewById(R.id.gps_text);
        AppProcess.waitFor(() -> text.getText().toString().contains("Success: 52.1/4.3,5"));

        activity.findViewById(R.id.console_button_clear_logs).performClick();
        assertFalse(log.exists());
        assertTrue(text.getText().toString().trim().isEmpty());
    }
}
