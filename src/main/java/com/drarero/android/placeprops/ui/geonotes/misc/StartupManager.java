/*
 * Runs startup work for the map screen from its launching intent: it may open the heat map screen
 * and, for a newly registered user, shows a welcome dialog. setup is the single entry point. Heat
 * map handling runs first on every call, then the welcome dialog is shown only when the intent has
 * extras and its register flag is true. Closing the welcome dialog reports back through
 * IStartUpListener.
 */
package com.drarero.android.placeprops.ui.geonotes.misc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.io.util.DataTrafficUtil;
import com.drarero.android.placeprops.ui.dialog.WelcomeDialogBuilder;
import com.drarero.android.placeprops.ui.postlogin.heatmap.HeatMapActivity;
import com.drarero.android.placeprops.ui.postlogin.heatmap.HeatmapCacheManager;
import com.drarero.android.placeprops.ui.postlogin.heatmap.HeatmapProfileHelper;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterMode;

public class StartupManager {

    public interface IStartUpListener {
        void onStartupUIRemoved();
    }
    
    private Context mContext;
    private IStartUpListener mListener;
    
    /**
     * Constructor
     * @param listener Startup listener
     */
    public StartupManager(Context context, IStartUpListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }
    
    /**
     * Prepares startup state
     */
    public void setup(Intent intent) {
        // Heat map handling does not depend on the intent, so it runs even when the intent has no
        // extras.
        setupHeatMap();
        boolean isRegisterUser = intent.getBooleanExtra("register_user", false);
        Bundle bundle = intent.getExtras();
        if(bundle != null)
        {
            // A missing mode key gives 0, which RegisterMode.getMode then resolves; the mode only
            // sets the dialog title.
            int mode = bundle.getInt("opt_key", 0);
            RegisterMode enumMode = RegisterMode.getMode(mode);
            if (isRegisterUser) {
                setupAndShowWelcomeDialog(enumMode);
            }
        }
    }
    
    /**
     * Opens heat map screen
     */
    private void openHeatmapScreen() {
        Intent heatMapIntent = new Intent(mContext, HeatMapActivity.class);
        mContext.startActivity(heatMapIntent);
    }
    
    /**
     * Setups heat map
     */
    private void setupHeatMap() {
        // The heat map screen opens only when the user opted in, the heat map is enabled, it was
        // not already opened today and a network connection exists; caching is turned on whenever
        // the feature is enabled, even when the screen is not opened.
        if(SessionManager.getInstance().isWSUOptIn()) {
            boolean hasNetworkConnection = DataTrafficUtil.hasInternetConnection(mContext);
            HeatmapProfileHelper helper = HeatmapProfileHelper.getInstance();
            boolean isEnabled = helper.isEnabled();
            if (isEnabled) {
                HeatmapCacheManager.getInstance(mContext).enableCaching();
            }
            boolean isAlreadyOpenedToday = helper.isAlreadyOpenedToday();
            if (isEnabled && !isAlreadyOpenedToday && hasNetworkConnection) {
                openHeatmapScreen();
            }
        }
    }
    
    /**
     * Create and shows welcome dialog
     */
    private void setupAndShowWelcomeDialog(RegisterMode registerMode) {
        WelcomeDialogBuilder builder = new WelcomeDialogBuilder(mContext);
        // Button, cancel and dismiss callbacks each call onStartupUIRemoved, so the listener is
        // notified however the dialog closes.
        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mListener.onStartupUIRemoved();
            }
        };
        //setup callbacks which will hiding welcome dialog in all cases: OK button click, 
        //dialog cancel and dismiss
        builder.setPositiveBtnClickListener(positiveClickListener);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                mListener.onStartupUIRemoved();
            }
        });
        builder.setOnDissmissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                mListener.onStartupUIRemoved();
            }
        });
        // Being cancelable lets the back button close the dialog through the cancel path.
        builder.setCancelable(true);
        builder.setTitle(registerMode);
        builder.setMessage(R.string.thanks_for_signing_up);
        builder.getDialog().show();
    }
}
