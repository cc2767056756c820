package com.drarero.android.placeprops.ui.geonotes.cluster;

import android.text.TextUtils;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Clusterable geonote marker
 */
public class GeonoteMarker implements ClusterItem {
    
    /**
     * Placeholder id for a geonote marker that is not attached to the map.
     */
    public final static String NOT_ATTACHED_TO_MAP_ID = "not_attached_to_the_map";
    /**
     * Id for a geonote that is not persisted; -1 cannot clash with a non-negative id.
     */
    public final static int NOT_PERSISTENT_ID = -1;
    
    private LatLng mPosition;
    private Geonote mGeonote;
    private Marker mMarker;
    
    /**
     * Constructor
     */
    public GeonoteMarker(Geonote geonote) {
        mGeonote = geonote;
    }
    
    /**
     * Sets marker for clusterable geonote
     */
    public void setMarker(Marker marker) {
        this.mMarker = marker;
    }
    
    /**
     * Returns geonote marker object
     */
    public Marker getMarker() {
        return this.mMarker;
    }
    
    /**
     * Determines either marker still added to the map or not
     */
    public boolean isAdded() {
        // Only the stored marker reference is checked, so setMarker(null) is what marks this item
        // as removed.
        return this.mMarker != null;
    }
    
    @Override
    public LatLng getPosition() {
        // The position is built once and cached, so later coordinate changes on the same geonote
        // are not reflected here.
        if(mPosition == null) {
            mPosition = new LatLng(mGeonote.getLatitude(), mGeonote.getLongitude());
        }
        return mPosition;
    }

    /**
     * Returns geonote marker icon resource id
     */
    public int getMarkerIcon() {
        int markerIconId;
        // TextUtils.isEmpty is true for null too. Notes with a not-sent id, and notes the user
        // owns, get the green pin.
        if (!TextUtils.isEmpty(getNotSentId()) || mGeonote.isOwner()) {
            markerIconId = R.drawable.green_pin;
        } else {
            // Otherwise the balloon shows whether the user may edit the note.
            markerIconId = mGeonote.isCanEdit() ? R.drawable.blue_balloon :
                R.drawable.blue_balloon_no_edit_;
        }
        return markerIconId;
    }
    
    /**
     * Returns geonote not send id 
     */
    public String getNotSentId() {
        return mGeonote.getNotSentId();
    }
    
    /**
     * Returns geonote id
     */
    public int getGeonoteId() {
        return mGeonote.getId();
    }
    
    /**
     * Returns geonote model
     */
    public Geonote getGeonote() {
        return mGeonote;
    }
}
