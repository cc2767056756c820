package com.drarero.android.placeprops.util.core;

import android.app.PendingIntent;
import android.os.Build;

public class AlarmUtil {


    /**
     * PendingIntent flags: update the current intent on Lollipop and above,
     * cancel the current one below.
     * @return Integer
     */
    public static final int getPendingFlag(){
       // FLAG_UPDATE_CURRENT keeps the existing PendingIntent and replaces its extras;
       // FLAG_CANCEL_CURRENT cancels it, so anyone holding the old one can no longer use it.
       int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_CANCEL_CURRENT;

        return flag;
    }


}
