/*
 * Holds respondent fields: the respondent, local and server ids, the payment method server id, and
 * the private zone radius, longitude and latitude.
 */
package com.drarero.android.placeprops.db.table;

public class RespondentTable {
	public static final String RESPONDENT = "respondent";
	/**
	 * Same text as HeatmapTable.RESPONDENT_ID.
	 */
	public static final String ID_RESPONDENT = "respondent_id";
	public static final String ID_RESPONDENT_SERVER = "respondent_id_server";
	public static final String PAYMENT_METHOD_SERVER_ID = "payment_method_server_id";
  public static final String PRIVATE_ZONE_RADIUS = "private_zone_radius";
  public static final String PRIVATE_ZONE_LONGITUDE = "private_zone_longitude";
  public static final String PRIVATE_ZONE_LATITUDE = "private_zone_latitude";
}
