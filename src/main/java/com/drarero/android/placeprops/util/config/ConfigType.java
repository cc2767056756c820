/*
 * Four constants that identify configuration profiles by name.
 */
package com.drarero.android.placeprops.util.config;

public enum ConfigType{
	DEV_CONF_ID,
	DEV_TEST_CONF_ID,
	RELEASE_CONF_ID,
	LIVE_TEST_CONF_ID
}
