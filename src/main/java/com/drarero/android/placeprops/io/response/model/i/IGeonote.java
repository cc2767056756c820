/*
 * Read-only view of a geonote: its position, owner, edit rights, lock version and attached person
 * entries.
 */
package com.drarero.android.placeprops.io.response.model.i;

import java.util.List;

public interface IGeonote {

	int getId();

	String getName();

	double getLatitude();

	double getLongitude();

	int getLockVersion();

	String getTextAttribute();

	long getUserId();

	boolean isCanEdit();

	boolean isOwner();

	List<IGeonotePersonAttribute> getPersonAttributes();

}
