/*
 * Decides when to ask the user to rate the app and shows that prompt. onStart records the
 * first-launch time in shared preferences and caches it, with the opt-out flag, in static fields.
 * showRateDialogIfNeeded reads only that cache, so onStart must run first in a process for the
 * 14-day check to use stored values. The dialog's answers either set the opt-out flag, which stops
 * the prompt for good, or remove the stored first-launch time, which makes the next onStart
 * restart the 14-day wait.
 */
package com.drarero.android.placeprops.ui.rate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.dialog.InfoDialogBuilder;

import java.util.Date;

public class RateThisApp {
    private final static String TAG = RateThisApp.class.getSimpleName();
    public final static boolean DEBUG = false;

    private static final String PREF_NAME = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "rta_install_date";
    private static final String KEY_OPT_OUT = "rta_opt_out";

    public final static int INSTALL_DAYS = 14;

    /**
     * Defaults to the time the class loads. Before onStart runs, the elapsed time is therefore
     * near zero and no prompt is shown.
     */
    private static Date mInstallDate = new Date();
    private static boolean mOptOut = false;

    public static void onStart(Context context) {

        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        final SharedPreferences.Editor editor = pref.edit();

        //  Check if from first install
        long firstInstallDate = pref.getLong(KEY_INSTALL_DATE, 0);
        // 0 is the default for a missing key, so it marks a first launch or a date removed by the
        // dialog.
        if (firstInstallDate == 0) {
            // Save app first lauch date in SharedPreference
            Date now = new Date();
            editor.putLong(KEY_INSTALL_DATE, now.getTime());
            log("First install: " + now.toString());
        }
        // Committed before the reads below, so a date stored just above is read back into the
        // cache.
        editor.commit();

        // Get install date
        mInstallDate = new Date(pref.getLong(KEY_INSTALL_DATE, 0));
        mOptOut = pref.getBoolean(KEY_OPT_OUT, false);

        printStatus(context);
    }

    public static void showRateDialogIfNeeded(Context context) {
        if (shouldShowRateDialog())
            showRateDialog(context);
    }


    private static boolean shouldShowRateDialog() {
        // 14 × 24 × 60 × 60 × 1000 = 1,209,600,000 ms, and the 24L keeps the product in long
        // arithmetic. For example, if the app was first launched 15 days ago and the user has not
        // opted out, the elapsed time is 1,296,000,000 ms, which is at least 1,209,600,000, so the
        // dialog shows.
        long periodInstall = INSTALL_DAYS * 24L * 60 * 60 * 1000; // 14 days as millisecond.
        long startInstall = new Date().getTime() - mInstallDate.getTime() ;
        return mOptOut == false && startInstall >= periodInstall;
    }


    public static void showRateDialog(final Context context) {
        final InfoDialogBuilder dialog = new InfoDialogBuilder(context, DialogBuilder
                .DialogButtonMode.LABEL, R.layout.rate_app_dialog_layout);

        dialog.setTitle(R.string.rta_dialog_title);

        dialog.setMessage(R.string.rta_dialog_message);

        // The positive button, titled with the "no" string, and the negative button, titled "ok",
        // both set the opt-out flag. Only the negative one first opens this package's store
        // listing.
        dialog.setPositiveButtonTitle(R.string.rta_dialog_no);
        dialog.setPositiveBtnClickListener((new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setOptOut(context, true);
            }
        }));
        dialog.setNegativeButtonTitle(R.string.rta_dialog_ok);
        dialog.setNegativeBtnClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final String appPackage = context.getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id=" + appPackage));
                context.startActivity(intent);
                setOptOut(context, true);
            }
        });
        // Cancelling and the neutral button remove the stored launch date instead, so the next
        // onStart stores the current time and the 14-day wait starts over. The cached mInstallDate
        // stays unchanged until then.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                clearSharedPreferences(context);
            }
        });
        dialog.setNeutralButtonTitle(R.string.rta_dialog_cancel);
        dialog.setNeutralBtnClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                clearSharedPreferences(context);
            }
        });

        dialog.getDialog().show();
    }

    private static void clearSharedPreferences(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        final SharedPreferences.Editor editor = pref.edit();
        editor.remove(KEY_INSTALL_DATE);
        editor.commit();
    }

    private static void setOptOut(final Context context, boolean optOut) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_OPT_OUT, optOut);
        editor.commit();
    }

    private static void printStatus(final Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        log("*** " + PREF_NAME + " Status ***");
        log("Install Date: " + new Date(pref.getLong(KEY_INSTALL_DATE, 0)));
        log("Opt out: " + pref.getBoolean(KEY_OPT_OUT, false));
    }

    private static void log(final String message) {
    }

}
