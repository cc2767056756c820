/*
 * Shows the text of the log file kept by ConsoleWriter in a scrolling view, and lets the user
 * email that file or delete it. Reading runs on a plain background thread through LogsLoader,
 * which reports through the private ILogsListener callbacks. Log text is posted back to the UI
 * thread and scrolled to the end, while either of two known error strings becomes a dialog. A
 * local broadcast receiver, built in initControls and registered only between onResume and
 * onPause, reloads the log whenever the console-update action is sent. setupControls uses the
 * views assigned in initViews, so it depends on initControls having run first.
 */
package com.drarero.android.placeprops.ui.postlogin;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.ui.BaseActivity;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.ConsoleWriter;

/**
 * Activity to display logs
 */
public class ConsoleActivity extends BaseActivity {

    private Button mSendLogsButton;
    private Button mClearLogsButton;
    private BroadcastReceiver mUpdateUIReceiver;
    private ScrollView mTextContainer;
    private TextView mConsoleText;

    /**
     * Recipient list passed as the EXTRA_EMAIL array of the send intent.
     */
    private static final String[] EMAIL_ADDRESS_TO_SEND_LOGS = {"developer1@company.example", "developer2@company.example"};

    @Override
    protected int getTitleBarCaption() {
        return R.string.console;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.console_screen_layout;
    }
    @Override
    protected void onPause (){
        super.onPause();

        // Pairs with the registration in onResume, so the receiver gets no updates while the
        // screen is in the background.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateUIReceiver);

    }
    @Override
    protected void onResume (){
        super.onResume();

        // The action string must match the sender's exactly, or no reload ever happens.
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateUIReceiver,
                new IntentFilter("com.drarero.android.placeprops.ACTION_UPDATE_CONSOLE_SCREEN"));

    }

    @Override
    protected void initControls() {
        super.initControls();

        // Built here so that onResume has a non-null receiver to register.
        initUpdateUIBroadcastReceiver();

        showTitleRightButton(false);

        initViews();

    }

    @Override
    protected void setupControls () {
        super.setupControls();

        // Initial load; later loads come from the broadcast receiver.
        refreshData();

        mSendLogsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLogs();
            }
        });

        mClearLogsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clearLogs();

            }
        });
    }

    /**
     * Init UI controls
     */
    private void initViews() {

        mSendLogsButton = (Button) findViewById(R.id.console_button_send_logs);
        mClearLogsButton = (Button) findViewById(R.id.console_button_clear_logs);
        mTextContainer = (ScrollView) findViewById(R.id.gpsTextContainer);
        mConsoleText = (TextView) findViewById(R.id.gps_text);

    }

    /**
     * Define BroadcastReceiver to update activity UI
     */
    private void initUpdateUIBroadcastReceiver() {
        mUpdateUIReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DrareroLog.d("Activity Recognition", "broadcast update has received");
                // Each broadcast starts a new loader thread, so several can overlap and the one
                // that finishes last sets the text.
                refreshData();
            }
        };
    }

    /**
     * Load logs asynchronously
     */
    private void refreshData() {
        // A new loader and listener are made for each refresh, so no state carries over between
        // loads.
        LogsLoader loaderTask = new LogsLoader();

        loaderTask.setListener(new ILogsListener() {

            @Override
            public void onLogReadingSuccess(String logContent) {
                // Runs on the loader thread; onLogsReceived moves the work to the UI thread.
                onLogsReceived(logContent);
            }

            @Override
            public void onLogReadingFailed(final String errorMessage) {
                // The failure callback also arrives on the loader thread, and the dialog has to be
                // shown on the UI thread, unless the user has left the screen by then.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            showErrorDialog(errorMessage);
                        }
                    }
                });
            }
        });
        // The thread is not tied to the activity lifecycle, so a callback can arrive after the
        // screen has closed.
        new Thread(loaderTask).start();
    }

    /**
     * Show error dialog
     */
    private void showErrorDialog(String errorMessage) {
        new AlertDialog.Builder(ConsoleActivity.this).setMessage(errorMessage)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                        public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Fill TextView with loaded logs.
     * @param logs - content of log file
     */
    private void onLogsReceived(final String logs) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The whole file replaces the previous text on each load.
                mConsoleText.setText(logs);

                //scroll to bottom
                mTextContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        mTextContainer.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        });
    }

    /**
     * Send logs to developers. Logs send as attachment.
     */
    private void sendLogs() {

        // The respondent id becomes the email subject.
        User user = SessionManager.getInstance().getRespondent();

        String filepath = ConsoleWriter.getLogsFilePath();
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, EMAIL_ADDRESS_TO_SEND_LOGS);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, user.getRespondentId());
        emailIntent.setType("application/file");

        // With no path, the email is still offered, just without an attachment.
        if (filepath != null) {
            Uri uri = Uri.parse("file://" + filepath);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        startActivity(emailIntent);
    }

    private void clearLogs() {

        ConsoleWriter.deleteLogs();
        // The view is cleared directly; no reload is triggered, so the text stays blank until the
        // next broadcast or screen setup.
        mConsoleText.setText(" ");

    }

    /**
     * Loads the log file on a background thread
     */
    private class LogsLoader implements Runnable {

        private ILogsListener mListener;

        public void setListener (ILogsListener listener) {
            this.mListener = listener;
        }

        @Override
        public void run() {
            // Returns either the log text or one of the two fixed messages checked below.
            String logs = ConsoleWriter.getLogs();

            // Without a listener the result is dropped.
            if (mListener != null) {
                // Failure is detected only by exact string equality, so these literals must match
                // ConsoleWriter's messages character for character; any other returned string,
                // including an empty one, counts as success.
                if ("The log file doesn't exist".equals(logs) || "The external memory is not available"
                        .equals(logs)) {
                    mListener.onLogReadingFailed(logs);
                } else {
                    mListener.onLogReadingSuccess(logs);
                }
            }
        }
    }

    private interface ILogsListener {

        void onLogReadingSuccess(String logContent);

        void onLogReadingFailed(String errorMessage);
    }
}
