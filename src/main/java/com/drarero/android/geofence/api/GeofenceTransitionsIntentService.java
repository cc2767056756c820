/*
 * Receives geofence events from Google Play services on the IntentService worker thread and relays
 * them to the app by local broadcast. onHandleIntent decodes the intent into a GeofencingEvent. On
 * error it logs a readable message and broadcasts only for GEOFENCE_NOT_AVAILABLE. Enter, dwell
 * and exit transitions collect the triggering request IDs and broadcast a transition action. The
 * IDs, the exit location and the detail string go only to the log, and the broadcasts carry just
 * an action and a category.
 */
package com.drarero.android.geofence.api;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.drarero.android.geofence.R;
import com.drarero.android.geofence.util.GFLog;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener for geofence transition changes.
 *
 */
public class GeofenceTransitionsIntentService extends IntentService {

	/**
	 * Name given to IntentService for its worker thread.
	 */
	protected static final String NAME = "geofence-transitions-service";
	private static final String TAG = GeofenceTransitionsIntentService.class.getSimpleName();
    
	public GeofenceTransitionsIntentService() {
        super(NAME);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	GFLog.d(TAG, "onHandleIntent");
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        
        // A null event is ignored and nothing is broadcast.
        if(geofencingEvent != null) {
	        if (geofencingEvent.hasError()) {
	        	// The resolved message only feeds the log; onError receives the raw code.
	        	String errorMessage = GeofenceErrorMessages.getErrorString(this, geofencingEvent.getErrorCode());
		    	GFLog.d(TAG, "onError:" + errorMessage);
				onError(geofencingEvent.getErrorCode());
		    } else {
		        int transition = geofencingEvent.getGeofenceTransition();
		
		        // Any other transition value is dropped without a broadcast.
		        if (transition == Geofence.GEOFENCE_TRANSITION_ENTER 
		        		|| transition == Geofence.GEOFENCE_TRANSITION_DWELL 
		        		|| transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
			        List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
			        String geofenceTransitionDetails = getGeofenceTransitionDetails(this, transition, triggeringGeofences);
			        GFLog.d(TAG, "onTransition:" + geofenceTransitionDetails);

			        // IDs are copied into an array in trigger order, so geofences "home" and
			        // "work" give {"home", "work"}.
			        int size = triggeringGeofences.size();
			        String[] ids = new String[size];
			        for(int i = 0; i < size; i++) {
			        	ids[i] = geofencingEvent.getTriggeringGeofences().get(i).getRequestId();
			        }
		
		            // Dwell is reported the same way as enter.
		            if (transition == Geofence.GEOFENCE_TRANSITION_ENTER 
		            		|| transition == Geofence.GEOFENCE_TRANSITION_DWELL) {
		            	onEnteredGeofences(ids);
		            } else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT){
		            	// The triggering location is read only for exits, where it is logged with
		            	// the IDs.
		            	Location location = geofencingEvent.getTriggeringLocation();
		            	onExitedGeofences(ids, location);
		            }
		        }
		    }
        }
    }

	private void onEnteredGeofences(String[] ids) {
		GFLog.d(TAG, "onEnteredGeofences.ids:" + StringUtil.asString(ids));
		
		// Enter and exit send the same action with no extras, so a receiver learns only that some
		// transition happened.
		Intent broadcastIntent = new Intent("com.drarero.android.geofence.ACTION_GEOFENCE_TRANSITION");
		broadcastIntent.addCategory("com.drarero.android.geofence.CATEGORY_LOCATION_SERVICES");
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
		
	}
	
	private void onExitedGeofences(String[] ids, Location location) {
		GFLog.d(TAG, "onExitedGeofences.ids:" + StringUtil.asString(ids) + ".location:" + location);
		
		Intent broadcastIntent = new Intent("com.drarero.android.geofence.ACTION_GEOFENCE_TRANSITION");
		broadcastIntent.addCategory("com.drarero.android.geofence.CATEGORY_LOCATION_SERVICES");
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
	}
	
	private void onError(int errorCode) {
		GFLog.e(TAG, "onError: " + errorCode);
		
		// Other error codes are only logged. This one is broadcast with the same error action the
		// requester and remover use for failed calls, plus a not-available stop reason.
		if(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE == errorCode) {
			Intent intent = new Intent();
			intent.addCategory("com.drarero.android.geofence.CATEGORY_LOCATION_SERVICES");
			intent.setAction("com.drarero.android.geofence.ACTION_GEOFENCES_ERROR");
			intent.putExtra("com.drarero.android.geofence.EXTRA_GEOFENCE_ERROR_REASON", "GF Stop - Not Available");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}

	/**
     * Gets transition details and returns them as a formatted string.
     *
     * @param context               The app context.
     * @param geofenceTransition    The ID of the geofence transition.
     * @param triggeringGeofences   The geofence(s) triggered.
     * @return                      The transition details formatted as String.
     */
    private String getGeofenceTransitionDetails(Context context, int geofenceTransition, List<Geofence> triggeringGeofences) {
    	// For two triggering IDs this yields the entered label followed by ": home, work".
    	String geofenceTransitionString = getTransitionString(geofenceTransition);

        // Get the Ids of each geofence that was triggered.
        ArrayList<String> triggeringGeofencesIdsList = new ArrayList<String>();
        for(Geofence geofence : triggeringGeofences) {
            triggeringGeofencesIdsList.add(geofence.getRequestId());
        }
        String triggeringGeofencesIdsString = TextUtils.join(", ", triggeringGeofencesIdsList);

        return geofenceTransitionString + ": " + triggeringGeofencesIdsString;
    }
    
	private String getTransitionString(int transitionType) {
    	// Dwell has no case here, so a dwell event is labeled with the unknown-transition string.
    	String retval = "";
    	
    	switch (transitionType) {
			case Geofence.GEOFENCE_TRANSITION_ENTER:
	    		retval = getString(R.string.geofence_transition_entered);
	        break;
	    	case Geofence.GEOFENCE_TRANSITION_EXIT:
	    		retval = getString(R.string.geofence_transition_exited);
	        break;
	    	default:
	    		retval = getString(R.string.unknown_geofence_transition);
	    	break;
    	}
    	
    	return retval;
    }
}
