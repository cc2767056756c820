/*
 * Background task that sends a hash id to the server and returns the text the task reports.
 * doInBackground wires a SessionResponseListener into a response handler and a request, attaches
 * the request for retries, then executes it. Callbacks fire during execute and write into a
 * StringResult, whose final text is the result. On success the returned geonote goes into
 * GeonoteManager and to the listener, and the returned text is the geonote's id rather than a
 * sentence.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.geonote.GeonoteManager;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.handler.AssociatePropByIdResponseHandler;
import com.drarero.android.placeprops.io.request.post.AssociatePropByIdHttpRequest;
import com.drarero.android.placeprops.io.response.AssociatePropByIdResponse;
import com.drarero.android.placeprops.io.response.model.Geonote;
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

public class AssociatePropByIdTask extends BaseAsyncTask<Void, Void, String> {

    private Context mContext;
    private String mHashId;
	/**
	 * Receives the geonote on success; the same object is also the base class's execute listener.
	 */
	private GeonotesRequest.GetGeonoteListener mListener;

    public AssociatePropByIdTask(Context context, GeonotesRequest.GetGeonoteListener listener, ITaskHolder taskHolder, String hashId) {
        super(listener, taskHolder);

		mHashId = hashId;
		mContext = context;
		mListener = listener;
    }

    @Override
	protected String doInBackground(final Void... params) {
		// Each callback overwrites this message, so the last one to fire decides the result; if
		// none fires, an empty string is returned.
		final StringResult result = new StringResult();
		final SessionResponseListener<AssociatePropByIdResponse> responseListener =
				new SessionResponseListener<AssociatePropByIdResponse>() {

			@Override
			public void onSuccess(AssociatePropByIdResponse data) {
				super.onSuccess(data);
				final Geonote geonote = data.getGeonote();
				final Map<Integer, PersonGeonoteAttribute> people = data.getPeople();
				List<IGeonotePersonAttribute> geoNotesArrayList;
				// With no people in the reply, the geonote keeps whatever person attributes it
				// arrived with.
				if(people != null && people.size() > 0) {
					geoNotesArrayList = new ArrayList<>(people.values());
					geonote.setPersonAttributes(geoNotesArrayList);
				}
				GeonoteManager.getInstance().getAll().add(geonote);
				setExecuteState(true);
				mListener.setGeonote(geonote);

				// Reads the shared SessionManager flag, which this task does not set itself, and
				// logs in again when it is set.
				if (SessionManager.getInstance().isSettingChanged()) {
					LoginManager.login(mContext);
				}
				final int geonoteId = geonote.getId();
				// Success returns the numeric id as text; for example, id 42 yields "42", not a
				// localized sentence.
				result.setStatus(String.valueOf(geonoteId));
			}

			@Override
			protected void onUnauthorized() {
				super.onUnauthorized();
				// Set before the handler runs, which receives the same holder; this runs once per
				// retry round.
				result.setStatus(R.string.server_unauthorized_text);
				UnauthorizedHandler.handle(SessionManager.getInstance(), mContext ,result);
            }

			@Override
			public void onError(String data) {
				super.onError(data);
				// Both literal messages mark a transport failure and map to the unreachable text;
				// any other error, null included, maps to the generic server error.
				if("Error reading response content input stream".equals(data)
						|| "Posting data to server failed".equals(data)) {
					result.setStatus(R.string.server_unreachable_text);
				} else {
					result.setStatus(R.string.server_error_text);
				}
			}

			@Override
			public void onCreated(AssociatePropByIdResponse data) {
				super.onCreated(data);
				// A created reply is reported with the already-added message, yet the base still
				// counts it as success and stops retries; execute state is not set.
				result.setStatus(R.string.already_added_prop_error);
			}

			@Override
			public void onNotFound() {
				super.onNotFound();
				// Not found gets its own message resource, and like every error outcome it stops
				// any retry loop.
				result.setStatus(R.string.associate_prop_id_error);
			}

			@Override
			public void onBadRequest() {
				super.onBadRequest();
				result.setStatus(R.string.something_went_wrong);
			}
		};

		final AssociatePropByIdResponseHandler handler = new AssociatePropByIdResponseHandler(responseListener);
		final AssociatePropByIdHttpRequest request = new AssociatePropByIdHttpRequest(handler, SessionManager.getInstance(), mHashId);

		// Must come before execute so that an unauthorized reply can resend this same request.
		responseListener.setRequest(request);
		request.execute();

		return result.getMessage();
	}

}
