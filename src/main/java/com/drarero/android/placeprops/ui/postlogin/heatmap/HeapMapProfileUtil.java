/*
 * Static helpers that save the current respondent's heat-map profile through HeatmapDBAdapter, or
 * load it and create and store a new one when none exists.
 */
package com.drarero.android.placeprops.ui.postlogin.heatmap;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.db.adapter.HeatmapDBAdapter;

public class HeapMapProfileUtil {

    public static final HeatmapProfile updateProfile(HeatmapProfile heatmapProfile) {
        HeatmapDBAdapter dbAdapter = new HeatmapDBAdapter();
        dbAdapter.updateHeatmapProfile(heatmapProfile);

        return heatmapProfile;
    }

    /**
     * A loaded profile whose respondent id is null counts as missing. For example, a first call
     * for a new respondent inserts a fresh HeatmapProfile for that id, and later calls read the
     * stored row.
     */
    public static final HeatmapProfile getProfile() {
        String respondendId = SessionManager.getInstance().getRespondent().getRespondentId();
        HeatmapDBAdapter dbAdapter = new HeatmapDBAdapter();

        Boolean isProfileExist = false;
        HeatmapProfile result = dbAdapter.getUserHeatmapProfile(respondendId, isProfileExist);

        if (result.getRespondentId() == null) {
            result = new HeatmapProfile(respondendId);
            dbAdapter.createProfile(result);
        }

        return result;
    }
}
