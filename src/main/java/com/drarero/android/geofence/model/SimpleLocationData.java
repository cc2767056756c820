/*
 * Carries a Location and a title between components, and is declared both Serializable and
 * Parcelable. For the Parcel route, writeToParcel and the Parcel constructor must use the same
 * field order, location then title. CREATOR is how Parcel readers such as Bundle rebuild
 * instances.
 */
package com.drarero.android.geofence.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SimpleLocationData implements Serializable, Parcelable {

    /**
     * Fixed id for Java serialization; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 6856011386957433257L;

    private Location mLocation;
    private String mTitle;

    public SimpleLocationData(Location location, String title) {
        mLocation = location;
        mTitle = title;
    }

    public SimpleLocationData(Location location) {
        this(location, "");
    }

    public Location getLocation() {
        return mLocation;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String toString() {
        // Requires a non-null location.
        return "SimpleLocationData [mTitle=" + mTitle + ", mLocation=[lat:" +
                mLocation.getLatitude() + ",lon:" + mLocation.getLongitude() + "]]";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel pc, int i) {
        // The order must match the Parcel constructor: location first, then title.
        pc.writeParcelable(mLocation, i);
        pc.writeString(mTitle);
    }

    /**
     * The required static field that Parcel and Bundle look up by name to recreate instances and
     * arrays of this class.
     */
    public static final Parcelable.Creator<SimpleLocationData> CREATOR = new Parcelable.Creator<SimpleLocationData>() {
        @Override
        public SimpleLocationData createFromParcel(Parcel pc) {
            return new SimpleLocationData(pc);
        }

        @Override
        public SimpleLocationData[] newArray(int size) { return new SimpleLocationData[size]; }
    };

    public SimpleLocationData(Parcel pc) {
        // Passes this class's loader so the nested Location can be recreated. A null written by
        // writeParcelable reads back as null.
        mLocation = pc.readParcelable(SimpleLocationData.class.getClassLoader());
        mTitle = pc.readString();
    }
}
