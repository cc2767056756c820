/*
 * Keeps the app's geonotes in memory and mirrors them to a GeonoteDBController. Sent geonotes sit
 * in a container keyed by int id, not-yet-sent ones in a TempGeonoteContainer keyed by String, and
 * further views hold them sorted by distance. getGeonotes and getNotSent fill their containers
 * lazily, from the DB controller and from GeonoteUtil, and only when those containers are empty.
 * set, merge and setupLocalySaved raise mAreGeonotesChanged, which starts true and is lowered only
 * by initSortedGeonotes(Geonote), so that method re-reads its sources only after a change.
 */
package com.drarero.android.placeprops.core.geonote;

import android.location.Location;

import com.drarero.android.placeprops.PlacePropsApplication;
import com.drarero.android.placeprops.helper.geonote.GeonoteUtil;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.util.store.IPreferencesEditor;
import com.drarero.android.placeprops.util.store.IPreferencesWrapper;
import com.drarero.android.placeprops.util.store.PreferencesWrapper;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * GeonoteManager controller supporting Singleton pattern.
 * 
 */
public class GeonoteManager {
	// ** Members *****************************************************************************************************/

    private static final String TAG = GeonoteManager.class.getSimpleName();

    // Flag to reduce time to sort geonotes
    private boolean mAreGeonotesChanged = true;

    // Database Controller
    private GeonoteDBController mDBController = new GeonoteDBController();

    // Geonotes are stored locally in memory, and saved to persistent Db storage
    private GeonoteContainer mGeonotes = new GeonoteContainer();

    // Geonotes not sent yet
    private TempGeonoteContainer mNotSentGeonotes = new TempGeonoteContainer();

    // Sorted geonotes
    private GeonoteContainer mSortedGeonotes = new GeonoteContainer();

    /** Sent geonotes which were saved locally */
    private GeonoteContainer mSentLocalySavedGeonotes = new GeonoteContainer();

    // List of collision geonotes
    private GeonoteList mCollisionGeonotes = new GeonoteList();

    // Geonotes ordered by distance to a given location
    private GeonoteList mSSortedGeonotes = new GeonoteList();

    // reference to cached shared preferences
    private IPreferencesWrapper mPrefs = PreferencesWrapper.getInstance();

    // Current GeonoteHolder
    private CurrentGeonoteHolder mGeonoteHolder = new CurrentGeonoteHolder();

    // Animate Geonote
    private AnimateGeonoteHolder mAnimateGeonoteHolder = new AnimateGeonoteHolder();

	// ** init *****************************************************************************************************/

    // Returns the application-wide instance
    public static GeonoteManager getInstance() {
        return PlacePropsApplication.getGeonoteManager();
    }

    /**
     * Creates a manager with its own empty containers and its own GeonoteDBController, separate
     * from the one getInstance returns; the constructor is private, so outside this class this
     * factory is the only way to build one.
     */
    public static GeonoteManager getNewInstance() {
        return new GeonoteManager();
    }
    /**
     * Private constructor prevents instantiation from outside
     */
    private GeonoteManager() {
    }

	// ** main methods *************************************************************************************************/

    public GeonoteDBController getDBController() {
        return mDBController;
    }

    /**
     * Empties the six geonote collections in memory only; the DB controller, the stored timestamp,
     * both holders and mAreGeonotesChanged are left untouched, so the next getGeonotes call
     * reloads sent geonotes from the DB.
     */
    public void clear() {
        mGeonotes.get().clear();
        mNotSentGeonotes.get().clear();
        mSortedGeonotes.get().clear();
        mCollisionGeonotes.get().clear();
        mSSortedGeonotes.get().clear();
        mSentLocalySavedGeonotes.get().clear();
    }

    public AnimateGeonoteHolder getAnimateInfo() {
        return mAnimateGeonoteHolder;
    }
    public CurrentGeonoteHolder getTempInfo() {
        return mGeonoteHolder;
    }

    public GeonoteContainer getAll() {
        return mGeonotes;
    }

    public TempGeonoteContainer getTemp() {
        return mNotSentGeonotes;
    }

    public GeonoteContainer getSorted() {
        return mSortedGeonotes;
    }

    public GeonoteContainer getLocal() {
        return mSentLocalySavedGeonotes;
    }

    /**
     * Checks only the in-memory sent and not-sent containers and never the DB, so it is true right
     * after clear() even while the DB still holds geonotes.
     */
    public boolean isFetchingNeeded() {
        return mGeonotes.isEmpty() && mNotSentGeonotes.isEmpty(); 
    }

    public GeonoteList getCollision() {
        return mCollisionGeonotes;
    }

    public GeonoteList getSSorted() {
        return mSSortedGeonotes;
    }

    public Geonote get(int geonoteId) {
        return getAll().get().get(geonoteId);
    }

    public Geonote get(String geonoteNotSentId) {
        return getTemp().get().get(geonoteNotSentId);
    }

    /**
     * A null not-sent id selects the sent map by int id; any non-null not-sent id looks only in
     * the not-sent map and ignores geonoteId.
     */
    public Geonote get(int geonoteId, String geonoteNotSentId) {
        Geonote geonote = null;

        if (geonoteNotSentId == null) {
            geonote = getAll().get().get(geonoteId);
        } else {
            geonote = getTemp().get().get(geonoteNotSentId);
        }

        return geonote;
    }

    private class GeonoteComparator implements Comparator<Geonote> {

        private static final String GPS_PROVIDER = "GPS";

        private Location mLocation;

        public GeonoteComparator(Location location) {
            mLocation = location;
        }

        /**
         * Orders geonotes by Location.distanceTo in meters from mLocation, nearest first; e.g.
         * geonotes 120 m and 80 m away compare as 1, so the 80 m one sorts first, and equal
         * distances return 0.
         */
        @Override
        public int compare(Geonote geonote1, Geonote geonote2) {
            Location loc1 = new Location(GPS_PROVIDER);
            loc1.setLatitude(geonote1.getLatitude());
            loc1.setLongitude(geonote1.getLongitude());

            Location loc2 = new Location(GPS_PROVIDER);
            loc2.setLatitude(geonote2.getLatitude());
            loc2.setLongitude(geonote2.getLongitude());

            float distanceTo1 = loc1.distanceTo(mLocation);
            float distanceTo2 = loc2.distanceTo(mLocation);

            return (distanceTo1 == distanceTo2) ? 0 : ((distanceTo1 < distanceTo2) ? -1 : 1);
        }
    }

    /**
     * Rebuilds the list from every sent and not-sent geonote on each call, without looking at
     * mAreGeonotesChanged, then sorts it nearest-first to the given location.
     */
    public void initSortedGeonotes(Location location) {
        mSSortedGeonotes.get().clear();

        Set<Entry<Integer, Geonote>> entrySet = mGeonotes.get().entrySet();

        for (Entry<Integer, Geonote> entry : entrySet) {
            Geonote geonote = entry.getValue();
            mSSortedGeonotes.get().add(geonote);
        }

        for (Geonote geonote : mNotSentGeonotes.get().values()) {
            mSSortedGeonotes.get().add(geonote);
        }

        // Sort by distance to the given location
        Collections.sort(mSSortedGeonotes.get(), new GeonoteComparator(location));
    }

    /**
     * Sorts geonotes based on a tapped geonote marker
     */
    public synchronized void initSortedGeonotes(Geonote tappedGeonote) {
        final Map<Integer, Geonote> orderedGeonotes = getAll().get();
        final Map<String, Geonote> orderedTempGeonotes = getTemp().get();

        // If either source map is null, returns before touching mSortedGeonotes or the change
        // flag, so the previous order stays in place.
        if ((orderedGeonotes == null) || (orderedTempGeonotes == null)) {
            return;
        }

        // Populate the sorted container when it is empty or geonotes changed
        if (mSortedGeonotes.isEmpty() || mAreGeonotesChanged ) {
            // While the flag stays false and the container is non-empty, later calls skip this
            // block and re-sort the entries already there instead of re-reading the sources.
            mAreGeonotesChanged = false;
            mSortedGeonotes.get().clear();

            for (final Entry<Integer, Geonote> entry : orderedGeonotes.entrySet()) {
                final Geonote geonote = entry.getValue();

                mSortedGeonotes.add(geonote.getId(), geonote);
            }

            for (final Entry<String, Geonote> entry : orderedTempGeonotes.entrySet()) {
                final Geonote geonote = entry.getValue();

                mSortedGeonotes.add(geonote.getId(), geonote);
            }
        }

        // Sort by distance
        final List<Geonote> sortedGeonotes = new ArrayList<Geonote>(mSortedGeonotes.get().values());
        Collections.sort(sortedGeonotes, new GeonoteUtil.DistanceComparator(tappedGeonote));

        // Restore sorted Hashmap, keyed by position as OverlayManager reads it
        Map<Integer, Geonote> tempMap = new LinkedHashMap<Integer, Geonote>();
        for (final Geonote geonote : sortedGeonotes) {
            // Using the current size as the key numbers entries 0, 1, 2 in sorted order; e.g.
            // sorted geonotes A, B, C get keys 0, 1 and 2, so after this call the container is
            // keyed by position, not by geonote id.
            tempMap.put(tempMap.size(), geonote);
        }

        mSortedGeonotes.set(tempMap);
    }

    /**
     * Reads from the DB controller only when the in-memory container is empty; a container that
     * holds anything is returned as is and not re-read.
     */
    public GeonoteContainer getGeonotes() {
        if (mGeonotes.isEmpty()) {
            mGeonotes.set(mDBController.get());
        }

        return mGeonotes;
    }

    /**
     * Replaces the in-memory sent geonotes with the given map, marks the sorted view stale and
     * writes the same geonotes to the DB controller.
     */
    public void set(final Map<Integer, Geonote> geonotes) {
        mGeonotes.set(geonotes);
        mAreGeonotesChanged = true;
        mDBController.insert(geonotes); // save them locally in mDBController
    }

    /**
     * Merges response with application data and storage
     * 
     * @param geonotes save into GeonoteContainer and mDBController
     * @param deletedGeonotesId geonotes to delete from application data and storage
     * @param sharedGeonotesIds shared geonotes to delete from storage
     */
    public void merge(final Map<Integer, Geonote> geonotes, final int[] deletedGeonotesId, final int[] sharedGeonotesIds) {
        // Loading the stored geonotes first means putAll below adds to them, instead of leaving
        // memory holding only the response.
        if (mGeonotes.isEmpty()) {
            getGeonotes();
        }

        mAreGeonotesChanged = true;

        // Save locally
        if (geonotes != null) {
            // putAll overwrites any geonote with the same id with the response version.
            mGeonotes.get().putAll(geonotes);
            mDBController.insert(geonotes.values());
        }

        // hard delete
        if ((deletedGeonotesId != null) && (deletedGeonotesId.length > 0)) {
            // Deleted ids are removed from the DB controller first, then one by one from memory.
            mDBController.delete(deletedGeonotesId);
            for (int i = 0; i < deletedGeonotesId.length; i++)
                mGeonotes.remove(deletedGeonotesId[i]);
        }

        // soft delete == delete shared
        if (sharedGeonotesIds != null) {
            // Any non-null array triggers this, even an empty one; memory is then replaced by a
            // fresh read from the DB controller.
            mDBController.deleteShared(sharedGeonotesIds);
            mGeonotes.set(mDBController.get());
        }

    }

    /**
     * Copies the sent, locally saved geonotes into the main container under their ids, overwriting
     * any entry with the same id, and marks the sorted view stale only when there was something to
     * copy.
     */
    public void setupLocalySaved() {
        Map<Integer, Geonote> sentLocalySaved = getLocal().get();

        if (!sentLocalySaved.isEmpty()) {
            mAreGeonotesChanged = true;
            for (Geonote geonote : sentLocalySaved.values()) {
                getAll().add(geonote.getId(), geonote);
            }
        }
    }

    /**
     * Writes the timestamp to shared preferences under geonotes_timestamp and commits it, so
     * getTimestamp reads it back afterwards.
     */
    public void setTimestamp(String ts) {
        DrareroLog.d(TAG, "set timestamp " + ts);
        IPreferencesEditor editor = mPrefs.edit();
        editor.putString("geonotes_timestamp", ts);
        editor.commit();
    }

    public String getTimestamp() {
        // Returns the string 0 when no timestamp has been stored.
        return mPrefs.getString("geonotes_timestamp", "0");
    }

    /**
     * Goes through getGeonotes, so an empty memory container triggers a DB load first; true only
     * if the container is still empty afterwards.
     */
    public boolean isDBEmpty() {
        return getGeonotes().isEmpty();
    }

    public TempGeonoteContainer getNotSent() {
        // Fills the container from GeonoteUtil only while it is empty, the same lazy pattern as
        // getGeonotes.
        if (mNotSentGeonotes.isEmpty()) {
            mNotSentGeonotes.set(GeonoteUtil.getNotSentGeonotes());
        }
        return mNotSentGeonotes;
    }

    @Override
    public String toString() {
        final String tab = " ";
        final String divider = ",\n";

        return "GeonoteManager [" +
        tab + "mGeonotes=" + mGeonotes + divider +
        tab + "mNotSentGeonotes=" + mNotSentGeonotes + divider +
        tab + "mSentLocalySavedGeonotes=" + mSentLocalySavedGeonotes + divider +
        tab + "mSortedGeonotes=" + mSortedGeonotes + divider +
        tab + "mSSortedGeonotes=" + mSSortedGeonotes + divider +
        tab + "mCollisionGeonotes=" + mCollisionGeonotes + divider +
        tab + "mGeonoteHolder=" + mGeonoteHolder + divider +
        tab + "mAnimateGeonoteHolder=" + mAnimateGeonoteHolder + divider +
        tab + "mAreGeonotesChanged=" + mAreGeonotesChanged +
        "]";
    }
}
