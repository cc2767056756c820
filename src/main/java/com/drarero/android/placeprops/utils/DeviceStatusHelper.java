/*
 * Static helpers that read current device state through Android system services, fetched each time
 * from the context that PlacePropsApplication.getContext() returns. They cover available memory,
 * airplane mode, connectivity, Wi-Fi state and access point details, the carrier name and the
 * serving cell id. No state is kept between calls, and each method returns a snapshot. The Wi-Fi
 * detail getters first call isWirelessEnabled and isWirelessConnected, and
 * isInternetConnectionEstablished combines the Wi-Fi and mobile checks, so those results depend on
 * the simpler checks.
 */
package com.drarero.android.placeprops.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.drarero.android.placeprops.PlacePropsApplication;
import com.drarero.android.placeprops.R;

public class DeviceStatusHelper {

	/**
	 * Returns MemoryInfo.availMem, the system's available memory in bytes, after getMemoryInfo has
	 * filled the object in.
	 */
	public static long getMemoryAvailable() {
		Context ctx = PlacePropsApplication.getContext();
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		return mi.availMem;
	}

	/**
	 * True when the AIRPLANE_MODE_ON setting is 0. If the setting is missing it defaults to 0,
	 * which also reads as radios enabled.
	 */
	public static boolean isRadioEnabled() {
		Context ctx = PlacePropsApplication.getContext();
		return Settings.System.getInt(ctx.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 0 ? true : false;
	}
	
	/**
	 * Judges only the active network. A true result needs a non-null NetworkInfo that is both
	 * available and connected, and with no active network getActiveNetworkInfo returns null,
	 * giving false.
	 */
	public static boolean isInternetConnectionAvailable(){
		Context ctx = PlacePropsApplication.getContext();
		ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
			return true; // there is internet connection
	     } else {
	    	 return false; //there is NO internet connection
      }
	  }
	
	 /**
	 * Gets the SIM network name-here works only for cellular radios
	 * 
	 * @return The network operator name, or "No carrier" if it is empty
	 */
	 public static String getSimNetworkName() {
		
		Context ctx = PlacePropsApplication.getContext();
		TelephonyManager telMan = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String name = telMan.getNetworkOperatorName();
		
		// TextUtils.isEmpty treats both null and zero-length names as empty, so either one falls
		// back to the fixed text.
		if (TextUtils.isEmpty(name)) {
			name = "No carrier";
		}
		
		return name;
	}
	
	 /**
	  * True only in WIFI_STATE_ENABLED. The enabling, disabling, disabled and unknown states all
	  * give false.
	  */
	 public static boolean isWirelessEnabled(){
		Context ctx = PlacePropsApplication.getContext();
		WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		return (manager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) ? true : false;
	} 
	
	/**
	 * Applies the same active-network test as isInternetConnectionAvailable.
	 */
	public static boolean isInternetConnected() {
		Context ctx = PlacePropsApplication.getContext();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		
		if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Asks for the Wi-Fi network by type instead of the active network, so the result can be true
	 * while mobile data is the active one. A null NetworkInfo, returned when the device has no
	 * such network type, gives false.
	 */
	public static boolean isWirelessConnected() {
		Context ctx = PlacePropsApplication.getContext();
		
		ConnectivityManager conMan = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		boolean isWifiConnectionEnabled = netInfo != null ? netInfo
				.getState() == NetworkInfo.State.CONNECTED : false;
				
		return isWifiConnectionEnabled;
	}

	/**
	 * Does the same as isWirelessConnected for the mobile network type.
	 */
	public static boolean isMobileNetworkConnected() {
		Context ctx = PlacePropsApplication.getContext();
		
		ConnectivityManager conMan = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		boolean isMobileNetworkEnabled = netInfo != null ? netInfo
				.getState() == NetworkInfo.State.CONNECTED : false;

		return isMobileNetworkEnabled;
	}
	
	/**
	 * Checks if internet connection established
	 */
	public static boolean isInternetConnectionEstablished() {
		// True if either Wi-Fi or mobile reports CONNECTED, whichever one is active. Unlike the
		// active-network checks, it does not test availability.
		return (isWirelessConnected() || isMobileNetworkConnected());
	}
	
	public static String getWirelessNetworkMac() {
		
		Context ctx = PlacePropsApplication.getContext();
		String mac = "";

		// Both the radio state and the connection must hold; otherwise mac keeps its initial
		// value.
		if (isWirelessEnabled() && isWirelessConnected()) {
	
			WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			// The BSSID identifies the access point, not this device's own interface.
			mac = manager.getConnectionInfo().getBSSID();
		}
		
		return mac;

	}
	
	public static String getWirelessNetworkName() {
		Context ctx = PlacePropsApplication.getContext();
		String name = "";
		
		if (isWirelessEnabled() && isWirelessConnected()) {
	
			WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			name = manager.getConnectionInfo().getSSID();
			// The localized fallback replaces a null or zero-length SSID only inside this branch.
			// When Wi-Fi is off or not connected, the initial value is returned instead.
			if(name == null || name.isEmpty()) {
				name = ctx.getResources().getString(R.string.unknown);
			}
		}
		
		return name;

	}
	
	public static String getCellId() {
	    // Gets the Telephony Manager.
		Context ctx = PlacePropsApplication.getContext();
		String cellID="";
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(
	    Context.TELEPHONY_SERVICE);
	    // A GSM cell gives its numeric cell id. A CDMA cell gives the system id and base station
	    // id joined by " : ", so 4 and 1234 give "4 : 1234". A null location or any other type
	    // leaves the initial value.
	    if (telephonyManager != null) {
	        // Checks the type of the cell location.
	        CellLocation cellLocation = telephonyManager.getCellLocation();
	        if (cellLocation instanceof GsmCellLocation) {
	            GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
	            cellID=String.valueOf(gsmCellLocation.getCid());
	        }
	        if (cellLocation instanceof CdmaCellLocation) {
	            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
	            StringBuilder strb=new StringBuilder();
	            strb.append(cdmaCellLocation.getSystemId()).append(" : ").append(cdmaCellLocation.getBaseStationId());                
	            cellID= strb.toString();
	        }
	    }
	    return cellID;
	}

}
