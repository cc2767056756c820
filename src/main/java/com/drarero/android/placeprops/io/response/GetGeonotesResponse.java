/*
 * Gson-mapped reply listing geonotes: a timestamp string, geonotes keyed by integer id, a list of
 * shared ids, and recently deleted geonotes as a map with integer keys and values. Each field
 * stays null when its key is missing, so callers must check before iterating. toString prints all
 * four fields, then the base fields.
 */
package com.drarero.android.placeprops.io.response;

import com.drarero.android.placeprops.io.response.model.Geonote;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class GetGeonotesResponse extends DefaultResponse {

	@SerializedName("timestamp")
	private String mTimeStamp;

	@SerializedName("geonotes")
	private Map<Integer, Geonote> mGeonotes;

	@SerializedName("shared_list")
	private List<Integer> mSharedList;

	@SerializedName("recently_deleted_geonotes")
	private Map<Integer, Integer> mRecentlyDeletedGeonotes;

	public String getTimeStamp() {
		return mTimeStamp;
	}

	public Map<Integer, Geonote> getGeonotes() {
		return mGeonotes;
	}

	public List<Integer> getSharedList() {
		return mSharedList;
	}

	public Map<Integer, Integer> getRecentlyDeletedGeonotes() {
		return mRecentlyDeletedGeonotes;
	}

	@Override
	public String toString() {
		return "GetGeonotesResponse [mTimeStamp=" + mTimeStamp + ", mGeonotes=" + mGeonotes + ", mSharedList=" + mSharedList + ", mRecentlyDeletedGeonotes=" + mRecentlyDeletedGeonotes + ","+super.toString()+"]";
	}
}
