/*
 * Holds SQL keyword prefixes, each padded with spaces, so a table name or column fragment can be
 * appended straight after it by string concatenation.
 */
package com.drarero.android.placeprops.db.constants;

/**
 * SQL statements
 */
public class DBStatement {

	//statements
	public static final String CREATE_STATEMENT = "CREATE TABLE ";
	public static final String DROP_STATEMENT = "DROP TABLE IF EXISTS ";
	public static final String DELETE_FROM_STATEMENT = "DELETE FROM ";

	public static final String IF_NOT_EXIST_STATEMENT = " IF NOT EXISTS ";

}
