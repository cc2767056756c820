/*
 * Synchronizes the user's geonotes with the server, then downloads the full list. onPreExecute
 * reports how many sync tasks will run. doInBackground checks for a connection, runs
 * GeonotesSyncManager to push local changes, and then requests the list. On success the server
 * data are merged into GeonoteManager, locally saved sent geonotes are cleared, and the returned
 * text summarizes how many geonotes were updated or deleted. When posting fails, the sent geonotes
 * saved on the device fill the local store instead.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.geonote.GeonoteManager;
import com.drarero.android.placeprops.db.adapter.SentGeonotesCreationDBAdapter;
import com.drarero.android.placeprops.helper.geonote.GeonoteUtil;
import com.drarero.android.placeprops.helper.geonote.GeonotesSyncManager;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.handler.GetGeonotesResponseHandler;
import com.drarero.android.placeprops.io.request.get.GetGeonotesHttpRequest;
import com.drarero.android.placeprops.io.response.GetGeonotesResponse;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.tasks.request.GetGeonotesRequest;
import com.drarero.android.placeprops.io.util.DataTrafficUtil;
import com.drarero.android.placeprops.io.util.UnauthorizedHandler;
import com.drarero.android.placeprops.ui.geonotes.interfaces.IProgressStatusListener;
import com.drarero.android.placeprops.util.analytics.AnalyticsManager;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.CollectionUtil;
import com.drarero.android.placeprops.utils.image.WidthHeight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetGeonotesTask extends BaseAsyncTask<Void, Void, String> {

    private static final String TAG = GetGeonotesTask.class.getSimpleName();
    private Context mContext;
    private GetGeonotesRequest.GetGeonotesListener mListener;
    /**
     * May be null; when set, it receives the sync task count and is also passed to the sync
     * manager.
     */
    private IProgressStatusListener mProgressStatusListener;
    /**
     * Width and height are used only to build the WidthHeight given to the sync manager.
     */
    private int mWidth;
    private int mHeight;

    public GetGeonotesTask(Context context, IProgressStatusListener plistener,
            GetGeonotesRequest.GetGeonotesListener listener, ITaskHolder taskHolder, int width,
            int height) {
        super(listener, taskHolder);
        this.mContext = context;
        this.mWidth = width;
        this.mHeight = height;
        this.mListener = listener;
        this.mProgressStatusListener = plistener;
        DrareroLog.d(TAG, "init." + "width:" + width + " ,height:" + height);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The count comes from GeonotesSyncManager before any sync work starts.
        if (mProgressStatusListener != null) {
            int taskCount = GeonotesSyncManager.getSyncTasks();
            mProgressStatusListener.onTaskCountCalculated(taskCount);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        final StringResult result = new StringResult();

        // Without a connection, neither the sync nor the request is attempted and the unreachable
        // text is returned.
        if (!DataTrafficUtil.hasInternetConnection(mContext)) {
            result.setStatus(R.string.server_unreachable_text);
            return result.getMessage();
        }

        // Local changes are pushed before the list is requested. The returned counter is reused
        // for the analytics event and for the success message.
        final GeonotesSyncManager.SyncIdCounter syncCounter = synchronizeGeonotes();
        if (syncCounter.hasSynchronizedGeonotes()) {
            AnalyticsManager.getInstance()
                    .triggerGeonotesSynchronizedEvent();
        }
        SessionResponseListener<GetGeonotesResponse> responseListener = new SessionResponseListener<GetGeonotesResponse>() {
            @Override
            public void onSuccess(GetGeonotesResponse data) {
                super.onSuccess(data);
                DrareroLog.d(TAG, "onSuccess." + "data" + data);
                // The server timestamp is stored on GeonoteManager before the merge.
                String timeStamp = data.getTimeStamp();
                GeonoteManager.getInstance().setTimestamp(timeStamp);

                Map<Integer, Geonote> geonotes = data.getGeonotes();
                // Rekeys the geonotes by each geonote's own id rather than the response key; for
                // example, an entry at key 0 whose geonote has id 42 ends up under 42.
                Map<Integer, Geonote> mGeonotes = new HashMap<Integer, Geonote>();
                List<Integer> geonotesArrayNames = new ArrayList<Integer>(
                        geonotes.keySet());
                if (!CollectionUtil.isEmpty(geonotes)) {
                    int size = geonotesArrayNames.size();
                    for (int i = 0; i < size; i++) {
                        Integer keyGeonote = geonotesArrayNames.get(i);
                        Geonote geonote = geonotes.get(keyGeonote);
                        mGeonotes.put(geonote.getId(), geonote);
                    }
                }
                // Stays null when nothing was deleted, so merge then receives null rather than an
                // empty array.
                int[] deletedGeonoteIds = null;
                Map<Integer, Integer> recentlyDeletedGeonotes = data
                        .getRecentlyDeletedGeonotes();
                List<Integer> deletedGeonotesArrayNames = new ArrayList<Integer>(
                        recentlyDeletedGeonotes.keySet());

                if (!CollectionUtil.isEmpty(deletedGeonotesArrayNames)) {
                    int size = deletedGeonotesArrayNames.size();
                    deletedGeonoteIds = new int[size];
                    for (int i = 0; i < size; i++) {
                        int key = deletedGeonotesArrayNames.get(i);
                        // The ids are read from the map values, not its keys; for example, {0=17,
                        // 1=23} yields [17, 23], in the order of the key set.
                        deletedGeonoteIds[i] = recentlyDeletedGeonotes.get(key);
                    }
                }
                List<Integer> sharedIds = new ArrayList<Integer>(data.getSharedList());
                // Sized from the shared list, so no shared ids give an empty array, unlike the
                // deleted ids.
                int[] sharedGeonoteIds = new int[sharedIds.size()];

                int sharedIdsCount = sharedIds.size();
                if (sharedIds != null && sharedIdsCount > 0) {
                    for (int id = 0; id < sharedIdsCount; id++) {
                        Integer integer = sharedIds.get(id);
                        sharedGeonoteIds[id] = integer;
                    }
                }

                // Merge receives the rekeyed geonotes, the deleted ids and the shared ids in one
                // call.
                GeonoteManager.getInstance().merge(mGeonotes,
                        deletedGeonoteIds, sharedGeonoteIds);
                setExecuteState(true);
                // The in-memory local geonotes and this respondent's stored sent geonotes are
                // dropped only after the merge.
                removeLocalSavedData();
                if (SessionManager.getInstance().isSettingChanged()) {
                    LoginManager.login(mContext);
                }
                // The status is the sync summary text, not a fixed string, so it depends on the
                // counter from before the request.
                String msg = getSyncMessage(syncCounter);
                result.setStatus(msg);
            }

            @Override
            protected void onUnauthorized() {
                super.onUnauthorized();
                DrareroLog.d(TAG, "onUnauthorized");
                // Unlike the single-geonote task, no result goes to the handler; the unauthorized
                // status is set later, in onUnAuthHandlerDone.
                UnauthorizedHandler.handle(SessionManager.getInstance(),
                        mContext);
            }

            @Override
            public void onUnAuthHandlerDone() {
                super.onUnAuthHandlerDone();
                DrareroLog.d(TAG, "onUnAuthHandlerDone");
                result.setStatus(R.string.server_unauthorized_text);
            }

            // Stores the server's credentials-changed flag in the session.
            @Override
            public void onUnauthorized(GetGeonotesResponse data) {
                super.onUnauthorized(data);
                DrareroLog.d(TAG, "onUnauthorized." + "data:" + data);
                SessionManager.getInstance().setCredentialsChanged(
                        data.isCredentialsChanged());
            }

            @Override
            public void onBadRequest() {
                super.onBadRequest();
                DrareroLog.d(TAG, "onBadRequest");
                result.setStatus(R.string.server_error_text);
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                DrareroLog.d(TAG, "onError." + "msg:" + message);
                // A read error maps to unreachable with no fallback.
                if ("Error reading response content input stream"
                        .equals(message)) {
                    result.setStatus(R.string.server_unreachable_text);
                } else if ("Posting data to server failed".equals(message)) {
                    // Server not reachable: fall back to the locally saved
                    // sent geonotes
                    Map<Integer, Geonote> geonoteMap = GeonoteUtil
                            .getSentLocallySavedGeonotes();
                    // A failed post replaces the local store with the sent geonotes saved on the
                    // device, so the local store still holds them while the server is unreachable.
                    GeonoteManager.getInstance().getLocal().set(geonoteMap);
                    result.setStatus(R.string.server_unreachable_text);
                } else {
                    result.setStatus(R.string.server_error_text);
                }
            }

        };
        GetGeonotesResponseHandler handler = new GetGeonotesResponseHandler(
                responseListener);
        GetGeonotesHttpRequest request = new GetGeonotesHttpRequest(handler,
                SessionManager.getInstance());
        // As in the other tasks, the request is given to the listener before execute.
        responseListener.setRequest(request);
        request.execute();
        return result.getMessage();
    }

    /**
     * Clears the in-memory local geonote collection and deletes the sent-geonote creation rows
     * stored for the current respondent's server id.
     */
    private void removeLocalSavedData() {
        GeonoteManager.getInstance().getLocal().get().clear();
        SentGeonotesCreationDBAdapter sentGeonotesCreationDBAdapter = new SentGeonotesCreationDBAdapter();
        sentGeonotesCreationDBAdapter.deleteSentGeonotes(SessionManager
                .getInstance().getRespondent()
                .getServerDatabaseRespondentId());
    }

    /**
     * Builds the status text from the sync counter; in both branches it also refreshes the temp
     * store with the geonotes not yet sent.
     */
    private String getSyncMessage(GeonotesSyncManager.SyncIdCounter counter) {
        DrareroLog.d(TAG, "getSyncMessage." + "counter:" + counter);
        String message = "";
        if (counter.hasSynchronizedGeonotes()) {

            GeonoteManager.getInstance().getTemp().set(GeonoteUtil.getNotSentGeonotes());

            // Tells the listener that geonotes were submitted; this happens only when something
            // was synchronized.
            mListener.setGeonotesSubmittedState(true);

            // The updated-only and deleted-only cases pick a singular or plural string by count;
            // for example, 1 updated gives the singular text, and 3 updated gives the plural one
            // with 3 filled in.
            if (counter.hasUpdated() && !counter.hasDeleted()) {
                int updated = counter.getUpdatedCount();
                if (updated == 1) {
                    message = mContext.getString(R.string.sync_edited_created_geonote, updated);
                } else {
                    message = mContext.getString(R.string.sync_edited_created_geonotes, updated);
                }
            } else if (!counter.hasUpdated() && counter.hasDeleted()) {
                int deleted = counter.getDeletedCount();
                if (deleted == 1) {
                    message = mContext.getString(R.string.sync_deleted_geonote, deleted);
                } else {
                    message = mContext.getString(R.string.sync_deleted_geonotes, deleted);
                }
            } else if (counter.hasUpdated() && counter.hasDeleted()) {
                // With both counts present, one of four strings is chosen by whether each count
                // equals 1. Every one of them takes the deleted count first and the updated count
                // second.
                int updated = counter.getUpdatedCount();
                int deleted = counter.getDeletedCount();

                if (updated == 1 && deleted == 1) {
                    message = mContext.getString(
                            R.string.x_prop_was_deleted_and_x_prop_was_updated,
                            deleted, updated);
                } else if (updated != 1 && deleted != 1) {
                    message = mContext.getString(
                            R.string.x_props_were_deleted_and_x_props_were_updated,
                            deleted, updated);
                } else if (updated == 1 && deleted != 1) {
                    message = mContext
                            .getString(
                                    R.string.x_prop_was_deleted_and_x_props_were_updated,
                                    deleted, updated);
                } else if (updated != 1 && deleted == 1) {
                    message = mContext
                            .getString(
                                    R.string.x_props_were_deleted_and_x_prop_was_updated,
                                    deleted, updated);
                }
            }
        } else {
            // With nothing synchronized, the temp store is still refreshed and the plain success
            // string is returned.
            GeonoteManager.getInstance().getTemp().set(GeonoteUtil.getNotSentGeonotes());
            message = mContext.getString(R.string.success);

        }
        // When geonotes were synchronized but neither count applies, the message remains empty.
        return message;
    }

    /**
     * Gets the sync manager for this context and image size, attaches both listeners, and runs the
     * sync, returning its counter.
     */
    private GeonotesSyncManager.SyncIdCounter synchronizeGeonotes() {
        GeonotesSyncManager manager = GeonotesSyncManager.getInstance(mContext,
                new WidthHeight(mWidth, mHeight));
        manager.setListener(mListener);
        manager.setTaskListener(mProgressStatusListener);
        return manager.synchronize();
    }
}
