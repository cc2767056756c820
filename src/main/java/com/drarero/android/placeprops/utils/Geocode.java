package com.drarero.android.placeprops.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * Geocode utility class
 */
public class Geocode {
	
	/**
	 * Checks the GPS state
	 * 
	 * @param context app context
	 * @return boolean value for GPS enable
	 */
	public static boolean checkGPS(Context context) {
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(Constants.GPS_PROVIDER);
	}
	
	/**
	 * Checks whether the network location provider is enabled
	 * 
	 * @param context app context
	 * @return boolean value for network provider enable
	 */
	public static boolean checkNetwork(Context context) {
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(Constants.NETWORK_PROVIDER);
	}

	/**
	 * Calculate the distance between two coordinates
	 * 
	 * @param latA - latitude 1st point
	 * @param longA - longitude 1st point
	 * @param latB - latitude 2nd point
	 * @param longB - longitude 2nd point
	 * @return calculates the distance in miles
	 */
	  public static double calculateDistance(double latA, double longA, double latB, double longB)
	  {
	      double theDistance = (Math.sin(Math.toRadians(latA)) *
	              Math.sin(Math.toRadians(latB)) +
	              Math.cos(Math.toRadians(latA)) *
	              Math.cos(Math.toRadians(latB)) *
	              Math.cos(Math.toRadians(longA - longB)));	     
	      // Degrees of arc times 69.09 miles per degree; for example, 1 degree of separation gives
	      // 69.09 miles.
	      return (Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, theDistance)))) * 69.09);
	  }
	  
	  /**
	   * Calculates distance in meters
	   * @param latA
	   * @param longA
	   * @param latB
	   * @param longB
	   * @return distance between two given points
	   */
	  public static double calculateDistanceInMeters(double latA, double longA, double latB, double longB)
	  {
	      double dist = Geocode.calculateDistance(latA, longA, latB, longB);
	      // 1609.344 meters per statute mile, so 1 degree gives about 69.09 * 1609.344 ≈ 111190 m.
	      return dist * 1609.344;
	  }
	  
}
