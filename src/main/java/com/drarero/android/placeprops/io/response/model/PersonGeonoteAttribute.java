/*
 * Holds one person entry tied to a geonote, filled by Gson from the JSON keys in the
 * SerializedName annotations and passed between Android components as a Parcelable or written out
 * as Serializable. The Parcel constructor and writeToParcel must agree on field order. The copy
 * constructor copies every field. mIsNotSended and mUniqueId have no annotated key and are set
 * locally through their setters. Equality and hashing look only at mId.
 */
package com.drarero.android.placeprops.io.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PersonGeonoteAttribute implements IGeonotePersonAttribute, Parcelable, Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 5140131795141994265L;
	@SerializedName("name")
	private String mName;
	@SerializedName("job")
	private String mJob;
	@SerializedName("hometown")
	private String mHometown;
	@SerializedName("birthday")
	private String mBirthday;
	@SerializedName("geonote_id")
	private int mGeonoteId;
	@SerializedName("note")
	private String mAdditionalNote;
	@SerializedName("id")
	private int mId;
	@SerializedName("lock_version")
	private int mLockVersion;
	/**
	 * Has no SerializedName, so it is not one of the server keys above; it is set through
	 * setNotSended.
	 */
	private boolean mIsNotSended;
	private long mUniqueId;

	public PersonGeonoteAttribute() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: five strings, geonote id, id, flag, lock
	 * version, unique id. Moving a read on either side shifts values into the wrong fields without
	 * any error.
	 */
	public PersonGeonoteAttribute(Parcel source) {
		mName = source.readString();
		mJob = source.readString();
		mHometown = source.readString();
		mBirthday = source.readString();
		mAdditionalNote = source.readString();
		mGeonoteId = source.readInt();
		mId = source.readInt();
		// The boolean travels as an int, and any nonzero value reads as true; writeToParcel writes
		// only 1 or 0.
		mIsNotSended = (source.readInt() != 0);
		mLockVersion = source.readInt();
		mUniqueId = source.readLong();
	}

	/**
	 * Also copies the lock version, which has no setter, so the copy keeps the source's value and
	 * compares equal to it by id.
	 */
	public PersonGeonoteAttribute(PersonGeonoteAttribute source) {
		mName = source.getName();
		mJob = source.getJob();
		mHometown = source.getHometown();
		mBirthday = source.getBirthday();
		mAdditionalNote = source.getAdditionalNote();
		mGeonoteId = source.getGeonoteId();
		mId = source.getId();
		mIsNotSended = source.isNotSended();
		mLockVersion = source.getLockVersion();
		mUniqueId = source.getUniqueId();
	}

	/**
	 * Matches equals by using only mId; for example, id 5 gives 31 + 5 = 36.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		return prime + mId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because getClass is compared, a subclass instance never equals this class, even with the
		// same id.
		if (getClass() != obj.getClass())
			return false;
		PersonGeonoteAttribute other = (PersonGeonoteAttribute) obj;
		// Only the id decides equality. Two entries with the same id but different names are
		// equal, and entries built with the no-arg constructor all have id 0, so they are equal to
		// each other, and a HashSet keeps only one of them.
		if (mId != other.mId)
			return false;
		return true;
	}

	/**
	 * @return the isNotSended
	 */
	@Override
	public boolean isNotSended() {
		return mIsNotSended;
	}

	public void setUniqueId(long id) {
		mUniqueId = id;
	}

	public long getUniqueId() {
		return mUniqueId;
	}

	public void setNotSended(boolean isNotSended) {
		mIsNotSended = isNotSended;
	}

	public int getLockVersion() {
		return mLockVersion;
	}

	@Override
	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	@Override
	public String getJob() {
		return mJob;
	}

	public void setJob(String job) {
		mJob = job;
	}

	@Override
	public String getHometown() {
		return mHometown;
	}

	public void setHometown(String Hometown) {
		mHometown = Hometown;
	}

	@Override
	public String getBirthday() {
		return mBirthday;
	}

	public void setBirthday(String birthday) {
		mBirthday = birthday;
	}

	@Override
	public int getGeonoteId() {
		return mGeonoteId;
	}

	public void setGeonoteId(int geonoteId) {
		mGeonoteId = geonoteId;
	}

	@Override
	public String getAdditionalNote() {
		return mAdditionalNote;
	}

	public void setAdditionalNote(String additionalNote) {
		mAdditionalNote = additionalNote;
	}

	@Override
	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mName);
		dest.writeString(mJob);
		dest.writeString(mHometown);
		dest.writeString(mBirthday);
		dest.writeString(mAdditionalNote);
		dest.writeInt(mGeonoteId);
		dest.writeInt(mId);
		// Stored as 1 or 0 so that the Parcel constructor can read it back with readInt.
		dest.writeInt((mIsNotSended) ? 1 : 0);
		dest.writeInt(mLockVersion);
		dest.writeLong(mUniqueId);

	}

	/**
	 * Android looks up this field by the name CREATOR to rebuild instances, through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<PersonGeonoteAttribute> CREATOR = new Parcelable.Creator<PersonGeonoteAttribute>() {
		@Override
		public PersonGeonoteAttribute createFromParcel(Parcel source) {
			return new PersonGeonoteAttribute(source);
		}

		@Override
		public PersonGeonoteAttribute[] newArray(int size) {
			return new PersonGeonoteAttribute[size];
		}
	};

	@Override
	public String toString() {
		final StringBuilder res = new StringBuilder();
		res.append("> geonoteId ").append(mGeonoteId);
		res.append(" ,name: ").append(mName);
		res.append(" ,job: ").append(mJob);
		res.append(" ,userId ").append(mId);
		res.append(" ,town: ").append(mHometown);
		res.append(" ,birthday: ").append(mBirthday);
		res.append(" ,note: ").append(mAdditionalNote);
		res.append(" ,isNotSend: ").append(mIsNotSended);
		res.append(" ,lockVersion: ").append(mLockVersion);
		res.append(" ,uniqueId: ").append(mUniqueId);
		return res.toString();
	}
}
