/*
 * Starts a bulk geonote fetch sized by a width and height. It passes a progress listener straight
 * to the task and routes the final outcome to an IGeoNoteGetRequestBasicListener. Set the progress
 * listener before calling getGeonotes, because its current value is handed to the task at that
 * call. The result listener field, by contrast, is read only when the result arrives.
 */
package com.drarero.android.placeprops.io.tasks.request;

import android.content.Context;

import com.drarero.android.placeprops.io.tasks.GetGeonotesTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.tasks.interfaces.IGeoNoteGetRequestBasicListener;
import com.drarero.android.placeprops.ui.geonotes.interfaces.IProgressStatusListener;

import java.util.Set;

public class GetGeonotesRequest extends BaseGeonoteRequest {

    /**
     * Captured by each task when getGeonotes runs, so changing it later does not affect a fetch
     * already started.
     */
    private IProgressStatusListener mProgressListener;

    public GetGeonotesRequest(Context context, ITaskHolder taskHolder) {
        super(context, taskHolder);
    }

    private IGeoNoteGetRequestBasicListener mGeoNoteGetRequestBasicListener;

    public void getGeonotes(int width, int height) {
        GetGeonotesListener listener = new GetGeonotesListener();
        GetGeonotesTask task = new GetGeonotesTask(getContext(),
                mProgressListener, listener, getTaskHolder(), width, height);
        task.execute();
    }

    public void setProgressListener(IProgressStatusListener listener) {
        this.mProgressListener = listener;
    }

    public void setGeoNoteGetRequestListener(
            IGeoNoteGetRequestBasicListener geoNoteGetRequestBasicListener) {
        this.mGeoNoteGetRequestBasicListener = geoNoteGetRequestBasicListener;
    }

    public class GetGeonotesListener extends ExecuteListener<String> {

        /**
         * Read only on success and false until set; together with the id set, it is passed through
         * unchanged to the result listener.
         */
        private boolean mIsGeonotesSubmitted;
        /**
         * Null until setSyncedPropsIdList is called, and in that case a success reports a null set
         * of synced ids.
         */
        private Set<String> mSyncedPropsIdList;

        public void setGeonotesSubmittedState(boolean isGeonotesSubmitted) {
            this.mIsGeonotesSubmitted = isGeonotesSubmitted;
        }

        public void setSyncedPropsIdList(Set<String> syncedPropsIdList) {
            this.mSyncedPropsIdList = syncedPropsIdList;
        }

        @Override
        public void onExecute(String result) {
            super.onExecute(result);
            if (null != mGeoNoteGetRequestBasicListener) {
                if (isTaskSuccessfullyExecuted()) {
                    // On success the task's result string travels as the first argument, the same
                    // slot that failure uses for its error message.
                    mGeoNoteGetRequestBasicListener.geoNoteRequestSuccess(
                            result, mIsGeonotesSubmitted, mSyncedPropsIdList);
                } else {
                    mGeoNoteGetRequestBasicListener
                            .geoNoteRequestFailed(result);
                }
            }
        }
    }
}
