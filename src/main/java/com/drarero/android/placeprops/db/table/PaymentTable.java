/*
 * Holds field names for a payment entry: its server database id, name, image URL, short and long
 * descriptions, order and category. It also names an info activity flag and title.
 */
package com.drarero.android.placeprops.db.table;

public class PaymentTable {
	public static final String SERVER_DATABASE_ID = "payments_server_database_id";
	public static final String NAME = "payments_name";
	public static final String IMAGE_URL = "payments_image_url";
	public static final String SHORT_DESCRIPTION = "payments_short_descr";
	public static final String LONG_DESCRIPTION = "payments_long_descr";
	/**
	 * The text is payments_ordery, so code that compares raw strings must match it exactly.
	 */
	public static final String ORDER = "payments_ordery";
  public static final String CATEGORY = "payments_category";
	public static final String SHOW_INFO_ACTIVITY = "payments_show_info_activity";
	public static final String INFO_ACTIVITY_TITLE = "payments_info_activity_title";
}
