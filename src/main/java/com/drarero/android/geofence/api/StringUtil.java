/*
 * Joins IDs for log output with a comma after each one, so {"a","b"} becomes "a,b,", and null or
 * empty input gives "".
 */
package com.drarero.android.geofence.api;

public class StringUtil {

	private StringUtil() {
	}
	
	public static String asString(String[] ids) {
		String retval = "";
	
		if(ids!= null && ids.length != 0) {
			   StringBuilder sb = new StringBuilder();
			   for(String s : ids){
			      sb.append(s + ",");
			   }
	          retval = sb.toString();
		}
		
		return retval;
	
	}

}//end-class
