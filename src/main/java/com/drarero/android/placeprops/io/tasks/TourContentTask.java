/*
 * Background task that loads tour screens for a given TourType and returns them as a
 * TourContentResponse. doInBackground builds a fresh response and runs the request that
 * getTypeRequest picks. A ResponseListener copies the screens into that response on success and
 * marks the task as executed.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.io.handler.GetTourContentHandler;
import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.get.GetTourContentHttpRequest;
import com.drarero.android.placeprops.io.request.get.GetTourPlusContentHttpRequest;
import com.drarero.android.placeprops.io.response.TourContentResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.ui.postlogin.tour.TourType;

public class TourContentTask extends BaseAsyncTask<Void, Void, TourContentResponse> {

	private TourType mTourType;

	public TourContentTask(Context context, ExecuteListener<TourContentResponse> listener,
			ITaskHolder taskHolder, TourType tourType) {
		super(listener, taskHolder);
		mTourType = tourType;
	}

	@Override
	protected TourContentResponse doInBackground(Void... params) {
		// This object is returned whatever the outcome; its screens are set only when onSuccess
		// runs.
		final TourContentResponse response = new TourContentResponse();
		ResponseListener<TourContentResponse> listener = (new ResponseListener<TourContentResponse>() {
			@Override
			public void onSuccess(TourContentResponse data) {
				super.onSuccess(data);
				response.setScreens(data.getScreens());
				// The execute state becomes true only here; no failure callback is overridden, so
				// a failed request leaves it untouched.
				TourContentTask.this.setExecuteState(true);
			}
		});
		GetTourContentHandler getTourContentHandler = new GetTourContentHandler(listener);
		GetTourContentHttpRequest request = getTypeRequest(getTourContentHandler);
		request.execute();
		return response;
	}

	/**
	 * PROPS_PLUS_TYPE_VALUE selects the plus-content request, and any other type value falls back
	 * to the standard one; both use the same handler.
	 */
	private GetTourContentHttpRequest getTypeRequest(HttpResponseHandler contentHandler){
		GetTourContentHttpRequest request = null;
		switch(mTourType.getTypeValue()){
		case TourType.PROPS_PLUS_TYPE_VALUE://launch GetTourPlusContentHttpRequest
			request = new GetTourPlusContentHttpRequest(contentHandler);
			break;
		default://launch GetTourContentHttpRequest
			request = new GetTourContentHttpRequest(contentHandler);
			break;			
		}
		return request;
	}

}
