/*
 * Background task that saves an edited geonote and returns a status resource id. The geonote is
 * saved either with one new image or with its image removed, chosen by mIsDeleteImage. A
 * SessionResponseListener fills a StringResult for each server outcome. On success the returned
 * geonote goes into the GeonoteManager collection, and when a source file was given the cached
 * original and thumbnail files are deleted. On an expectation failure the current lock version is
 * fetched and stored on mGeonote, and the listener is flagged.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.geonote.GeonoteManager;
import com.drarero.android.placeprops.io.handler.UpdateGeonoteResponseHandler;
import com.drarero.android.placeprops.io.request.BaseHttpRequest;
import com.drarero.android.placeprops.io.request.put.UpdateGeonoteAndDeleteImageHttpRequest;
import com.drarero.android.placeprops.io.request.put.UpdateGeonoteHttpRequest;
import com.drarero.android.placeprops.io.response.UpdateGeonoteResponse;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.response.model.UploadImage;
import com.drarero.android.placeprops.io.response.model.i.IUploadImage;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.util.UnauthorizedHandler;
import com.drarero.android.placeprops.utils.image.ImageUtil;

import java.util.ArrayList;

public class UpdateGeonoteTask extends BaseGeonoteTask<String> {
	private Geonote mGeonote;
	/**
	 * Used for the upload only when mIsDeleteImage is false; in onSuccess, any non-null value also
	 * triggers deletion of the cached files.
	 */
	private String mSourceFileUri;
	/**
	 * mWidth and mHeight go, together with the source URI, into the single UploadImage.
	 */
	private int mWidth;
	private int mHeight;
	private boolean mIsDeleteImage;
	private Context mContext;

	public UpdateGeonoteTask(Context context,LockExecuteListener<String> listener,
			ITaskHolder taskHolder, Geonote geonote, String sourceFileUri,
			int width, int height, boolean isDeleteImage) {
		super(listener, taskHolder);
		mGeonote = geonote;
		mSourceFileUri = sourceFileUri;
		mWidth = width;
		mHeight = height;
		mIsDeleteImage = isDeleteImage;
		mContext = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		final StringResult result = new StringResult();
		// Both names are taken from the geonote's current URLs before the request, so onSuccess
		// deletes the files cached for the image being replaced.
		String originalFileName = ImageUtil.getImageFilename(mGeonote.getOriginalImageURL());
		String thumbFileName = ImageUtil.getImageFilename(mGeonote.getThumbnailImageURL());
		SessionResponseListener<UpdateGeonoteResponse> listener = (new SessionResponseListener<UpdateGeonoteResponse>() {
			
			@Override
			public void onSuccess(UpdateGeonoteResponse response) {
				super.onSuccess(response);
				Geonote updatedGeonote = response.getGeonote();
				GeonoteManager.getInstance().getAll().add(updatedGeonote);
				UpdateGeonoteTask.this.setExecuteState(true);
				// Cleanup runs only when a source file was given; a delete-only update with a null
				// source leaves the cached files in place.
				if(mSourceFileUri != null){
					/*delete the downloaded image and thumbnail*/
					ImageUtil.deleteDownloadedImages(originalFileName, thumbFileName,mContext);
				}
				// Success stores R.string.empty_string, not R.string.success as the sibling tasks
				// do.
				result.setStatus(R.string.empty_string);
			}
			
			@Override
			protected void onUnauthorized() {
				super.onUnauthorized();
				result.setStatus(R.string.server_unauthorized_text);
				// This handler receives result, so it may replace the unauthorized status set just
				// before.
				UnauthorizedHandler.handle(SessionManager.getInstance(), mContext, result);
			}
			
			@Override
			public void onUnauthorized(UpdateGeonoteResponse response) {
				super.onUnauthorized(response);
				SessionManager.getInstance()
							.setCredentialsChanged(response.isCredentialsChanged());
			}
			
			@Override
			public void onBadRequest() {
				super.onBadRequest();
				result.setStatus(R.string.something_went_wrong);
			}
			
			@Override
			public void onExpectationFailed() {
				super.onExpectationFailed();
				// Fetches the current lock version for this geonote. -1 means the fetch failed and
				// is reported as unauthorized. Any other value is stored on mGeonote and the
				// listener's lock version state is flagged.
				int lockVersion = LockVersionUtil.requestGeonoteLockVersion(mGeonote.getId(),mContext,this);
				if (-1 == lockVersion) {
					result.setStatus(R.string.server_unauthorized_text);
				}
				else {
					mGeonote.setLockVersion(lockVersion);
					UpdateGeonoteTask.this.getListener().setLockVersionState(true);
				}
			}

			@Override
			public void onError(String errorMessage) {
				super.onError(errorMessage);
				// Only these two exact messages map to the unreachable text; any other message,
				// null included, maps to the generic server error.
				if ("Error reading response content input stream".equals(errorMessage)
						|| "Posting data to server failed".equals(errorMessage)) {
					result.setStatus(R.string.server_unreachable_text);
				} else {
					result.setStatus(R.string.server_error_text);
				}
			}
		});
		
		UpdateGeonoteResponseHandler handler = new UpdateGeonoteResponseHandler(listener);
		
		BaseHttpRequest request;
		
		// A delete-image request sends only the geonote; otherwise a one-element upload list is
		// built from the source URI, width and height.
		if (mIsDeleteImage){
			request = new UpdateGeonoteAndDeleteImageHttpRequest(handler, SessionManager.getInstance(), mGeonote);
		}else {
			ArrayList<IUploadImage> uploadImages = new ArrayList<IUploadImage>();
			IUploadImage uploadImage = new UploadImage(mSourceFileUri,mWidth, mHeight);
			uploadImages.add(uploadImage);
			request = new UpdateGeonoteHttpRequest(handler, SessionManager.getInstance(), uploadImages, mGeonote);
		}
		
		// The listener gets the request before it runs, so its callbacks can reach it.
		listener.setRequest(request);
		//execute the request
		request.execute();
		return result.getMessage();
	}

}
