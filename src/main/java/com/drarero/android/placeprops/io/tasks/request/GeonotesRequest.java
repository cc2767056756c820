/*
 * Fetches a single geonote by id, or associates a prop by its unique id, and hands a Geonote to a
 * listener set by the caller. Both calls use GetGeonoteListener, so both report through the same
 * Geonote-returning callbacks. The outer listener field is read only when the result arrives, so
 * it must be set before the task completes, and if it is null the outcome is dropped.
 */
package com.drarero.android.placeprops.io.tasks.request;

import android.content.Context;

import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.tasks.AssociatePropByIdTask;
import com.drarero.android.placeprops.io.tasks.GetGeonoteTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.tasks.interfaces.IGeoNoteReturnGeonoteRequestListener;

public class GeonotesRequest extends BaseGeonoteRequest {

    private IGeoNoteReturnGeonoteRequestListener mGeoNoteReturnGeonoteRequestListener;

    public GeonotesRequest(Context context, ITaskHolder taskHolder) {
        super(context, taskHolder);
    }

    public void setGeoNoteReturnGeonoteRequestListener(
            IGeoNoteReturnGeonoteRequestListener geoNoteRequestListener) {
        this.mGeoNoteReturnGeonoteRequestListener = geoNoteRequestListener;
    }

    public void getGeonote(int geonoteId) {
        GetGeonoteListener listener = new GetGeonoteListener();
        GetGeonoteTask task = new GetGeonoteTask(getContext(), listener,
                getTaskHolder(), geonoteId);
        task.execute();
    }

    /**
     * Even though this is an association, success is still reported through the Geonote callback
     * with whatever Geonote the listener holds.
     */
    public void associatePropById(String passportPropUniqueId) {
        GetGeonoteListener listener = new GetGeonoteListener();
        AssociatePropByIdTask task = new AssociatePropByIdTask(getContext(),
                listener, getTaskHolder(), passportPropUniqueId);
        task.execute();

    }

    /**
     * On success it passes the Geonote last given to setGeonote, not the task's result string,
     * which is used only as the failure message.
     */
    public class GetGeonoteListener extends ExecuteListener<String> {

        /**
         * Null until setGeonote is called, and in that case a success delivers a null Geonote.
         */
        private Geonote mGeonote;

        public void setGeonote(Geonote geonote) {
            this.mGeonote = geonote;
        }

        @Override
        public void onExecute(String result) {
            super.onExecute(result);
            if (null != mGeoNoteReturnGeonoteRequestListener) {
                if (isTaskSuccessfullyExecuted()) {
                    mGeoNoteReturnGeonoteRequestListener
                            .geoNoteRequestSuccess(mGeonote);
                } else {
                    mGeoNoteReturnGeonoteRequestListener
                            .geoNoteRequestFailed(result);
                }
            }
        }

    }
}
