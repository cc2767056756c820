/*
 * Tracks the current geonote in three independent parts: the Geonote object, a numeric id where -1
 * means none, and a string id for a geonote not yet sent. setGeonote never touches the ids, and
 * reset clears both ids but leaves the Geonote object in place.
 */
package com.drarero.android.placeprops.core.geonote;

import com.drarero.android.placeprops.io.response.model.Geonote;

public class CurrentGeonoteHolder {

    private Geonote mGeonote;

    private String mNotSentGeonoteId = null;

    // When -1 means that is empty
    private int mGeonoteId = -1;

    public Geonote getGeonote() {
        return mGeonote;
    }

    public void setGeonote(final Geonote geonote) {
        mGeonote = geonote;
    }

    public int getGeonoteId() {
        return mGeonoteId;
    }

    public String getTempGeonoteId() {
        return mNotSentGeonoteId;
    }

    public void setGeonoteId(int geonoteId) {
        mGeonoteId = geonoteId;
    }

    public void reset() {
        mNotSentGeonoteId = null;
        mGeonoteId = -1;
    }

    /**
     * Empty only when both ids are absent: id -1 with temp id null is empty, while id 5 with no
     * temp id, or id -1 with a temp id, is not.
     */
    public boolean isEmpty() {
        return (mGeonoteId < 0) && mNotSentGeonoteId == null;
    }

    public boolean isEmptyTempId() {
        return mNotSentGeonoteId == null;
    }

    public void setNotSentGeonoteId(String notSentGeonoteId) {
        mNotSentGeonoteId = notSentGeonoteId;
    }

    @Override
    public String toString() {
        return "[mGeonoteId=" + mGeonoteId + ", mNotSentGeonoteId="
                + mNotSentGeonoteId + ", mGeonote=" + mGeonote + "]";
    }
}
