/*
 * Wraps a list of geonotes. The list-taking constructor and set adopt the caller's list itself,
 * and get returns that live list, so changes are shared both ways.
 */
package com.drarero.android.placeprops.core.geonote;

import com.drarero.android.placeprops.io.response.model.Geonote;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GeonoteList {

    private List<Geonote> mGeonotes;

    public GeonoteList(List<Geonote> geonotes) {
        mGeonotes = geonotes;
    }

    public GeonoteList() {
        mGeonotes = new ArrayList<Geonote>();
    }

    public void set(List<Geonote> geonotes) {
        mGeonotes = geonotes;
    }

    public List<Geonote> get() {
        return mGeonotes;
    }

    public boolean isEmpty() {
        return mGeonotes.isEmpty();
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        String nl = "\n";
        Iterator<Geonote> itr = mGeonotes.iterator();
        while (itr.hasNext()) {
            Geonote item = itr.next();
            strBuilder.append(item);
            strBuilder.append(nl);
        }
        // Each geonote is followed by a newline inside brackets, so two items a and b give
        // "[a\nb\n]" and an empty list gives "[]".
        return '[' + strBuilder.toString() + ']';
    }
}
