/*
 * Represents one geonote: a named point with latitude and longitude, attached people, text,
 * sharing flags and a set of images keyed by integer id. Fields marked SerializedName take their
 * values from JSON keys, while the others (category, private flag, images map, user id, unsent id,
 * saved-on-server flag) are set through setters. The image helpers share the lazily created
 * mImages map. setImage and setImageFilePath add entries, removeImage drops them, and getImage,
 * getImageFilePath and isImageFilePathExist look for an entry with a non-empty local file path.
 * distanceTo builds two Android Location objects to measure the gap between two geonotes.
 */
package com.drarero.android.placeprops.io.response.model;

import android.location.Location;
import android.text.TextUtils;

import com.drarero.android.placeprops.io.response.model.i.IGeonote;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Geonote implements Serializable, IGeonote {

    private static final long serialVersionUID = -6924745181961445389L;

    /**
     * Serves only as the provider label for the temporary Location objects in distanceTo, and does
     * not affect the distance computed.
     */
    private static final String GPS = "GPS";

    @SerializedName(value = "id")
    private int mId;
    /**
     * Has no SerializedName annotation. It is set through setNotSentId and printed by toString as
     * notSendId.
     */
    private String mNotSentId;
    @SerializedName(value = "name")
    private String mName;
    @SerializedName("lock_version")
    private int mLockVersion;

    private List<IGeonotePersonAttribute> mPersonAttributes;

    private String mCategory;

    @SerializedName(value = "lat")
    private double mLatitude;
    @SerializedName(value = "lon")
    private double mLongitude;
    private boolean mHasPrivate;

    @SerializedName(value = "original_image_url")
    private String mOriginalImageURL;
    @SerializedName(value = "thumb_image_url")
    private String mThumbnailImageURL;
    /**
     * Keyed by image id, with key -1 holding the image made from a local path by setImageFilePath.
     * It stays null until setImage or setImages runs, so every reader checks for null first.
     */
    private Map<Integer, GeonoteImage> mImages;

    private long mUserId;
    
    @SerializedName(value = "open_text")
    private String mTextAttribute;
    @SerializedName(value = "url_hash")
    private String mHashLink;
    
    @SerializedName(value = "can_edit")
    private boolean mCanEdit;
    @SerializedName(value = "owner")
    private boolean mIsOwner;
    
    @SerializedName(value = "shared_count")
    private int mShatedUsersCounter;
    
    private boolean mIsSavedOnServer;

    @Override
    public String toString() {
        // A null people list or image map prints as empty rather than being dereferenced. Other
        // null fields print as the text null.
        StringBuilder str = new StringBuilder();
        str.append("> id: ").append(mId);
        str.append(" ,notSendId: ").append(mNotSentId);
        str.append(" ,name: ").append(mName);
        str.append(" ,lock Version: ").append(mLockVersion);
        if (mPersonAttributes != null) {
            str.append(" ,people: ").append(mPersonAttributes.toString());
        } else {
            str.append(" ,people: empty");
        }
        str.append(" ,text: ").append(mTextAttribute);
        str.append(" ,longitude: ").append(mLongitude);
        str.append(" ,latitude: ").append(mLatitude);
        str.append(" ,originalImageURL: ").append(mOriginalImageURL);
        str.append(" ,thumbImageUrl: ").append(mThumbnailImageURL);
        str.append(" ,urlHash: ").append(mHashLink);
        str.append(" ,canEdit: ").append(mCanEdit);
        str.append(" ,isOwner: ").append(mIsOwner);
        str.append(" ,sharedCount: ").append(mShatedUsersCounter);
        if (mImages != null) {
            str.append(" ,images: ").append(mImages.toString());
        } else {
            str.append(" ,images: empty ");
        }
        return str.toString();
    }
    
    /**
     * Builds a new list on each call holding only the attributes whose isNotSended is true. A null
     * or empty attribute list gives an empty list, never null, and adding to or removing from the
     * result leaves mPersonAttributes unchanged.
     */
    public List<IGeonotePersonAttribute> getUnSendPersonAttributes() {
        List<IGeonotePersonAttribute> list = new ArrayList<IGeonotePersonAttribute>();
        if (mPersonAttributes != null && !mPersonAttributes.isEmpty()) {
            for (IGeonotePersonAttribute personAttribute : mPersonAttributes) {
                if (personAttribute.isNotSended()) {
                    list.add(personAttribute);
                }
            }
        }
        return list;
    }

    @Override
    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public List<IGeonotePersonAttribute> getPersonAttributes() {
        return mPersonAttributes;
    }

    public void setPersonAttributes(List<IGeonotePersonAttribute> personAttributes) {
        this.mPersonAttributes = personAttributes;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    @Override
    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    @Override
    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public boolean isHasPrivate() {
        return mHasPrivate;
    }

    public void setHasPrivate(boolean hasPrivate) {
        this.mHasPrivate = hasPrivate;
    }

    public String getOriginalImageURL() {
        return mOriginalImageURL;
    }

    public void setOriginalImageURL(String originalImageURL) {
        this.mOriginalImageURL = originalImageURL;
    }

    public String getThumbnailImageURL() {
        return mThumbnailImageURL;
    }

    public void setThumbnailImageURL(String thumbnailImageURL) {
        this.mThumbnailImageURL = thumbnailImageURL;
    }

    public Map<Integer, GeonoteImage> getImages() {
        return mImages;
    }

    public void setImages(Map<Integer, GeonoteImage> Images) {
        this.mImages = Images;
    }

    /**
     * Returns the distance in meters computed by Location.distanceTo, using only each geonote's
     * latitude and longitude. For example, two geonotes at equal coordinates give 0.
     */
    public float distanceTo(Geonote other) {
        Location thisLocation = new Location(GPS);
        thisLocation.setLatitude(mLatitude);
        thisLocation.setLongitude(mLongitude);
        Location otherLocation = new Location(GPS);
        otherLocation.setLatitude(other.getLatitude());
        otherLocation.setLongitude(other.getLongitude());
        return thisLocation.distanceTo(otherLocation);
    }

    @Override
    public long getUserId() {
        return mUserId;
    }

    public void setUserId(long userId) {
        this.mUserId = userId;
    }

    @Override
    public String getTextAttribute() {
        return mTextAttribute;
    }

    public void setTextAttribute(String TextAttribute) {
        this.mTextAttribute = TextAttribute;
    }

    public String getHashLink() {
        return mHashLink;
    }

    public void setHashLink(String HashLink) {
        this.mHashLink = HashLink;
    }

    @Override
    public boolean isCanEdit() {
        return mCanEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.mCanEdit = canEdit;
    }

    @Override
    public boolean isOwner() {
        return mIsOwner;
    }

    public void setIsOwner(boolean isOwner) {
        this.mIsOwner = isOwner;
    }

    /**
     * True when the map exists and has at least one entry, even one without a local file path. So
     * this can be true while getImage returns null.
     */
    public boolean hasImages() {
        return mImages != null && !mImages.isEmpty() && !mImages.values().isEmpty();
    }

    /**
     * Returns the first image in the map's value iteration whose local file path is non-empty,
     * skipping images that only have server URLs. With a HashMap that order does not follow
     * insertion, so when several images have paths, which one is picked is not tied to id order.
     * Returns null when there is no map, it is empty, or no entry qualifies.
     */
    public GeonoteImage getImage() {
        if (mImages != null && !mImages.isEmpty()) {
            Iterator<GeonoteImage> iterator = mImages.values().iterator();
            while (iterator.hasNext()) {
                GeonoteImage image = iterator.next();
                String filePath = image.getImageFilepath();
                if (!TextUtils.isEmpty(filePath)) {
                    return image;
                }
            }
        }
        return null;
    }
    
    /**
     * Null or empty paths are ignored. Otherwise an image holding only the path is stored under
     * key -1, so a second call replaces the earlier local image instead of adding another.
     */
    public void setImageFilePath(String filepath) {
        if (!TextUtils.isEmpty(filepath)) {
            GeonoteImage geonoteImage = new GeonoteImage(filepath);
            setImage(-1, geonoteImage);
        }
    }

    /**
     * Creates the map on first use. Any existing entry under the same id is replaced, so each id
     * maps to at most one image.
     */
    public void setImage(int id, GeonoteImage Image) {
        if (this.mImages == null) {
            this.mImages = new HashMap<Integer, GeonoteImage>();
        }
        if (this.mImages.containsKey(id)) {
            this.mImages.remove(id);
        }
        this.mImages.put(id, Image);
    }

    /**
     * True exactly when getImage finds an image, since getImage only returns images whose path is
     * non-empty.
     */
    public boolean isImageFilePathExist() {
        GeonoteImage geonoteImage = getImage();
        return (geonoteImage != null && geonoteImage.getImageFilepath() != null);
    }

    /**
     * Returns the path of the image getImage picks, or null. It never returns an empty string.
     */
    public String getImageFilePath() {
        GeonoteImage geonoteImage = getImage();
        if (geonoteImage != null) {
            String imageFilepath = geonoteImage.getImageFilepath();
            if (!TextUtils.isEmpty(imageFilepath)) {
                return imageFilepath;
            }
        }
        return null;
    }

    /**
     * Removing an absent id, or any id while the map is null or empty, changes nothing.
     */
    public void removeImage(int id) {
        if (this.mImages != null && !this.mImages.isEmpty()) {
            this.mImages.remove(id);
        }
    }

    public int getShatedUsersCounter() {
        return mShatedUsersCounter;
    }

    public void setShatedUsersCounter(int shatedUsersCounter) {
        this.mShatedUsersCounter = shatedUsersCounter;
    }

    @Override
    public int getLockVersion() {
        return mLockVersion;
    }

    public void setLockVersion(int lockVersion) {
        this.mLockVersion = lockVersion;
    }
    
    /**
     * Adds one to the current lock version in place, so 3 becomes 4.
     */
    public void increaseLockVersion() {
        mLockVersion++;
    }
    
    public boolean isSavedOnServer() {
        return mIsSavedOnServer;
    }
    
    public void setItsSavedOnServer(boolean item) {
        mIsSavedOnServer = item;
    }

    public String getNotSentId() {
        return mNotSentId;
    }

    public void setNotSentId(String notSentId) {
        this.mNotSentId = notSentId;
    }
}
