/*
 * Collects the images still queued for upload for one geonote, looking them up through
 * GeonoteDBHelper under both its server id and its not-sent id. It also removes queued images by a
 * list of geonote ids.
 */
package com.drarero.android.placeprops.helper.geonote;

import android.text.TextUtils;

import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.response.model.i.IUploadImage;

import java.util.ArrayList;
import java.util.List;

public class GeonoteSyncManager {

  private static GeonoteSyncManager mManager;

  private GeonoteSyncManager() {
  }

  public static GeonoteSyncManager getInstance() {
    // Created lazily on the first call.
    if (mManager == null) {
      mManager = new GeonoteSyncManager();
    }

    return mManager;
  }

  /**
   * Return list if images to upload to server
   * 
   */
  public List<IUploadImage> getUnsentPropImages(Geonote geonote) {
    List<IUploadImage> uploadImages = new ArrayList<IUploadImage>();
    int geonoteId = geonote.getId();
    // An id of 0 means the geonote has no server id, so that lookup is skipped.
    if (geonoteId != 0) {
      List<IUploadImage> images = GeonoteDBHelper.getInstance()
          .getImagesForUploadByPropId(geonoteId);
      uploadImages.addAll(images);
    }

    String unsentGeonoteId = geonote.getNotSentId();

    if (!TextUtils.isEmpty(unsentGeonoteId)) {
      // Example: id 0 with not-sent id "17" returns only the images queued under 17, while id 5
      // with "17" returns both sets, server-id images first. A non-numeric not-sent id makes
      // parseLong throw NumberFormatException.
      long unsendGeonoteId = Long.parseLong(unsentGeonoteId);

      List<IUploadImage> newImages = GeonoteDBHelper.getInstance()
          .getImagesForUploadByPropId(unsendGeonoteId);
      uploadImages.addAll(newImages);
    }

    return uploadImages;

  }

  public void removeUnsentPropImages(List<String> geonoteIds) {
    GeonoteDBHelper.getInstance().deleteImagesForUpload(geonoteIds);
  }
}
