/*
 * Synchronized holder for the current upload batch: a map from cache id to collected record.
 * addLocations replaces the whole batch, and callers read it back as new key and value lists that
 * later changes do not affect.
 */
package com.drarero.android.placeprops.core.service.upload;

import com.drarero.android.placeprops.io.response.model.i.ICollectedData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CollectedDataWrapper {

    private Map<Integer, ICollectedData> mData;

    public CollectedDataWrapper() {
        mData = new ConcurrentHashMap<Integer, ICollectedData>();
    }

    public synchronized List<Integer> getKeys() {
        return new ArrayList<Integer>(mData.keySet());
    }

    public synchronized List<ICollectedData> getValues() {
        return new ArrayList<ICollectedData>(mData.values());
    }

    public synchronized boolean isEmpty() {
        return mData.isEmpty();
    }

    public synchronized void addLocations(
            Map<Integer, ICollectedData> locationsData) {
        // Replaces rather than merges: after this call the batch holds exactly the given map.
        mData.clear();
        mData.putAll(locationsData);
    }

    public synchronized void clear() {
        mData.clear();
    }

    @Override
    public String toString() {
        return "LocationsData [mLocations=" + mData + "]";
    }
}
