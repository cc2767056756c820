/*
 * Runs a settings screen whose rows open other screens and whose two switches change stored
 * preferences. The switches and the heat-map row are looked up in initControls, and setupControls
 * reads those fields, so initControls must run first. The heat-map switch updates
 * HeatmapProfileHelper and then HeatmapCacheManager, which schedules or cancels the daily caching
 * alarm. The roaming switch writes through UploadManager. Opting out asks for confirmation and
 * runs OptOutTask. On success its listener clears the opt-out notification, the background reset,
 * the background service and heat-map caching, then closes the screen.
 */
package com.drarero.android.placeprops.ui.postlogin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.notify.OfflineAppNotifyManager;
import com.drarero.android.placeprops.core.service.BackgroundTaskManager;
import com.drarero.android.placeprops.core.service.upload.UploadManager;
import com.drarero.android.placeprops.io.tasks.OptOutTask;
import com.drarero.android.placeprops.io.tasks.base.DialogExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.TaskConsumeActivity;
import com.drarero.android.placeprops.ui.ActivityConstants;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.dialog.MessageDialogBuilder;
import com.drarero.android.placeprops.ui.postlogin.heatmap.HeatMapActivity;
import com.drarero.android.placeprops.ui.postlogin.heatmap.HeatmapCacheManager;
import com.drarero.android.placeprops.ui.postlogin.heatmap.HeatmapProfileHelper;
import com.drarero.android.placeprops.ui.prelogin.PlacePropsResearchActivity;
import com.drarero.android.placeprops.util.analytics.AnalyticsManager;
import com.drarero.android.placeprops.utils.BackgroundUtil;

import org.jraf.android.backport.switchwidget.Switch;

/**
 * Base class supplies the title bar, the layout hooks and getTaskController, which the opt-out
 * task is bound to.
 */
public class WSUSettingsActivity extends TaskConsumeActivity {

    /**
     * Kept in a field, unlike the other rows, because initControls finds it and setupControls
     * attaches its click listener later.
     */
    private RelativeLayout mHeatMapLayout;
    private Switch mHeatMapSwitch;
    private Switch mUploadingDataSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is set up after super.onCreate, which is where the base class is expected to
        // have inflated the layout named by getContentViewId.
        super.onCreate(savedInstanceState);

        initTitleVisibility();
        showTitleBackButton(true);
    }

    @Override
    protected int getTitleBarCaption() {
        return R.string.proppers_settings;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.wsu_settings_activity;
    }

    @Override
    protected void initControls() {
        super.initControls();

        // These casts assume the layout's views have these exact types, or a ClassCastException is
        // thrown.
        mHeatMapLayout = (RelativeLayout) findViewById(R.id.heatmap_show_layout);
        mHeatMapSwitch = (Switch) findViewById(R.id.heat_map_switch);

        mUploadingDataSwitch = (Switch) findViewById(R.id.upload_switch);
    }

    @Override
    protected void setupControls() {
        super.setupControls();

        setupHeatMapSwitch();
        setupUploadDataOnRoamingSwitch();

        RelativeLayout manageYourPatmenstRelativeLayout = (RelativeLayout) findViewById(R.id.manage_you_payments_layout);
        manageYourPatmenstRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent paymentIntent = new Intent(WSUSettingsActivity.this, PaymentsActivity.class);
                paymentIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Payments, account and privacy-zone screens use the inherited
                // NEXT_ACTIVITY_REQUEST_CODE, so one result handler covers all of them.
                startActivityForResult(paymentIntent, NEXT_ACTIVITY_REQUEST_CODE);
            }
        });

        RelativeLayout myAccountRelativeLayout = (RelativeLayout) findViewById(R.id.my_account_layout);
        myAccountRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myAccountIntent = new Intent(WSUSettingsActivity.this, MyAccountActivity.class);
                myAccountIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(myAccountIntent, NEXT_ACTIVITY_REQUEST_CODE);
            }
        });

        RelativeLayout PrivacyZoneRelativeLayout = (RelativeLayout) findViewById(R.id.privacy_zone_layout);
        PrivacyZoneRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The privacy-zone screen opens only from the dialog's button listener, so
                // dismissing the message some other way leaves the user here.
                new MessageDialogBuilder(WSUSettingsActivity.this).showMessageDialog(R.string.privacy_zone_message_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent PrivacyZoneIntent = new Intent(WSUSettingsActivity.this, PrivacyZoneActivity.class);
                        startActivityForResult(PrivacyZoneIntent, NEXT_ACTIVITY_REQUEST_CODE);
                    }
                }, R.string.privacy_zone);
            }
        });

        RelativeLayout wsuOptOutRelativeLayout = (RelativeLayout) findViewById(R.id.wsu_opt_layout);
        wsuOptOutRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only shows the confirmation; nothing is sent until the user accepts it.
                showOptOutConfirmMessage();
            }
        });

        mHeatMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent heatmapIntent = new Intent(WSUSettingsActivity.this, HeatMapActivity.class);
                // Started without a request code, so no result comes back from the heat-map
                // screen.
                startActivity(heatmapIntent);
            }
        });

        RelativeLayout moreAboutPlacePropsPlusLayout = (RelativeLayout) findViewById(R.id.more_about_pp_plus_layout);
        moreAboutPlacePropsPlusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tourIntent = new Intent(WSUSettingsActivity.this, PlacePropsResearchActivity.class);
                // Unlike the other rows, this one uses REQUEST_CODE_CLOSE, so its result can be
                // told apart from the rest.
                startActivityForResult(tourIntent, ActivityConstants.REQUEST_CODE_CLOSE);
            }
        });
    }

    @Override
    protected String getFlurryTrackName() {
        return getString(R.string.panelist_settings);
    }

    /**
     * The switch is set from stored state before its listener is attached, so seeding it fires no
     * analytics event and does not reschedule the alarm.
     */
    private void setupHeatMapSwitch() {

        boolean isHeatmapEnabled = HeatmapProfileHelper.getInstance().isEnabled();

        mHeatMapSwitch.setChecked(isHeatmapEnabled);
        mHeatMapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setupHeatmapSettings(isChecked);
            }
        });
    }

    /**
     * Same ordering as the heat-map switch: setChecked runs before the listener exists. A new
     * UploadManager is made for each read and each write.
     */
    private void setupUploadDataOnRoamingSwitch() {
        boolean isUploadWhileOnRoamingEnabled = new UploadManager(WSUSettingsActivity.this).isUploadWhileOnRoamingActive();
        mUploadingDataSwitch.setChecked(isUploadWhileOnRoamingEnabled);

        mUploadingDataSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                new UploadManager(WSUSettingsActivity.this).setUploadingWhileOnRoaming(isChecked);
            }
        });
    }

    /**
     * The helper's state must be written before HeatmapCacheManager.setState, because
     * enableCaching schedules only when the helper already reports enabled. For example, turning
     * the switch on sets the helper to true, so enableCaching cancels any old alarm and schedules
     * a new one. Turning it off goes to disableCaching, which only cancels.
     */
    private void setupHeatmapSettings(boolean isChecked) {
        getAnalytics().triggerProppersSettingsHeatmapLaunchEvent(isChecked);

        HeatmapProfileHelper.getInstance().setState(isChecked);
        HeatmapCacheManager.getInstance(this).setState(isChecked);
    }

    private void onOptOutConfirmed() {
        OptOutTaskListener listener = new OptOutTaskListener(WSUSettingsActivity.this);
        // The task is tied to this screen's task controller, and the listener reports its progress
        // through a dialog.
        OptOutTask task = new OptOutTask(WSUSettingsActivity.this, listener, getTaskController());
        task.execute();
    }

    private void showOptOutConfirmMessage() {
        // Only the opt-out button gets a listener; the remaining null arguments leave cancel and
        // the other callbacks without extra handling.
        DialogBuilder.showMessageDialog(WSUSettingsActivity.this, R.string.opt_out_message_text,
                R.string.opt_out_question, R.string.opt_out,
                R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirmation is closed before the task starts, so it is not still showing
                // under the progress dialog opened in onStart.
                dialog.dismiss();

                onOptOutConfirmed();
            }
        }, null, null, DialogBuilder.DialogButtonMode.BUTTON);
    }

    /**
     * Listener that shows a progress dialog while the opt-out request runs and does local cleanup
     * when it succeeds.
     */
    private class OptOutTaskListener extends DialogExecuteListener<String> {

        public OptOutTaskListener(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();

            getDialogHolder().showProgressDialog(R.string.opt_out_dialog_text, false);

        }

        @Override
        public void onCancel() {
            super.onCancel();

            // A cancelled task only clears the progress dialog; no local state is changed.
            getDialogHolder().dismissProgressDialog();
        }

        @Override
        public void onExecute(String result) {
            super.onExecute(result);

            // The dialog is dismissed on both outcomes, before the success check.
            getDialogHolder().dismissProgressDialog();

            // If the task fails, nothing else happens and the screen stays open.
            if (isTaskSuccessfullyExecuted()) {
                /**
                 * Delete previous notification.
                 */
                new OfflineAppNotifyManager(WSUSettingsActivity.this).onUserOptedOut();
                // The analytics event is sent only after a successful opt-out.
                AnalyticsManager.getInstance().triggerProppersSettingsOptOutEvent();

                /**
                 * Cancel automatic background settings update, after user opted out.
                 */

                new BackgroundUtil(WSUSettingsActivity.this).cancelBackgroundReset();

                /**
                 * Stop background service manager.
                 */
                Intent serviceIntent = new Intent(WSUSettingsActivity.this, BackgroundTaskManager.class);
                stopService(serviceIntent);

                // Cancels the daily alarm that starts HeatmapImageCacheService, so no more
                // heat-map images are fetched after the opt-out.
                HeatmapCacheManager.getInstance(getContext()).disableCaching();

                /**
                 * End settings activity by finishing it.
                 */
                finish();
            }
        }
    }
}
