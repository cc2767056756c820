package com.drarero.android.placeprops.core.service.upload;

/**
 * Only the regular upload thread calls these. The high-priority task reports nothing to the
 * listener.
 */
public interface IHBUploadListener {
	
	/** Method called when each HB upload finished succesfuly
	 * @param reason - upload HB reason
	 */
	void onHBUploaded(String reason);
	/** Method called when each HB uploading failed
	 * @param reason - upload HB reason
	 */
	void onHBUploadFailed(String reason);
	/** Method called when all HB from single upload queue finished
	 * 
	 */
	void onHBUploadsFinished();
	
	void onHBUploadStarted();
}
