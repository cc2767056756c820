/*
 * Extends Serializable and Parcelable, so every implementation, such as PersonGeonoteAttribute,
 * must support both; it exposes only getters.
 */
package com.drarero.android.placeprops.io.response.model.i;

import android.os.Parcelable;

import java.io.Serializable;

public interface IGeonotePersonAttribute extends Serializable, Parcelable {

	int getId();

	String getName();

	String getJob();

	String getHometown();

	String getBirthday();

	int getGeonoteId();

	String getAdditionalNote();

	boolean isNotSended();
}
