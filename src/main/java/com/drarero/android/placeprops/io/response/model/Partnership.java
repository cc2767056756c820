/*
 * Holds one partnership entry for display: name, server id, sort order, enabled flag and three
 * texts. The constructor sets the texts to empty strings and enables the entry, so getters return
 * non-null text unless a setter stores null. The id and order stay 0 until set.
 */
package com.drarero.android.placeprops.io.response.model;

public class Partnership implements Comparable<Partnership>{
    
    private String  mName;
    private int mServerDatabaseId;
    private int mOrder;
    private boolean mEnabled;
    
    private String mLongDescription;
    private String mSubtitle;
    private String mInfoActivityTitle;
    
    public Partnership (String name) {
        mName = name;
        mLongDescription = "";
        mSubtitle = "";
        mInfoActivityTitle = "";
        mEnabled = true;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getLongDescription() {
		return mLongDescription;
	}

	public void setLongDescription(String longDescription) {
		mLongDescription = longDescription;
	}

	public String getSubtitle () {
        return mSubtitle;
    }
    
    public void setSubtitle (String subtitle) {
        mSubtitle = subtitle;
    }
    
    public String getInfoActivityTitle () {
        return mInfoActivityTitle;
    }
    
    public void setInfoActivityTitle (String infoActivityTitle) {
        mInfoActivityTitle = infoActivityTitle;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

	/**
	 * Lists every field, including the server id and order, separated by semicolons.
	 */
	@Override
    public String toString () {
        StringBuilder res = new StringBuilder();
        res.append("name: ").append(mName);
        res.append("; id: ").append(mServerDatabaseId);
        res.append("; Order: ").append(mOrder);
        res.append("; LongDescription: ").append(mLongDescription);
        res.append("; InfoActivityTitle: ").append(mInfoActivityTitle);
        res.append("; Subtitle: ").append(mSubtitle);
        res.append("; Enabled: ").append(mEnabled);
        return res.toString();
    }
    
    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

	/**
	 * Sorts by ascending order. With orders 2 and 5 this returns -3, so the order-2 entry comes
	 * first. Equal orders give 0, and there is no further tie rule.
	 */
	@Override
	public int compareTo(Partnership another) {
		return getOrder() - another.getOrder();
	}

	public int getServerDatabaseId() {
		return mServerDatabaseId;
	}

	public void setServerDatabaseId(int id) {
		mServerDatabaseId = id;
	}
}
