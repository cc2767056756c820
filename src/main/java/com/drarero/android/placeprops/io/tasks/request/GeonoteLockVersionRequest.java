/*
 * Starts geonote create and update tasks and routes each task's outcome to one of two listeners
 * set by the caller. Each public method builds a new inner listener, passes it with the context
 * and task holder into a task, and executes the task. The inner listeners are non-static inner
 * classes, so they read the outer listener fields when the result arrives, not when the task
 * starts. A listener set or cleared in between is therefore the one that gets notified, or the
 * outcome is dropped. Whole updates, text updates and creation report success and failure to the
 * lock-version listener. Person-attribute tasks report success to the message listener and failure
 * to the lock-version listener.
 */
package com.drarero.android.placeprops.io.tasks.request;

import android.content.Context;

import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.response.model.PersonGeonoteAttribute;
import com.drarero.android.placeprops.io.response.model.i.IUploadImage;
import com.drarero.android.placeprops.io.tasks.CreateGeonotePersonAttributeTask;
import com.drarero.android.placeprops.io.tasks.CreateGeonoteTask;
import com.drarero.android.placeprops.io.tasks.LockExecuteListener;
import com.drarero.android.placeprops.io.tasks.UpdateGeonoteAttributeTask;
import com.drarero.android.placeprops.io.tasks.UpdateGeonoteTask;
import com.drarero.android.placeprops.io.tasks.UpdateGeonoteTextAttributeTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.tasks.interfaces.IGeoNoteLockVersionRequestBasicListener;
import com.drarero.android.placeprops.io.tasks.interfaces.IGeoNoteRequestListener;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.List;

public class GeonoteLockVersionRequest extends BaseGeonoteRequest {
    private static final String TAG = GeonoteLockVersionRequest.class
            .getSimpleName();

    public GeonoteLockVersionRequest(Context context, ITaskHolder taskHolder) {
        super(context, taskHolder);
    }

    /**
     * Receives success and failure for geonote updates and creation, and failure only for
     * person-attribute tasks; if it is left null, those outcomes are dropped.
     */
    private IGeoNoteLockVersionRequestBasicListener mGeoNoteLockVersionRequestBasicListener;
    /**
     * Receives only person-attribute successes, together with the task's result string; if it is
     * left null, those successes are dropped.
     */
    private IGeoNoteRequestListener mGeoNoteRequestListener;

    public void setGeoNoteLockVersionRequestBasicListener(
            IGeoNoteLockVersionRequestBasicListener geoNoteLockVersionRequestBasicListener) {
        this.mGeoNoteLockVersionRequestBasicListener = geoNoteLockVersionRequestBasicListener;
    }

    public void setGeoNoteRequestListener(
            IGeoNoteRequestListener geoNoteRequestListener) {
        this.mGeoNoteRequestListener = geoNoteRequestListener;
    }

    public void updateGeonote(String picturePath, Geonote updateGeonoteItem,
            int maxImageWidth, int maxImageHeight, boolean deleteOriginalFile) {

        UpdateGeonoteTaskListener listener = new UpdateGeonoteTaskListener();
        UpdateGeonoteTask task = new UpdateGeonoteTask(getContext(), listener,
                getTaskHolder(), updateGeonoteItem, picturePath, maxImageWidth,
                maxImageHeight, deleteOriginalFile);
        task.execute();
    }

    /**
     * A text-only update whose outcome follows the same routing as updateGeonote, through
     * SendGeonoteListener.
     */
    public void updateGeonoteTextAttribute(Geonote updateGeonoteItem) {
        SendGeonoteListener listener = new SendGeonoteListener();
        UpdateGeonoteTextAttributeTask task = new UpdateGeonoteTextAttributeTask(
                getContext(), updateGeonoteItem, listener, getTaskHolder());
        task.execute();
    }

    public void createGeonote(Geonote createGeonoteItem,
            List<IUploadImage> imageCreateItems) {
        DrareroLog.d(TAG, "createGeonote. Geonote:" + createGeonoteItem
                + " ,images:" + imageCreateItems);
        CreateGeonoteListener listener = new CreateGeonoteListener();
        CreateGeonoteTask task = new CreateGeonoteTask(getContext(), listener,
                getTaskHolder(), createGeonoteItem, imageCreateItems);
        task.execute();
    }

    /**
     * On success the task's result string goes to the message listener; on failure it goes to the
     * lock-version listener with the lock flag.
     */
    public void createGeonotePersonAttribute(
            PersonGeonoteAttribute geoNotesPersonAttributeItem) {
        CreateGeonotePersonAttributeListener listener = new CreateGeonotePersonAttributeListener();
        CreateGeonotePersonAttributeTask task = new CreateGeonotePersonAttributeTask(
                getContext(), listener, getTaskHolder(),
                geoNotesPersonAttributeItem);
        task.execute();
    }

    /**
     * Routes its outcome the same way as createGeonotePersonAttribute.
     */
    public void updateGeonotePersonAttribute(
            PersonGeonoteAttribute geoNotesPersonAttributeItem) {
        UpdateGeonoteAttributeListener listener = new UpdateGeonoteAttributeListener();
        UpdateGeonoteAttributeTask task = new UpdateGeonoteAttributeTask(
                getContext(), listener, getTaskHolder(),
                geoNotesPersonAttributeItem);
        task.execute();
    }

    /**
     * A lock-aware listener: on failure it forwards the result string as the error message,
     * together with isLockVersion().
     */
    class UpdateGeonoteTaskListener extends LockExecuteListener<String> {
        @Override
        public void onExecute(String result) {
            super.onExecute(result);
            // With no lock-version listener set, both success and failure are dropped without a
            // trace.
            if (null != mGeoNoteLockVersionRequestBasicListener) {
                if (isTaskSuccessfullyExecuted()) {
                    mGeoNoteLockVersionRequestBasicListener
                            .geoNoteRequestSuccess();
                } else {
                    if (isLockVersion()) {

                    }
                    // The third flag is hard-coded to false, so a failed update is never reported
                    // as a network error.
                    mGeoNoteLockVersionRequestBasicListener
                            .geoNoteRequestFailed(result, isLockVersion(),
                                    false);
                }
            }
        }

    }

    /**
     * Routes outcomes the same way as UpdateGeonoteTaskListener, and logs the success and lock
     * flags before dispatching.
     */
    public class SendGeonoteListener extends LockExecuteListener<String> {

        @Override
        public void onExecute(String result) {
            super.onExecute(result);

            if (null != mGeoNoteLockVersionRequestBasicListener) {

            	// This log line runs only when a lock-version listener is set, because it sits
            	// inside the null check.
            	DrareroLog.i("Lock", "on post updatetext susccess "+ isTaskSuccessfullyExecuted() 	+" lock "+isLockVersion());
                if (isTaskSuccessfullyExecuted()) {
                    mGeoNoteLockVersionRequestBasicListener
                            .geoNoteRequestSuccess();
                } else {
                    if (isLockVersion()) {

                    }
                    mGeoNoteLockVersionRequestBasicListener
                            .geoNoteRequestFailed(result, isLockVersion(),
                                    false);
                }
            }
        }
    }

    /**
     * The outcome is checked before any listener, so a success with no message listener is dropped
     * rather than sent to the lock-version listener.
     */
    public class UpdateGeonoteAttributeListener extends
            LockExecuteListener<String> {

        @Override
        public void onExecute(String result) {
            super.onExecute(result);
            if (isTaskSuccessfullyExecuted()) {
                if (null != mGeoNoteRequestListener) {
                    mGeoNoteRequestListener.geoNoteRequestSuccess(result);
                }
            } else if (null != mGeoNoteLockVersionRequestBasicListener) {
                mGeoNoteLockVersionRequestBasicListener.geoNoteRequestFailed(
                        result, isLockVersion(), false);
            }
        }
    }

    /**
     * Uses the same routing as UpdateGeonoteAttributeListener: success goes to the message
     * listener, and failure goes to the lock-version listener.
     */
    public class CreateGeonotePersonAttributeListener extends
            LockExecuteListener<String> {

        @Override
        public void onExecute(String result) {
            super.onExecute(result);
            if (isTaskSuccessfullyExecuted()) {
                if (null != mGeoNoteRequestListener) {
                    mGeoNoteRequestListener.geoNoteRequestSuccess(result);
                }
            } else if (null != mGeoNoteLockVersionRequestBasicListener) {
                mGeoNoteLockVersionRequestBasicListener.geoNoteRequestFailed(
                        result, isLockVersion(), false);
            }
        }
    }

    /**
     * Extends the plain ExecuteListener rather than LockExecuteListener, so no lock state is
     * available and a failure always reports isLockVersion as false.
     */
    public class CreateGeonoteListener extends ExecuteListener<String> {

        /**
         * Defaults to false and is used only on failure as the third flag; for example, after
         * setSavedLocallyState(true), a failure is reported as (result, false, true).
         */
        private boolean mIsSavedLocally;

        public void setSavedLocallyState(boolean isSavedLocally) {
            this.mIsSavedLocally = isSavedLocally;
        }

        @Override
        public void onExecute(String result) {
            super.onExecute(result);
            if (null != mGeoNoteLockVersionRequestBasicListener) {
                if (isTaskSuccessfullyExecuted()) {
                    mGeoNoteLockVersionRequestBasicListener
                            .geoNoteRequestSuccess();
                } else {
                    mGeoNoteLockVersionRequestBasicListener
                            .geoNoteRequestFailed(result, false,
                                    mIsSavedLocally);
                }
            }
        }
    }
}
