/*
 * A satellite reading with no setters that can be written to and rebuilt from an Android Parcel.
 */
package com.drarero.android.geofence.location.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Satellite implements ISatellite, Parcelable {

    /**
     * Android calls this to rebuild instances, single or in arrays, from a Parcel through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<Satellite> CREATOR = new Parcelable.Creator<Satellite>() {
        @Override
        public Satellite createFromParcel(Parcel pc) {
            return new Satellite(pc);
        }

        @Override
        public Satellite[] newArray(int size) {
            return new Satellite[size];
        }
    };

    private long mTimeStamp;

    private int mPseudoRandomNumber;

    private float mSignalToNoise;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads long, int, float in exactly the order writeToParcel writes them; changing the order on
     * one side alone corrupts every later field.
     */
    public Satellite(Parcel pc) {
        mTimeStamp = pc.readLong();
        mPseudoRandomNumber = pc.readInt();
        mSignalToNoise = pc.readFloat();
    }

    public Satellite(int pseudoRandomNumber, float signalToNoise) {
        // The timestamp is when this object was created, not a time taken from satellite data.
        mTimeStamp = System.currentTimeMillis();
        mPseudoRandomNumber = pseudoRandomNumber;
        mSignalToNoise = signalToNoise;
    }

    @Override
    public void writeToParcel(Parcel pc, int flags) {
        pc.writeLong(mTimeStamp);
        pc.writeInt(mPseudoRandomNumber);
        pc.writeFloat(mSignalToNoise);
    }

    @Override
    public int getPseudoRandomNumber() {
        return mPseudoRandomNumber;
    }

    @Override
    public float getSignalToNoise() {
        return mSignalToNoise;
    }

    @Override
    public long getTimeStamp() {
        return mTimeStamp;
    }

}
