/*
 * Holds one payment option for display: name, short and long descriptions, category, info-page
 * title, image URL, server id, sort order and whether to show an info page. The constructor sets
 * every text except the name to an empty string and turns the info page on. The id and order start
 * at 0.
 */
package com.drarero.android.placeprops.io.response.model;

public class Payment implements Comparable<Payment> {

    private String mName;
    private String mShortDescription;
    private String mLongDescription;
    private String mCategory;
    private String mInfoActivityTitle;
    private String mImageURL;
    private int mServerDatabaseId;
    private int mOrder;
    private boolean mShowInfoPage;

    /**
     * The name is stored as given, null included, and only the other texts get defaults.
     */
    public Payment(String name) {
        mName = name;
        mShortDescription = "";
        mLongDescription = "";
        mInfoActivityTitle = "";
        mImageURL = "";
        mCategory = "";
        mShowInfoPage = true;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getShortDescription() {
        return mShortDescription;
    }

    public void setShortDescription(String description) {
        mShortDescription = description;
    }

    public String getLongDescription() {
        return mLongDescription;
    }

    public void setLongDescription(String description) {
        mLongDescription = description;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public String getInfoActivityTitle() {
        return mInfoActivityTitle;
    }

    public void setInfoActivityTitle(String infoActivityTitle) {
        mInfoActivityTitle = infoActivityTitle;
    }

    public String getImageURL() {
        return mImageURL;
    }

    public void setImageURL(String imageUrl) {
        mImageURL = imageUrl;
    }

    public boolean isShowInfoPage() {
        return mShowInfoPage;
    }

    public void setShowInfoPage(boolean show) {
        mShowInfoPage = show;
    }

    /**
     * Omits the server id and the info-page flag, so two payments differing only in those print
     * the same.
     */
    @Override
    public String toString() {
        StringBuilder res = new StringBuilder();
        res.append("name: ").append(mName);
        res.append("; Order: ").append(mOrder);
        res.append("; LongDescription: ").append(mLongDescription);
        res.append("; Category: ").append(mCategory);
        res.append("; InfoActivityTitle: ").append(mInfoActivityTitle);
        res.append("; shortDescription: ").append(mShortDescription);
        res.append("; ImageURL: ").append(mImageURL);
        return res.toString();
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    /**
     * Sorts ascending by order. For example, orders 7 and 3 give 4, placing the order-3 payment
     * first. There is no secondary key to break ties.
     */
    @Override
    public int compareTo(Payment another) {
        return getOrder() - another.getOrder();
    }

    public int getServerDatabaseId() {
        return mServerDatabaseId;
    }

    public void setServerDatabaseId(int serverDataBaseId) {
        mServerDatabaseId = serverDataBaseId;
    }
}
