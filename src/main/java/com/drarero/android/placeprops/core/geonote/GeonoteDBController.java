/*
 * Wraps GeoNotesDBAdapter and scopes every query, insert and delete to the current session's
 * server-side respondent id. The id is fetched from SessionManager anew on each call, so the calls
 * follow whichever respondent is in the session at that moment. Only the Map overload of insert
 * checks its input; the others pass straight to the adapter.
 */
package com.drarero.android.placeprops.core.geonote;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.db.adapter.GeoNotesDBAdapter;
import com.drarero.android.placeprops.io.response.model.Geonote;

import java.util.Collection;
import java.util.Map;

public class GeonoteDBController {

    private GeoNotesDBAdapter mGeoNotesDBAdapter;

    public GeonoteDBController() {
        mGeoNotesDBAdapter = new GeoNotesDBAdapter();
    }

    public Map<Integer, Geonote> get() {
        long respondentId = getRespondentId();
        Map<Integer, Geonote> geonotes = mGeoNotesDBAdapter
                .queryGeonotes(respondentId);
        return geonotes;
    }

    public void insert(Geonote geonote) {
        mGeoNotesDBAdapter.insertOrUpdateGeonote(geonote, getRespondentId());
    }

    public void insert(Collection<Geonote> geonotes) {
        insert(geonotes, getRespondentId());
    }

    /**
     * A null or empty map returns early, before the adapter or the session is touched.
     */
    public void insert(Map<Integer, Geonote> geonotes) {
        if (geonotes == null || geonotes.isEmpty()) {
            // Do nothing.
            return;
        }
        mGeoNotesDBAdapter.insertOrUpdateGeonotes(geonotes.values(),
                getRespondentId());
    }

    public void delete(int[] ids) {
        mGeoNotesDBAdapter.deleteGeonotes(ids, getRespondentId());
    }

    public void deleteShared(int[] ids) {
        mGeoNotesDBAdapter.deleteSharedGeonotes(ids, getRespondentId());
    }

    /**
     * Private overload behind the public Collection insert; it takes an explicit respondent id
     * instead of reading the session.
     */
    private void insert(Collection<Geonote> geonotes, long userServerdatabaseID) {
        mGeoNotesDBAdapter.insertOrUpdateGeonotes(geonotes, userServerdatabaseID);
    }

    /**
     * Chained call: if the session has no respondent, getRespondent() returning null makes this
     * throw a NullPointerException.
     */
    private long getRespondentId() {
        return SessionManager.getInstance().getRespondent()
                .getServerDatabaseRespondentId();
    }
}
