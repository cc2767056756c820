/*
 * Starts geonote delete, unshare and person-attribute delete tasks, each keyed by an integer id,
 * and reports their outcomes to one IGeoNoteRequestBasicListener set by the caller. Every call
 * creates a new BasicGeonoteListener, which reads the outer listener field only when the result
 * arrives. A listener set after the call but before completion is still notified. With no listener
 * set, the tasks still run, but their outcomes are dropped.
 */
package com.drarero.android.placeprops.io.tasks.request;

import android.content.Context;

import com.drarero.android.placeprops.io.tasks.DeleteGeonotePersonAttributeTask;
import com.drarero.android.placeprops.io.tasks.DeleteGeonoteTask;
import com.drarero.android.placeprops.io.tasks.UnshareTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.tasks.interfaces.IGeoNoteRequestBasicListener;

public class GeonoteRequestHolder extends BaseGeonoteRequest {

    public GeonoteRequestHolder(Context context, ITaskHolder taskHolder) {
        super(context, taskHolder);
    }

    /**
     * Shared by all three operations, so a caller cannot tell which operation a callback belongs
     * to unless only one is in flight.
     */
    private IGeoNoteRequestBasicListener mGeoNoteRequestBasicListener;

    public void setGeoNoteRequestBasicListener(
            IGeoNoteRequestBasicListener geoNoteRequestBasicListener) {
        this.mGeoNoteRequestBasicListener = geoNoteRequestBasicListener;
    }

    public void deleteGeonote(int geonoteId) {
        BasicGeonoteListener listener = new BasicGeonoteListener();
        DeleteGeonoteTask task = new DeleteGeonoteTask(getContext(), listener,
                getTaskHolder(), geonoteId);
        task.execute();
    }

    /**
     * isUnshared is handed to the task unchanged, and the success and failure routing is the same
     * as for deletion.
     */
    public void unshareGeonote(int geonoteId, boolean isUnshared) {
        BasicGeonoteListener listener = new BasicGeonoteListener();
        UnshareTask task = new UnshareTask(getContext(), listener,
                getTaskHolder(), geonoteId, isUnshared);
        task.execute();
    }

    public void deleteGeonotePersonAttribute(int geonotePersonAttributeId) {
        BasicGeonoteListener listener = new BasicGeonoteListener();
        DeleteGeonotePersonAttributeTask task = new DeleteGeonotePersonAttributeTask(
                getContext(), listener, getTaskHolder(),
                geonotePersonAttributeId);
        task.execute();
    }

    /**
     * Success carries no data; on failure the task's result string is forwarded as the error
     * message.
     */
    private class BasicGeonoteListener extends ExecuteListener<String> {

        @Override
        public void onExecute(String result) {
            super.onExecute(result);
            if (null != mGeoNoteRequestBasicListener) {
                if (isTaskSuccessfullyExecuted()) {
                    mGeoNoteRequestBasicListener.geoNoteRequestSuccess();
                } else {
                    mGeoNoteRequestBasicListener.geoNoteRequestFailed(result);
                }
            }
        }
    }
}
