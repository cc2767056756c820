/*
 * Creates a geonote with its images on the server. When the device is offline, or the upload fails
 * at the transport level, it stores the request in the local database instead. A successful
 * response adds the returned geonote to GeonoteManager's in-memory list and to its database. It
 * also records whether server settings changed and logs in again if so. handleInternetProblem
 * assigns the not-sent id, saves through GeoNotesCreationDBAdapter and flags the listener only
 * when the save worked.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.geonote.GeonoteManager;
import com.drarero.android.placeprops.db.adapter.GeoNotesCreationDBAdapter;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.handler.CreateGeonoteResponseHandler;
import com.drarero.android.placeprops.io.request.post.CreateGeonoteWithImagesHttpRequest;
import com.drarero.android.placeprops.io.response.CreateGeonoteResponse;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.response.model.i.IUploadImage;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.tasks.request.GeonoteLockVersionRequest;
import com.drarero.android.placeprops.io.util.UnauthorizedHandler;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.DeviceStatusHelper;

import java.util.List;

/**
 * Class witch sends http-request to server to create geonote with images
 */
public class CreateGeonoteTask extends BaseAsyncTask<Void, Void, String> {
    private static final String TAG = CreateGeonoteTask.class.getSimpleName();

    private Context mContext;

    private Geonote mGeonote;

    private List<IUploadImage> mImages;

    /**
     * The same object given to super, kept with its specific type so handleInternetProblem can
     * call setSavedLocallyState.
     */
    private GeonoteLockVersionRequest.CreateGeonoteListener mListener;

    /**
     * Constructor
     *
     * @param context  current context
     * @param listener task listener
     * @param holder   task holder
     */
    public CreateGeonoteTask(Context context,
                             GeonoteLockVersionRequest.CreateGeonoteListener listener,
                             ITaskHolder holder, Geonote geonote, List<IUploadImage> images) {
        super(listener, holder);
        mContext = context;
        mGeonote = geonote;
        mImages = images;
        mListener = listener;
        DrareroLog.d(TAG, "init.geonote:" + mGeonote);
    }

    @Override
    protected String doInBackground(Void... params) {
        final String result;
        // An offline device skips the request and goes straight to local saving.
        if (DeviceStatusHelper.isInternetConnectionAvailable()) {
            final StringResult stringResult = new StringResult();

            SessionResponseListener<CreateGeonoteResponse> responseListener =
                    new SessionResponseListener<CreateGeonoteResponse>() {
                        @Override
                        public void onSuccess(CreateGeonoteResponse data) {
                            super.onSuccess(data);
                            DrareroLog.d(TAG, "onSuccess.data:" + data);
                            Geonote geonote = data.getGeonote();
                            // The new geonote goes into both the in-memory list and the database,
                            // so later reads from either one see it.
                            GeonoteManager.getInstance().getAll().add(geonote);
                            GeonoteManager.getInstance().getDBController().insert(geonote);
                            // The flag is updated from this response before it is read below, so
                            // the login decision follows this answer's settings.
                            SessionManager.getInstance().setSettingChanged(data.isSettingsChanged());
                            setExecuteState(true);
                            if (SessionManager.getInstance().isSettingChanged()) {
                                LoginManager.login(mContext);
                            }
                            stringResult.setStatus(R.string.success);
                        }

                        @Override
                        public void onUnauthorized(CreateGeonoteResponse data) {
                            super.onUnauthorized(data);
                            DrareroLog.d(TAG, "onUnauthorized.data:" + data);
                            // Stores the server's credentials-changed flag in SessionManager, the
                            // object later passed to UnauthorizedHandler.
                            SessionManager.getInstance().setCredentialsChanged(data.isCredentialsChanged());
                        }

                        @Override
                        protected void onUnauthorized() {
                            super.onUnauthorized();
                            DrareroLog.d(TAG, "onUnauthorized");
                            // Default message, set first so that any status UnauthorizedHandler
                            // writes to stringResult replaces it.
                            stringResult.setStatus(R.string.server_unauthorized_text);
                            UnauthorizedHandler.handle(SessionManager.getInstance(), mContext, stringResult);
                        }

                        @Override
                        public void onBadRequest() {
                            super.onBadRequest();
                            DrareroLog.d(TAG, "onBadRequest");
                            stringResult.setStatus(R.string.please_revise_data);
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            DrareroLog.d(TAG, "onError.msg:" + msg);
                            if ("Error reading response content input stream".equals(msg)
                                    || "Posting data to server failed".equals(msg)) {
                                // Transport failures are treated like being offline: the geonote
                                // is queued locally, and the message tells whether that worked.
                                stringResult.setStatus(handleInternetProblem());
                            } else {
                                // Any other error is reported as data to revise, not as a server
                                // error.
                                stringResult.setStatus(R.string.please_revise_data);
                            }
                        }
                    };

            CreateGeonoteResponseHandler responseHandler =
                    new CreateGeonoteResponseHandler(responseListener);

            CreateGeonoteWithImagesHttpRequest createGeonoteWithImagesRequest = new CreateGeonoteWithImagesHttpRequest(responseHandler,
                    SessionManager.getInstance(), mGeonote, mImages);
            // Must precede execute so the listener already knows its request when callbacks run.
            responseListener.setRequest(createGeonoteWithImagesRequest);
            createGeonoteWithImagesRequest.execute();
            result = stringResult.getMessage();
        } else {
            result = handleInternetProblem();
        }
        return result;
    }

    /**
     * Returns resolved text from the Context rather than a resource id, so it can serve both as
     * the task result and as a StringResult status.
     */
    private String handleInternetProblem() {
        String msg;
        // The current time in milliseconds, as decimal text, becomes the id of the not-sent
        // geonote; two calls in the same millisecond would produce the same id.
        final String notSentGeonoteSQLiteId = String.valueOf(System.currentTimeMillis());
        mGeonote.setNotSentId(notSentGeonoteSQLiteId);
        if (saveFailedGeonoteRequest(mGeonote, mImages)) {
            // Set only when the local insert succeeded.
            mListener.setSavedLocallyState(true);
            msg = mContext.getString(R.string.locally_saved_prop_request_text);
        } else {
            msg = mContext.getString(R.string.server_unreachable_text);
        }
        return msg;
    }

    private boolean saveFailedGeonoteRequest(Geonote geonote, List<IUploadImage> images) {
        final GeoNotesCreationDBAdapter dbAdapter = new GeoNotesCreationDBAdapter();
        // The saved row is tied to the respondent's server-side database id.
        long respondentId = SessionManager.getInstance().getRespondent().getServerDatabaseRespondentId();
        final long geonoteFailedId = dbAdapter.insertCreationGeonote(geonote, respondentId, images);
        // A row id above zero counts as saved; zero or a negative id means the insert failed.
        return geonoteFailedId > 0;
    }
}
