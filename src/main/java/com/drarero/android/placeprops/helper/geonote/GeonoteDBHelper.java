/*
 * Wraps the upload-image and deletion adapters for geonotes behind a lazily created process-wide
 * instance. Each method builds a fresh adapter, so this class holds no database state. Images
 * queued for upload are read and removed by geonote id. Image deletions made locally are recorded
 * against the session respondent on a background executor and can later be listed, grouped by
 * geonote, or cleared per geonote and user.
 */
package com.drarero.android.placeprops.helper.geonote;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.db.adapter.CreationDeleteDBAdapter;
import com.drarero.android.placeprops.db.adapter.GeonoteUploadImagesDBAdapter;
import com.drarero.android.placeprops.io.response.model.i.IUploadImage;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Geonote DB helper
 * 
 */
public class GeonoteDBHelper {

  private static GeonoteDBHelper sGeonoteDBHelper;

  /**
   * Synchronized so that concurrent first calls create a single instance.
   */
  public static final synchronized GeonoteDBHelper getInstance() {
    if (sGeonoteDBHelper == null) {
      sGeonoteDBHelper = new GeonoteDBHelper();
    }
    return sGeonoteDBHelper;
  }

  private GeonoteDBHelper() {
  }

  /**
   * Gets images should be uploaded
   * 
   */
  public final List<IUploadImage> getImagesForUploadByPropId(long geonoteId) {
    GeonoteUploadImagesDBAdapter adapter = new GeonoteUploadImagesDBAdapter();
    return adapter.queryUploadGeonoteImages(geonoteId);
  }

  /**
   * Deletes images queued for upload
   * 
   */
  public final void deleteImagesForUploadByPropId(int geonoteId) {
    GeonoteUploadImagesDBAdapter adapter = new GeonoteUploadImagesDBAdapter();
    List<String> geonoteIds = new ArrayList<String>();
    // The adapter deletes by a list of string ids, so the single int id is wrapped in a
    // one-element list.
    geonoteIds.add(String.valueOf(geonoteId));
    adapter.deleteUploadImages(geonoteIds);
  }

  /**
   * Deletes images queued for upload
   */
  public final void deleteImagesForUpload(List<String> geonoteIds) {
    // Null or empty input returns without creating an adapter.
    if (geonoteIds != null && !geonoteIds.isEmpty()) {
      GeonoteUploadImagesDBAdapter adapter = new GeonoteUploadImagesDBAdapter();
      adapter.deleteUploadImages(geonoteIds);
    }
  }

  /**
   * Adds to DB locally deleted images of geonote
   * 
   */
  public void insertLocallyDeletedImages(String geonoteId, List<Integer> imagesIds) {
    // Read on the calling thread with no null check, so a session respondent must be set at call
    // time, not only when the task runs.
    final String userId = SessionManager.getInstance().getRespondent().getRespondentId();
    Runnable task = new Runnable() {
      @Override
      public void run() {
        // Runs on the executor thread. The respondent is read when the task is queued, and
        // changes the caller makes to imagesIds before the task runs are seen.
        CreationDeleteDBAdapter adapter = new CreationDeleteDBAdapter();
        for (Integer imageId : imagesIds) {
          // Inserts one row per image id, each tagged with the same geonote id and respondent id.
          adapter.insertDeletedImage(imageId, geonoteId, userId);

        }
      }
    };

    TaskExecutor.execute(task);
  }

  /**
   * Returns list of images which expected to delete
   * 
   */
  public List<Integer> getDeletedImageIds(String geonoteId) {
    CreationDeleteDBAdapter adapter = new CreationDeleteDBAdapter();
    List<Integer> propDeletedImages = adapter.queryDeleteImages(geonoteId);
    DrareroLog.i("NotSent", "getDeletedPerson size " + propDeletedImages.size());
    return propDeletedImages;
  }

  public Set<String> getDeletedImageGeonoteIds() {
    CreationDeleteDBAdapter adapter = new CreationDeleteDBAdapter();
    // Returned as a Set, so each geonote id appears once however many of its images were deleted.
    Set<String> geonoteIdList = adapter.queryDeletImagesGeonoteIds();
    DrareroLog.i("NotSent", "get not send geonoteIds for delete images size " 
        + geonoteIdList.size());
    return geonoteIdList;
  }

  public void removeDeletedImagesForExistingProp(String propId, String userId) {
    CreationDeleteDBAdapter adapter = new CreationDeleteDBAdapter();
    // Removes the recorded image deletions that match both the geonote id and the user id.
    adapter.removeDeletedImages(propId, userId);
  }
}
