/*
 * Keeps Geonote objects in a map keyed by T. The map-taking constructor and set adopt the caller's
 * map itself, and get returns that live map, so changes made on either side are seen by both. add
 * with an existing key replaces the earlier geonote, and remove of an absent key does nothing.
 */
package com.drarero.android.placeprops.core.geonote;

import com.drarero.android.placeprops.io.response.model.Geonote;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseGeonoteContainer<T> {

    private Map<T, Geonote> mGeonotes;

    public BaseGeonoteContainer(Map<T, Geonote> geonotes) {
        mGeonotes = geonotes;
    }

    public BaseGeonoteContainer() {
        mGeonotes = new HashMap<T, Geonote>();
    }

    public Map<T, Geonote> get() {
        return mGeonotes;
    }

    public void set(Map<T, Geonote> geonotes) {
        mGeonotes = geonotes;
    }

    public void remove(T key) {
        mGeonotes.remove(key);
    }

    public void add(T key, Geonote geonote) {
        mGeonotes.put(key, geonote);
    }

    public boolean isEmpty() {
        return mGeonotes.isEmpty();
    }

    /**
     * Builds "Container[" followed by one line per entry, for example "key->7value->" plus the
     * geonote's text and a newline, then "]". An empty map gives "Container[]".
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        String nl = "\n";
        result.append("Container").append("[");
        Set<Map.Entry<T, Geonote>> set = mGeonotes.entrySet();
        for (Map.Entry<T, Geonote> entry : set) {
            T key = entry.getKey();
            Geonote value = entry.getValue();
            result.append("key->" + key);
            result.append("value->" + value);
            result.append(nl);
        }
        return result.toString() + "]";
    }
}
