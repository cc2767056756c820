/*
 * Loads one geonote by id from the server, attaches its people and images, stores its person
 * attributes in the local database and hands the geonote to the listener. doInBackground builds a
 * session-aware response listener, wires it through a response handler into the HTTP request and
 * runs it. Each callback writes a status into a shared StringResult, and that result's message is
 * what the task returns. Success gives the success string; failures map to unauthorized,
 * unreachable, server-error or something-went-wrong texts.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.db.adapter.PersonDBAdapter;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.handler.GetGeonoteAttributesResponseHandler;
import com.drarero.android.placeprops.io.request.get.GetGeonoteAttributesHttpRequest;
import com.drarero.android.placeprops.io.response.GetGeonoteAttributesResponse;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.response.model.GeonoteImage;
import com.drarero.android.placeprops.io.response.model.PersonGeonoteAttribute;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.tasks.request.GeonotesRequest;
import com.drarero.android.placeprops.io.util.UnauthorizedHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetGeonoteTask extends BaseAsyncTask<Void, Void, String> {

    private Context mContext;
    /**
     * Typed reference to the same listener passed to the base class, needed here to call
     * setGeonote.
     */
    private GeonotesRequest.GetGeonoteListener mListener;
    private int mGeonoteId;

    public GetGeonoteTask(Context context,
            GeonotesRequest.GetGeonoteListener listener, ITaskHolder taskHolder, int geonoteId) {
        super(listener, taskHolder);
        this.mGeonoteId = geonoteId;
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Final so the anonymous callbacks can set the status; the task returns whatever message
        // it holds once execute has returned.
        final StringResult result = new StringResult();

        SessionResponseListener<GetGeonoteAttributesResponse> responseListener = new SessionResponseListener<GetGeonoteAttributesResponse>() {
            @Override
            public void onSuccess(GetGeonoteAttributesResponse data) {
                super.onSuccess(data);
                Geonote geonote = data.getGeonote();

                Map<Integer, PersonGeonoteAttribute> people = data.getPeople();
                // People arrive keyed by an integer, and only the values become the geonote's
                // person list. An absent or empty map leaves the geonote's own list as it was.
                if (people != null && !people.isEmpty()) {
                    List<IGeonotePersonAttribute> geoNotesArrayList = new ArrayList<IGeonotePersonAttribute>(
                            people.values());
                    geonote.setPersonAttributes(geoNotesArrayList);
                }

                Map<Integer, GeonoteImage> images = data.getImages();
                if (images != null && !images.isEmpty()) {
                    // set image details to the geonote
                    geonote.setImages(images);
                }

                // Order on success: listener, database save, execute state, optional re-login, and
                // the success status last.
                mListener.setGeonote(geonote);
                saveGeonote(geonote);
                setExecuteState(true);
                // A changed setting on the session triggers a fresh login after the data is
                // stored.
                if (SessionManager.getInstance().isSettingChanged()) {
                    LoginManager.login(mContext);
                }
                result.setStatus(R.string.success);
            }

            @Override
            protected void onUnauthorized() {
                super.onUnauthorized();
                // The status is set before the handler runs, because the handler receives this
                // same result object.
                result.setStatus(R.string.server_unauthorized_text);
                UnauthorizedHandler.handle(SessionManager.getInstance(),
                        mContext, result);
            }

            @Override
            public void onUnauthorized(GetGeonoteAttributesResponse data) {
                super.onUnauthorized(data);
                // Copies the server's credentials-changed flag into the session.
                SessionManager.getInstance().setCredentialsChanged(
                        data.isCredentialsChanged());

            }

            @Override
            public void onError(String message) {
                super.onError(message);
                // These two transport messages are shown as server unreachable; any other error
                // text becomes the generic server error.
                if ("Error reading response content input stream"
                        .equals(message)
                        || "Posting data to server failed".equals(message)) {
                    result.setStatus(R.string.server_unreachable_text);
                } else {
                    result.setStatus(R.string.server_error_text);
                }
            }

            @Override
            public void onBadRequest() {
                super.onBadRequest();
                result.setStatus(R.string.something_went_wrong);
            }

        };
        GetGeonoteAttributesResponseHandler handler = new GetGeonoteAttributesResponseHandler(
                responseListener);
        GetGeonoteAttributesHttpRequest request = new GetGeonoteAttributesHttpRequest(
                handler, SessionManager.getInstance(), mGeonoteId);
        // The request is handed to the listener before execute, so it is already set when any
        // callback runs.
        responseListener.setRequest(request);
        request.execute();

        return result.getMessage();
    }

    /**
     * Writes the geonote's person attributes to the local database under the geonote id and the
     * server-side id of the current respondent. The session must hold a respondent when this runs.
     */
    private void saveGeonote(Geonote geonote) {
        PersonDBAdapter personDbAdapter = new PersonDBAdapter();
        personDbAdapter.insertOrUpdatePersons(geonote.getPersonAttributes(),
                geonote.getId(), SessionManager.getInstance().getRespondent()
                        .getServerDatabaseRespondentId());
    }

}
