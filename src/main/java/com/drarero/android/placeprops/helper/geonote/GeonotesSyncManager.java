/*
 * Pushes locally pending geonote changes to the server in one pass and reports which geonote ids
 * were affected. synchronize() runs five stages in a fixed order: create unsent geonotes, send
 * geonote deletions, send person-attribute deletions, send image deletions, then update locally
 * edited geonotes that already exist on the server. Each stage reads its pending items through
 * GeonoteUtil or GeonoteDBHelper and sends one request per item. It clears local pending rows only
 * for items whose request succeeded. Each per-item helper builds a SessionResponseListener that
 * writes success into a BooleanResult and shared output lists, runs the request, and returns that
 * result as soon as execute() returns. Successful ids accumulate in a SyncIdCounter, and each
 * successful request advances mFinishedTasks for the progress listener against the total from
 * getSyncTasks().
 */
package com.drarero.android.placeprops.helper.geonote;

import android.content.Context;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.geonote.GeonoteManager;
import com.drarero.android.placeprops.db.adapter.CreationDeleteDBAdapter;
import com.drarero.android.placeprops.db.adapter.GeoNotesCreationDBAdapter;
import com.drarero.android.placeprops.db.adapter.PersonGeoNotesCreationDBAdapter;
import com.drarero.android.placeprops.db.adapter.SentGeonotesCreationDBAdapter;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.handler.CreateGeonotePersonAttributeResponseHandler;
import com.drarero.android.placeprops.io.handler.CreateGeonoteResponseHandler;
import com.drarero.android.placeprops.io.handler.DeleteGeonoteImagesResponseHandler;
import com.drarero.android.placeprops.io.handler.DeleteGeonotePersonAttributeResponseHandler;
import com.drarero.android.placeprops.io.handler.DeleteGeonoteResponseHandler;
import com.drarero.android.placeprops.io.handler.UpdateGeonoteResponseHandler;
import com.drarero.android.placeprops.io.request.delete.DeleteGeonoteHttpRequest;
import com.drarero.android.placeprops.io.request.delete.DeleteGeonotePersonAttributeHttpRequest;
import com.drarero.android.placeprops.io.request.post.CreateGeonotePersonAttributeHttpRequest;
import com.drarero.android.placeprops.io.request.post.CreateGeonoteWithImagesHttpRequest;
import com.drarero.android.placeprops.io.request.post.IUserDataHolder;
import com.drarero.android.placeprops.io.request.put.DeleteGeonoteImagesHttpRequest;
import com.drarero.android.placeprops.io.request.put.UpdateGeonoteHttpRequest;
import com.drarero.android.placeprops.io.response.CreateGeonotePersonAttributeResponse;
import com.drarero.android.placeprops.io.response.CreateGeonoteResponse;
import com.drarero.android.placeprops.io.response.DefaultResponse;
import com.drarero.android.placeprops.io.response.DeleteGeonotePersonAttributeResponse;
import com.drarero.android.placeprops.io.response.UpdateGeonoteResponse;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.response.model.GeonoteImage;
import com.drarero.android.placeprops.io.response.model.UploadImage;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.drarero.android.placeprops.io.response.model.i.IUploadImage;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.BooleanResult;
import com.drarero.android.placeprops.io.tasks.LockVersionUtil;
import com.drarero.android.placeprops.io.tasks.request.GetGeonotesRequest;
import com.drarero.android.placeprops.io.util.UnauthorizedHandler;
import com.drarero.android.placeprops.ui.geonotes.interfaces.IProgressStatusListener;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.CollectionUtil;
import com.drarero.android.placeprops.utils.DeviceStatusHelper;
import com.drarero.android.placeprops.utils.image.ImageUtil;
import com.drarero.android.placeprops.utils.image.WidthHeight;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Geonotes synchronization manager class
 */
public class GeonotesSyncManager {
  private static final String TAG = GeonotesSyncManager.class.getSimpleName();

  /**
   * Used by the unauthorized handlers and the re-login calls inside the response listeners.
   */
  private Context mContext;
  /**
   * Its width and height are passed to the create and update stages on every synchronize() call.
   */
  private WidthHeight mSizes;

  /**
   * Created once per manager and never reset, so ids from repeated synchronize() calls on the same
   * instance keep adding up.
   */
  private SyncIdCounter mSyncData;

  /**
   * Optional; when set, it receives the union of all synced ids at the end of synchronize().
   */
  private GetGeonotesRequest.GetGeonotesListener mListener;

  /**
   * Running count of successful requests in the current synchronize() call; it is reset to zero at
   * the start of each call.
   */
  private int mFinishedTasks;
  private IProgressStatusListener mTaskStatusListener;

  /**
   * Collects geonote ids reported by the sync stages into three sets, so an id reported twice
   * within one category is kept only once.
   */
  public static class SyncIdCounter {
    private static final String SYNC_TAG = SyncIdCounter.class.getSimpleName();

    private HashSet<String> mUpdated = new HashSet<String>();
    private HashSet<String> mCreated = new HashSet<String>();
    private HashSet<String> mDeleted = new HashSet<String>();

    /**
     * Returns a new set, so an id present in both created and updated appears once. Changes to the
     * result do not affect the counter.
     */
    public Set<String> getAll() {
      HashSet<String> all = new HashSet<String>();
      all.addAll(mUpdated);
      all.addAll(mCreated);
      all.addAll(mDeleted);
      return all;
    }

    /**
     * True as soon as any one of the three categories holds an id.
     */
    public boolean hasSynchronizedGeonotes() {
      return !mUpdated.isEmpty() || !mCreated.isEmpty() || !mDeleted.isEmpty();
    }

    /**
     * @return Does this synchronize results have any change of existing geonotes? (was created & updated)
     */
    public boolean hasUpdated() {
      return getUpdatedCount() > 0;
    }

    /**
     * Counts created and updated ids together, with no de-duplication between them. An id in both
     * sets is counted twice, so this can be larger than the matching part of getAll().
     */
    public int getUpdatedCount() {
      return mUpdated.size() + mCreated.size();
    }

    public int getDeletedCount() {
      return mDeleted.size();
    }

    /**
     * Returns the live set, so callers that modify it change the counter's contents.
     */
    public HashSet<String> getUpdated() {
      return mUpdated;
    }

    public HashSet<String> getCreated() {
      return mCreated;
    }

    public HashSet<String> getDeleted() {
      return mDeleted;
    }

    /**
     * Despite the name, this adds to the existing ids rather than replacing them. A null list is
     * ignored, which matters because several stages return null when they had nothing to send.
     */
    public void setUpdated(List<String> updated) {
      DrareroLog.d(SYNC_TAG, "setUpdated(" + updated + ")");
      if (updated != null) {
        mUpdated.addAll(updated);
      }
    }

    public void setCreated(List<String> created) {
      DrareroLog.d(SYNC_TAG, "setCreated(" + created + ")");
      if (created != null) {
        mCreated.addAll(created);
      }
    }

    public void setDeleted(List<String> deleted) {
      DrareroLog.d(SYNC_TAG, "setDeleted(" + deleted + ")");
      if (deleted != null) {
        mDeleted.addAll(deleted);
      }
    }

    /**
     * Equivalent to getDeletedCount() > 0.
     */
    public boolean hasDeleted() {
      return !getDeleted().isEmpty();
    }

    @Override
    public String toString() {
      return "SyncIdCounter [mUpdated=" + mUpdated.size() + ", mCreated=" + mCreated.size() + ", mDeleted="
          + mDeleted.size() + "]";
    }

  }

  /**
   * @param context
   * @param sizes
   */
  private GeonotesSyncManager(Context context, WidthHeight sizes) {
    // The constructor is private, so instances come only from getInstance().
    mContext = context;
    mSizes = sizes;
    mSyncData = new SyncIdCounter();
  }

  /**
   * Called only from success callbacks, so failed requests do not advance the progress count. The
   * listener receives the running total, for example 3 after the third success.
   */
  private void onFinishedTask() {
    mFinishedTasks++;
    if (mTaskStatusListener != null) {
      mTaskStatusListener.onTaskFinish(mFinishedTasks);
    }
  }

  /**
   * Factory method
   * 
   * @param context
   * @param sizes
   * @return new sync manager instance
   */
  public static GeonotesSyncManager getInstance(Context context, WidthHeight sizes) {
    // Each call builds a separate manager with its own counter and task count; no instance is
    // shared.
    return new GeonotesSyncManager(context, sizes);
  }

  public void setListener(GetGeonotesRequest.GetGeonotesListener listener) {
    this.mListener = listener;
  }

  public void setTaskListener(IProgressStatusListener taskStatusListener) {
    this.mTaskStatusListener = taskStatusListener;
  }

  /**
   * Gives the progress total by adding the sizes of the same five pending sources that
   * synchronize() walks. An empty or null source adds nothing. For example, 2 unsent geonotes, 1
   * deleted geonote and 3 edited geonotes give 6. Sending new people for an edited geonote is not
   * counted and does not call onFinishedTask.
   */
  public static int getSyncTasks() {
    int taskCount = 0;
    Map<String, Geonote> geonoteMap = GeonoteUtil.getNotSentGeonotes();
    if (!CollectionUtil.isEmpty(geonoteMap)) {
      taskCount += geonoteMap.size();
    }
    List<Integer> propsForDeletion = GeonoteUtil.getDeletedProps();
    if (!CollectionUtil.isEmpty(propsForDeletion)) {
      taskCount += propsForDeletion.size();
    }
    List<GeonoteUtil.GeonoteDeletePersonAttribute> deletedPerson = GeonoteUtil.getGeonotePeopleAttributesForDeletion();
    if (!CollectionUtil.isEmpty(deletedPerson)) {
      taskCount += deletedPerson.size();
    }
    // Counts every geonote id that has deleted images, including ids whose image list turns out to
    // be empty and is skipped during the sync.
    Set<String> geonoteIds = GeonoteDBHelper.getInstance().getDeletedImageGeonoteIds();
    if (!CollectionUtil.isEmpty(geonoteIds)) {
      taskCount += geonoteIds.size();
    }
    Map<Integer, Geonote> editedGeonotes = GeonoteUtil.getSentLocallySavedGeonotes();
    if (!CollectionUtil.isEmpty(editedGeonotes)) {
      taskCount += editedGeonotes.size();
    }

    return taskCount;
  }

  public SyncIdCounter synchronize() {
    DrareroLog.d(TAG, "synchronize");

    // The count restarts here, so a progress listener sees the numbers of the current run only.
    mFinishedTasks = 0;

    Map<String, Geonote> notSentGeonotes = GeonoteUtil.getNotSentGeonotes();
    // The unsent geonotes are put in the temporary map before the connectivity check, so they are
    // held there even when nothing is sent.
    GeonoteManager.getInstance().getTemp().set(notSentGeonotes);
    // Without a connection, nothing is sent and the counter is returned as it stands. The listener
    // is not notified on this path.
    if (!DeviceStatusHelper.isInternetConnectionAvailable()) {
      // No Internet
      return mSyncData;
    }

    // create
    List<String> createdGeonoteIds = tryCreateGeonotes(mSizes.width, mSizes.height);
    DrareroLog.d(TAG, "synchronize.Create.Finished:" + mFinishedTasks);

    // A null result, meaning nothing was pending, leaves the created set unchanged.
    this.mSyncData.setCreated(createdGeonoteIds);

    // delete
    List<String> deletedGeonotes = tryDeleteGeonotes();
    DrareroLog.d(TAG, "synchronize.Deleted.Finished:" + mFinishedTasks);
    this.mSyncData.setDeleted(deletedGeonotes);

    // try to send deleted person attributes ids
    List<String> deletedGeonotePersonGeonoteIds = tryDeleteGeonotePeople();
    DrareroLog.d(TAG, "synchronize.delete person Id.Finished:" + mFinishedTasks);
    this.mSyncData.setUpdated(deletedGeonotePersonGeonoteIds);

    // try to send deleted images ids
    List<String> deletedGeonoteIds = tryDeleteGeonoteImages();
    DrareroLog.d(TAG, "synchronize.Deleted image Ids:Finished:" + mFinishedTasks);
    this.mSyncData.setUpdated(deletedGeonoteIds);

    // update locally modified geonotes
    List<String> updatedGeonoteIds = tryUpdateGeonotes(mSizes.width, mSizes.height);
    DrareroLog.d(TAG, "synchronize.Updated:Finished:" + mFinishedTasks);
    this.mSyncData.setUpdated(updatedGeonoteIds);

    // notify the listener about the synchronized ids
    if (mListener != null) {
      // The listener gets one de-duplicated set covering created, deleted and updated ids.
      mListener.setSyncedPropsIdList(mSyncData.getAll());
    }
    return mSyncData;
  }

  /**
   * @return List of the successfully deleted geonotes ids
   */
  private List<String> tryDeleteGeonotes() {
    DrareroLog.d(TAG, "try to send deleted geonotes");
    // Stays null when nothing is pending, which the caller's setDeleted ignores.
    List<String> deletedGeonotes = null;
    List<Integer> propsForDeletion = GeonoteUtil.getDeletedProps();
    if (CollectionUtil.isEmpty(propsForDeletion)) {
      DrareroLog.d(TAG, "There isn't deleted geonotes for sending");
    } else {
      deletedGeonotes = new ArrayList<String>();
      // A failed deletion is only logged; the loop carries on with the next id, so one failure
      // does not stop the rest.
      for (Integer id : propsForDeletion) {
        boolean isDeleted = deleteGeonote(id, deletedGeonotes);
        if (!isDeleted) {
          DrareroLog.w(TAG, "Geonote deletion failed.Object: " + id);
        }
      }

      DrareroLog.d(TAG, "Deleted geonotes for sending : count " + deletedGeonotes.size());
      // clean DB
      CreationDeleteDBAdapter adapter = new CreationDeleteDBAdapter();
      long userId = SessionManager.getInstance().getRespondent().getServerDatabaseRespondentId();
      adapter.deleteDeletedProps(userId, deletedGeonotes);
    }

    return deletedGeonotes;
  }

  /**
   * Try to sent deleted person attributes, associated with exist geonotes
   * 
   * @return List of the ids of geonotes whose person attributes were successfully deleted
   */
  private List<String> tryDeleteGeonotePeople() {
    List<GeonoteUtil.GeonoteDeletePersonAttribute> deletedPerson = GeonoteUtil.getGeonotePeopleAttributesForDeletion();
    // Null when nothing is pending. Otherwise it holds one geonote id per successful attribute
    // deletion, so a geonote can appear more than once until the updated set removes repeats.
    List<String> deletedGeonotePeopleAttributeGeonoteId = null;
    if (CollectionUtil.isEmpty(deletedPerson)) {
      // nothing to send
    } else {
      DrareroLog.d(TAG, "Try Sent deleted person attribute.Count: " + deletedPerson.size());

      // Attribute ids and their geonote ids are collected separately: the attribute ids drive the
      // database cleanup and the geonote ids go into the result.
      List<Integer> deletedPeopleIds = new ArrayList<Integer>();
      deletedGeonotePeopleAttributeGeonoteId = new ArrayList<String>();
      for (GeonoteUtil.GeonoteDeletePersonAttribute attribute : deletedPerson) {
        boolean isDeleted = deleteGeonotePersonAttribute(attribute, deletedPeopleIds, deletedGeonotePeopleAttributeGeonoteId);
        if (!isDeleted) {
          DrareroLog.w(TAG, "Delete person fail.Object: " + attribute.toString());
        }
      }

      DrareroLog.d(TAG, "Successfuly deleted people.Count: " + deletedPeopleIds.size());
      CreationDeleteDBAdapter adapter = new CreationDeleteDBAdapter();
      long userId = SessionManager.getInstance().getRespondent().getServerDatabaseRespondentId();
      // Only attributes whose deletion succeeded are removed from the pending records.
      adapter.deleteDeletedPerson(deletedPeopleIds, userId);
    }

    return deletedGeonotePeopleAttributeGeonoteId;
  }

  /**
   * Try to delete geonotes images that were marked for deletion
   * 
   * @return List of the ids of geonotes whose images were successfully deleted
   */
  private List<String> tryDeleteGeonoteImages() {
    // Despite the local name, this is the GeonoteDBHelper instance.
    GeonoteDBHelper geonoteSyncManager = GeonoteDBHelper.getInstance();

    // result
    List<String> deletedImagesGeonoteIds = new ArrayList<String>();
    Set<String> geonoteIds = geonoteSyncManager.getDeletedImageGeonoteIds();
    for (String geonoteId : geonoteIds) {
      List<Integer> propDeletedImages = geonoteSyncManager.getDeletedImageIds(geonoteId);
      // A geonote id with no image ids is skipped without a request.
      if (!propDeletedImages.isEmpty()) {
        // The stored geonote id must be a numeric string, or parseInt throws NumberFormatException
        // and the whole sync stops.
        boolean isDeleted = trySendDeletedImagesOfExistingGeonote(Integer.parseInt(geonoteId),
            propDeletedImages);
        if (isDeleted) {
          // The pending image deletions are removed by respondent id, not by the server database
          // respondent id used in the other stages.
          String respondentId = SessionManager.getInstance().getRespondent().getRespondentId();
          // Pending images are removed only after a successful request, so a failed geonote keeps
          // its pending images for the next sync.
          geonoteSyncManager.removeDeletedImagesForExistingProp(geonoteId, respondentId);
          deletedImagesGeonoteIds.add(geonoteId);
        } else {
          DrareroLog.w(TAG, "Sending of geonotes images for deletion fails.Object:" + "geonoteId :" + geonoteId
              + ", images list: " + propDeletedImages.toString());
        }
      }
    }

    return deletedImagesGeonoteIds;
  }

  /**
   * Send new geonotes to server. Return list of the created geonotes
   * 
   * @param width
   * @param height
   * @return List of ids of new created geonotes
   */
  private List<String> tryCreateGeonotes(int width, int height) {
    DrareroLog.d(TAG, "try to send new geonotes");
    // Stays null only when no map of unsent geonotes comes back at all.
    List<String> createdGeonotes = null;
    Map<String, Geonote> geonoteMap = GeonoteUtil.getNotSentGeonotes();
    if (geonoteMap == null || geonoteMap.values() == null) {
      // Condition of an non-existed data.
      DrareroLog.d(TAG, "There isn't new geonotes to send");
    } else {
      Collection<Geonote> geonotes = geonoteMap.values();
      // keep the not sent geonotes in the temporary map while they are being sent
      GeonoteManager.getInstance().getTemp().set(geonoteMap);
      DrareroLog.d(TAG, "try Send new Geonotes.count: " + geonotes.size());
      createdGeonotes = new ArrayList<String>();
      // Each geonote is sent on its own; a failure is logged and does not stop the loop.
      for (Geonote geonote : geonotes) {
        boolean isCreated = createGeonote(geonote, createdGeonotes);
        if (!isCreated) {
          DrareroLog.w(TAG, "Geonote creation failed.Object: " + geonote.toString());
        }
      }
      // These three cleanups receive the local not-sent ids collected in createGeonote, not server
      // ids. Geonotes that failed keep their unsent data and their creation rows.
      GeonoteUtil.clearNotSentGeonotes(createdGeonotes);
      GeonoteSyncManager.getInstance().removeUnsentPropImages(createdGeonotes);
      DrareroLog.d(TAG, "Sended new geonotes count " + createdGeonotes.toString());
      GeoNotesCreationDBAdapter adapter = new GeoNotesCreationDBAdapter();
      adapter.deleteCreationGeonotes(createdGeonotes,
          SessionManager.getInstance().getRespondent().getServerDatabaseRespondentId());

      // An empty map also reaches this branch, and then 0 equals 0. If only 2 of 3 geonotes were
      // created, the temporary map keeps all its entries.
      if (geonotes.size() == createdGeonotes.size()) {
        // the temporary map is cleared only when every geonote was sent
        GeonoteManager.getInstance().getTemp().get().clear();
      }
    }

    return createdGeonotes;
  }

  /**
   * Try to update geonotes, that are exists on server, but somehow modified in local db
   * 
   * @return List of ids of updated geonotes
   */
  private List<String> tryUpdateGeonotes(int width, int height) {
    DrareroLog.d(TAG, "Try to update geonotes");
    List<String> stringList = null;

    Map<Integer, Geonote> geonoteMap = GeonoteUtil.getSentLocallySavedGeonotes();
    // The local map is set before the null check, so it can be set to null.
    GeonoteManager.getInstance().getLocal().set(geonoteMap);

    if (geonoteMap == null || geonoteMap.values() == null) {
      DrareroLog.d(TAG, "There isn't geonotes for updating");
    } else {
      Collection<Geonote> geonotes = geonoteMap.values();
      DrareroLog.d(TAG, "Try to update geonotes.count: " + geonotes.size());
      // Integer ids are collected first and turned into strings only at the end.
      List<Integer> updatedGeonotes = new ArrayList<Integer>();
      for (Geonote geonote : geonotes) {
        boolean isUpdated = updateGeonote(geonote, updatedGeonotes);
        if (!isUpdated) {
          DrareroLog.d(TAG, "Update geonote Fail." + geonote.toString());
        }
      }
      DrareroLog.d(TAG, "Updated geonotes count " + updatedGeonotes.toString());
      // The creation rows are deleted only for geonotes whose update succeeded, so failed geonotes
      // are picked up again by the next sync.
      if (updatedGeonotes != null && !updatedGeonotes.isEmpty()) {
        SentGeonotesCreationDBAdapter adapter = new SentGeonotesCreationDBAdapter();
        long userId = SessionManager.getInstance().getRespondent().getServerDatabaseRespondentId();
        adapter.deleteSentGeonotes(updatedGeonotes, userId);
      }

      // The local map is emptied only when every geonote was updated. With 3 edited geonotes and 1
      // success, it keeps all 3.
      if (geonotes.size() == updatedGeonotes.size()) {
        // the local map is cleared only when every geonote was updated
        GeonoteManager.getInstance().getLocal().get().clear();
      }
      // The Integer ids are converted into the String form that SyncIdCounter stores.
      stringList = CollectionUtil.getStringList(updatedGeonotes);
    }

    return stringList;
  }

  /**
   * Before try to upload data exists on server, Upload newly added people attribute to existing geonotes
   * 
   * @param geonote
   */
  private boolean sendNewPeopleForExistGeonote(Geonote geonote) {
    DrareroLog.d(TAG, "Try to send new people attribute");
    // People are sent before the geonote update request is built. Removing the sent ones from the
    // geonote below keeps the update request from carrying them.
    List<IGeonotePersonAttribute> newPersonAttribute = geonote.getUnSendPersonAttributes();
    if (!newPersonAttribute.isEmpty()) {
      PersonGeoNotesCreationDBAdapter adapter = new PersonGeoNotesCreationDBAdapter();
      List<IGeonotePersonAttribute> sentPersonAttribute = new ArrayList<IGeonotePersonAttribute>();

      // Attributes are sent in list order.
      for (IGeonotePersonAttribute person : newPersonAttribute) {
        boolean isCreated = createGeonotePerson(person);
        if (!isCreated) {
          // stop sending the remaining people on the first failure
          break;
        }
        // A person is recorded only after its request succeeded, so this list is always a prefix
        // of newPersonAttribute.
        sentPersonAttribute.add(person);
      }

      // Pending records are kept unless every new person was sent.
      if (sentPersonAttribute.size() == newPersonAttribute.size()) {
        // Removes the pending new-person rows by geonote id as a whole, not one person at a time.
        adapter.deleteNewSentGeonotePerson(geonote.getId());
      }

      // Changes the geonote passed in, which is the same object updateGeonote later uses to build
      // its request.
      geonote.getPersonAttributes().removeAll(sentPersonAttribute);
      // the update waits while a new person is unsent, as it would carry that person's local id
      return sentPersonAttribute.size() == newPersonAttribute.size();
    }
    return true;
  }

  /**
   * Send deleted geonote id to the server
   * 
   * @param id
   * @param deletedGeonotes
   */
  private boolean deleteGeonote(Integer id, final List<String> deletedGeonotes) {
    final BooleanResult result = new BooleanResult();

    SessionResponseListener<DefaultResponse> responseListener = new SessionResponseListener<DefaultResponse>() {
      @Override
      public void onSuccess(DefaultResponse data) {
        super.onSuccess(data);
        // Success is written to the shared list from inside the callback, and tryDeleteGeonotes
        // reads that list after the loop.
        deletedGeonotes.add(String.valueOf(id));
        result.setStatus(true);
        onFinishedTask();
      };

      @Override
      protected void onUnauthorized() {
        super.onUnauthorized();
        // Passes the session and context on to the shared handling for an unauthorized reply.
        UnauthorizedHandler.handle(SessionManager.getInstance(), mContext);
      }

      @Override
      public void onUnauthorized(DefaultResponse data) {
        super.onUnauthorized(data);
        // Stores the server's credentials-changed flag in the session.
        SessionManager.getInstance().setCredentialsChanged(data.isCredentialsChanged());
      }
    };
    DeleteGeonoteResponseHandler handler = new DeleteGeonoteResponseHandler(responseListener);
    DeleteGeonoteHttpRequest request = new DeleteGeonoteHttpRequest(handler, SessionManager.getInstance(), id.intValue());
    // The listener is given the request it reports on before the request runs.
    responseListener.setRequest(request);
    request.execute();

    // Only a status set by the listener before execute() returns is seen here.
    return result.getResult();
  }

  /**
   * Send deleted person attributes of the exist geonotes.
   * 
   * @param deletePersonAttribute
   * @param deletedPersonAttributeIdsList
   * @param affectedGeonoteIdList - list of geonotes that are affected by deletion operations of the geonote
   *          people.
   */
  private boolean deleteGeonotePersonAttribute(final GeonoteUtil.GeonoteDeletePersonAttribute deletePersonAttribute,
      final List<Integer> deletedPersonAttributeIdsList, final List<String> affectedGeonoteIdList) {
    final BooleanResult result = new BooleanResult();
    final int geonotePersonAttributeId = deletePersonAttribute.getId();
    final int geonoteId = deletePersonAttribute.getGeonoteId();

    SessionResponseListener<DeleteGeonotePersonAttributeResponse> responseListener = new SessionResponseListener<DeleteGeonotePersonAttributeResponse>() {
      @Override
      public void onSuccess(DeleteGeonotePersonAttributeResponse data) {
        super.onSuccess(data);
        // A settings change noted in the session triggers a new login before the success is
        // recorded.
        if (SessionManager.getInstance().isSettingChanged()) {
          LoginManager.login(mContext);
        }
        result.setStatus(true);
        onFinishedTask();
        // Both lists grow together, one entry each per success, so their sizes always match.
        deletedPersonAttributeIdsList.add(geonotePersonAttributeId);
        affectedGeonoteIdList.add(String.valueOf(geonoteId));
      };

      @Override
      protected void onUnauthorized() {
        super.onUnauthorized();
        // Failure paths set false explicitly, so an unauthorized, bad or failed request returns
        // false.
        result.setStatus(false);
        UnauthorizedHandler.handle(SessionManager.getInstance(), mContext);
      }

      @Override
      public void onUnauthorized(DeleteGeonotePersonAttributeResponse data) {
        super.onUnauthorized(data);
        SessionManager.getInstance().setCredentialsChanged(data.isCredentialsChanged());
      }

      @Override
      public void onBadRequest() {
        super.onBadRequest();
        result.setStatus(false);
      };

      @Override
      public void onError(String errorMsg) {
        super.onError(errorMsg);
        result.setStatus(false);
      }

    };
    DeleteGeonotePersonAttributeResponseHandler handler = new DeleteGeonotePersonAttributeResponseHandler(
        responseListener);
    DeleteGeonotePersonAttributeHttpRequest request = new DeleteGeonotePersonAttributeHttpRequest(handler,
        SessionManager.getInstance(), geonotePersonAttributeId);
    responseListener.setRequest(request);
    request.execute();

    return result.getResult();
  }

  /**
   * Try send deleted images that exists on server
   * 
   * @param geonoteId
   * @param imageIdsList
   */
  private boolean trySendDeletedImagesOfExistingGeonote(int geonoteId, List<Integer> imageIdsList) {
    final BooleanResult result = new BooleanResult();

    SessionResponseListener<UpdateGeonoteResponse> responseListener = new SessionResponseListener<UpdateGeonoteResponse>() {
      @Override
      public void onSuccess(UpdateGeonoteResponse data) {
        super.onSuccess(data);
        result.setStatus(true);
        // One geonote counts as one finished task, however many images it lists.
        onFinishedTask();
      };

      @Override
      protected void onUnauthorized() {
        super.onUnauthorized();
        UnauthorizedHandler.handle(SessionManager.getInstance(), mContext);
      }

      @Override
      public void onUnauthorized(UpdateGeonoteResponse data) {
        super.onUnauthorized(data);
        SessionManager.getInstance().setCredentialsChanged(data.isCredentialsChanged());
      }
    };

    DeleteGeonoteImagesResponseHandler handler = new DeleteGeonoteImagesResponseHandler(responseListener);
    DeleteGeonoteImagesHttpRequest request = new DeleteGeonoteImagesHttpRequest(handler,
        SessionManager.getInstance(), geonoteId, imageIdsList);
    responseListener.setRequest(request);
    request.execute();

    return result.getResult();
  }

  /**
   * Send new geonote data to the server together with its not sent images.
   * 
   * @param newGeonote
   * @param createdGeonotes
   */
  private boolean createGeonote(final Geonote newGeonote, final List<String> createdGeonotes) {
    DrareroLog.d(TAG, "createGeonote(data:" + newGeonote + ",created:" + createdGeonotes + ")");

    final BooleanResult result = new BooleanResult();

    final IUserDataHolder userDataHolder = SessionManager.getInstance();
    SessionResponseListener<CreateGeonoteResponse> responseListener = new SessionResponseListener<CreateGeonoteResponse>() {
      @Override
      public void onSuccess(CreateGeonoteResponse data) {
        super.onSuccess(data);
        // Records the local not-sent id, not the server id, because the callers use that key to
        // clear unsent data and creation rows.
        createdGeonotes.add(newGeonote.getNotSentId());
        DrareroLog.d(TAG, "onSuccess.data:" + data);
        Geonote geonote = data.getGeonote();
        GeonoteManager gManager = GeonoteManager.getInstance();
        // The geonote returned by the server is added to memory and inserted into the database
        // before the sync result is marked true.
        gManager.getAll().add(geonote);
        gManager.getDBController().insert(geonote);
        // The session flag is set from the response first, so the check just below decides whether
        // to log in again.
        SessionManager.getInstance().setSettingChanged(data.isSettingsChanged());
        result.setStatus(true);
        if (SessionManager.getInstance().isSettingChanged()) {
          LoginManager.login(mContext);
        }

        onFinishedTask();
      }

      @Override
      public void onUnauthorized(CreateGeonoteResponse data) {
        super.onUnauthorized(data);
        DrareroLog.d(TAG, "onUnauthorized.data:" + data);
        SessionManager.getInstance().setCredentialsChanged(data.isCredentialsChanged());
      };

      @Override
      protected void onUnauthorized() {
        super.onUnauthorized();
        DrareroLog.d(TAG, "onUnauthorized");
        UnauthorizedHandler.handle(SessionManager.getInstance(), mContext);
      }

      // Bad request and error are only logged here; the success flag is never set on these paths,
      // so creation is reported as failed.
      @Override
      public void onBadRequest() {
        super.onBadRequest();
        DrareroLog.d(TAG, "onBadRequest");
      }
      
      @Override
      public void onError(String errorMsg) {
          super.onError(errorMsg);
          DrareroLog.d(TAG, "onError.msg:" + errorMsg);
      }
    };

    CreateGeonoteResponseHandler createGeonoteResponseHandler = new CreateGeonoteResponseHandler(
        responseListener);

    // Images are looked up for this geonote before the request is built, and the request carries
    // both.
    List<IUploadImage> images = GeonoteSyncManager.getInstance().getUnsentPropImages(newGeonote);
    CreateGeonoteWithImagesHttpRequest request = new CreateGeonoteWithImagesHttpRequest(
        createGeonoteResponseHandler, userDataHolder, newGeonote, images);
    responseListener.setRequest(request);
    request.execute();
    return result.getResult();
  }

  /**
   * 
   * @param geonote
   * @param sentGeonotes
   */
  private boolean updateGeonote(final Geonote geonote, final List<Integer> sentGeonotes) {

    final BooleanResult result = new BooleanResult();

    final int geonoteId = geonote.getId();
    // The pending upload images are read before the new people are sent.
    List<IUploadImage> locallySavedUploadImages = GeonoteDBHelper.getInstance().getImagesForUploadByPropId(
        geonoteId);
    // If any new person failed to send, the update is skipped and reported as failed without a
    // request.
    if (!sendNewPeopleForExistGeonote(geonote)) {
      return false;
    }

    // When nothing is pending for upload, every existing image of the geonote is resent, with its
    // size measured from its file.
    if (locallySavedUploadImages.isEmpty() && geonote.hasImages()) {
      Map<Integer, GeonoteImage> images = geonote.getImages();
      Collection<GeonoteImage> imgContent = images.values();
      for (GeonoteImage img : imgContent) {
        IUploadImage uploadImage = new UploadImage();
        String filePath = img.getImageFilepath();
        uploadImage.setFilePath(img.getImageFilepath());
        // Measures the image from its file, and the same path is stored on the upload entry.
        WidthHeight dimensions = ImageUtil.getSampleBitmapSizesByFilePath(filePath);
        uploadImage.setHeight(dimensions.height);
        uploadImage.setWidth(dimensions.width);

        locallySavedUploadImages.add(uploadImage);
      }
    }

    SessionResponseListener<UpdateGeonoteResponse> responseListener = new SessionResponseListener<UpdateGeonoteResponse>() {
      @Override
      public void onSuccess(UpdateGeonoteResponse data) {
        super.onSuccess(data);
        Geonote geonote = data.getGeonote();
        // The geonote returned by the server is added to the in-memory list; unlike creation, it
        // is not inserted into the database here.
        GeonoteManager.getInstance().getAll().add(geonote);
        sentGeonotes.add(geonoteId);

        result.setStatus(true);
        onFinishedTask();
      }

      @Override
      protected void onUnauthorized() {
        super.onUnauthorized();
        result.setStatus(false);
        UnauthorizedHandler.handle(SessionManager.getInstance(), mContext);
      }

      @Override
      public void onUnauthorized(UpdateGeonoteResponse data) {
        super.onUnauthorized(data);
        SessionManager.getInstance().setCredentialsChanged(data.isCredentialsChanged());
      }

      @Override
      public void onBadRequest() {
        super.onBadRequest();
        result.setStatus(false);
      }

      // The server reports a lock-version conflict. The current lock version is fetched for this
      // geonote, and the same listener is passed to that call. A return of -1 marks the update
      // failed, yet the value is still stored on the geonote.
      @Override
      public void onExpectationFailed() {
        super.onExpectationFailed();
        int lockVersion = LockVersionUtil.requestGeonoteLockVersion(geonote.getId(), mContext, this);
        if (-1 == lockVersion) {
          result.setStatus(false);
        }
        geonote.setLockVersion(lockVersion);
      }
    };

    UpdateGeonoteResponseHandler handler = new UpdateGeonoteResponseHandler(responseListener);
    // The request is built from the geonote after sendNewPeopleForExistGeonote removed the people
    // that were sent.
    UpdateGeonoteHttpRequest request = new UpdateGeonoteHttpRequest(handler, SessionManager.getInstance(),
        locallySavedUploadImages, geonote);
    responseListener.setRequest(request);
    request.execute();
    return result.getResult();
  }

  /**
   * Save new geonote people attribute to server
   * 
   * @param person
   */
  private boolean createGeonotePerson(IGeonotePersonAttribute person) {

    final BooleanResult result = new BooleanResult();

    IUserDataHolder userDataHolder = SessionManager.getInstance();
    SessionResponseListener<CreateGeonotePersonAttributeResponse> responseListener = new SessionResponseListener<CreateGeonotePersonAttributeResponse>() {
      @Override
      public void onSuccess(CreateGeonotePersonAttributeResponse data) {
        super.onSuccess(data);
        result.setStatus(true);

        // Logs in again when the session notes a settings change. Unlike createGeonote, it does
        // not update that flag from this response.
        if (SessionManager.getInstance().isSettingChanged()) {
          LoginManager.login(mContext);
        }
      };

      @Override
      public void onUnauthorized(CreateGeonotePersonAttributeResponse data) {
        super.onUnauthorized(data);
        SessionManager.getInstance().setCredentialsChanged(data.isCredentialsChanged());
        result.setStatus(false);
      };

      @Override
      protected void onUnauthorized() {
        super.onUnauthorized();
        UnauthorizedHandler.handle(SessionManager.getInstance(), mContext);
      }

      @Override
      public void onBadRequest() {
        super.onBadRequest();
        result.setStatus(false);
      };

      @Override
      public void onError(String errorMsg) {
        super.onError(errorMsg);
        result.setStatus(false);
      }

    };
    CreateGeonotePersonAttributeResponseHandler handler = new CreateGeonotePersonAttributeResponseHandler(
        responseListener);
    CreateGeonotePersonAttributeHttpRequest request = new CreateGeonotePersonAttributeHttpRequest(handler,
        userDataHolder, person);
    responseListener.setRequest(request);
    request.execute();

    // Only a status set by the listener before execute() returns is seen by
    // sendNewPeopleForExistGeonote.
    return result.getResult();
  }
}
