/*
 * Queues heartbeats and uploads them on two background worker threads, one for normal and one for
 * high priority. addUploadJob rewrites the reason for the geofence and activity-transition cases,
 * builds a HeartBeat, offers it to the matching queue, wakes that queue's waiting worker and
 * starts a worker thread if none is running. Each worker drains its queue, sends each heartbeat as
 * a SendHeartBeatHttpRequest and retries failures after a sleep. On success, the session, settings
 * flag and profile are updated from the response. The IHBUploadListener hears of the normal path's
 * progress.
 */
package com.drarero.android.placeprops.core.service.upload;

import android.content.Context;
import android.os.Bundle;

import com.drarero.android.geofence.model.SimpleGeofence;
import com.drarero.android.geofence.store.SimpleGeofenceStore;
import com.drarero.android.placeprops.PlacePropsApplication;
import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ar.core.model.IARWrapper;
import com.drarero.android.placeprops.ar.store.CurrentARDataStore;
import com.drarero.android.placeprops.ar.util.ARTextUtils;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.notify.OfflineAppNotifyManager;
import com.drarero.android.placeprops.core.status.DeviceStatusStore;
import com.drarero.android.placeprops.core.task.HeartBeat;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.handler.HeartBeatResponseHandler;
import com.drarero.android.placeprops.io.request.post.SendHeartBeatHttpRequest;
import com.drarero.android.placeprops.io.response.HeartBeatResponse;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.BooleanResult;
import com.drarero.android.placeprops.io.util.UnauthorizedHandler;
import com.drarero.android.placeprops.util.store.IPreferencesEditor;
import com.drarero.android.placeprops.util.store.IPreferencesWrapper;
import com.drarero.android.placeprops.util.store.PreferencesWrapper;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.DeviceStatusHelper;
import com.drarero.android.placeprops.utils.EnvironmentParams;
import com.drarero.android.placeprops.utils.MemoryUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Utility class to store & handle the heart beats
 */
public class HBUploader {

	private static final String TAG = HBUploader.class.getSimpleName();
	
	/**
	 * A job with this reason calls stop() instead of creating and queuing a heartbeat.
	 */
	public static final String FORCE_STOP_HB_SENDING = "Stop Sending HB";

	/**
	 * Each lock guards its queue's job-present flag and is the monitor that the matching worker
	 * waits on until that flag becomes true.
	 */
	private final Object mUploadNormalHBLock = new Object();
	private final Object mUploadHighHBLock = new Object();
	
	private static final String UPLOAD_IMPORTANT_HB_THREAD_NAME = "Important Thread";
	private static final String UPLOAD_REGULAR_HB_THREAD_NAME = "Upload Thread";
	
	private Context mContext;
	
	private IHBUploadListener mListener;   
	private SimpleGeofenceStore mGeofenceStore;
	private DeviceStatusStore mDeviceStatusStore;
	
	private UploadHighHBTask mHighUplodTask;
	private UploadRegularHBTask mUploadNormalHBsTask;
	private ConcurrentLinkedQueue<HeartBeat> mNormalHBUploadQueue;
	private ConcurrentLinkedQueue<HeartBeat> mHighPriortyHBUploadQueue;	
	private IPreferencesWrapper mPreferences;
	
	/**
	 * Only ever set to true, by addNormalHB and addHighPriorityHB. Once the first job arrives,
	 * later worker runs pass straight through their wait loop.
	 */
	private volatile boolean mUploadJobPresent;
	private volatile boolean mUploadHighPriorityHBJobPresent;
	
	/**
	 * Copied into the regular task only when it is created, so stop() must set both this field and
	 * the task's own flag.
	 */
	private volatile Boolean mIsStopped;
	
	public HBUploader(Context ctx, IHBUploadListener listener) {
		mContext = ctx;
		mListener = listener;		
		
		mGeofenceStore = new SimpleGeofenceStore(mContext);
		mDeviceStatusStore = new DeviceStatusStore(ctx);
		
		mNormalHBUploadQueue = new ConcurrentLinkedQueue<HeartBeat>();
		mHighPriortyHBUploadQueue = new ConcurrentLinkedQueue<HeartBeat>();
		mPreferences = PreferencesWrapper.getInstance(mContext);
		mIsStopped = false;
		
	}
	
	/**
	 * Add new HB to job.
	 * 
	 * @param reason - reason of the HB what should be sent
	 * @param priority - upload priority of the HB
	 * @param data - additional data of the HB, may be null
	 */
	public void addUploadJob(String reason, HBPriority priority, Bundle data){
		DrareroLog.d(TAG, "Add upload job.Reason: " + reason);
		
		if (FORCE_STOP_HB_SENDING.equals(reason)) {
			stop();
		} else {			
			// The reason is rewritten before the HeartBeat is built, so the geofence variant
			// becomes the heartbeat's stored reason.
			reason = setupGFReasonIfNeeded(reason);
		
			HeartBeat heartBeat = new HeartBeat(reason);
			setupARReasonIfNeeded(reason, data, heartBeat);
			
			scheduleHB(priority, heartBeat);
		}
	}

	private void setupARReasonIfNeeded(String reason, Bundle data, HeartBeat heartBeat) {
		// Only a movement transition that comes with a Bundle gets a new reason. Bundle.getInt
		// yields 0 for a missing key, so absent types are labelled as type 0.
		if("Movement transition detected".equals(reason)) {
			if(data != null) {
				int prevType = data.getInt("prev_type_key");
				int presentType = data.getInt("present_type_key");
				
				String prevTypeLabel = ARTextUtils.getARHBTitle(prevType);
				String presentTypeLabel= ARTextUtils.getARHBTitle(presentType);
				
				String heartBeatComment = mContext.getString(R.string.ar_hb_comment_start) + " " 
						+ prevTypeLabel + " " 
						+ mContext.getString(R.string.ar_to)
						+ " " + presentTypeLabel;
				
				DrareroLog.d(TAG, "Add upload job.HB comment: " + heartBeatComment);
				
				// The original reason is replaced by a sentence built from the previous and
				// present type labels and the localized connector strings.
				heartBeat.setReason(heartBeatComment);
				
				onARHeartbeat(heartBeat);
			}
		}
	}

	/**
	 * Do action on recognition change
	 * @param heartBeat
	 */
	private void onARHeartbeat(HeartBeat heartBeat) {
		DrareroLog.d(TAG, "onARHeartbeat");
		
		IARWrapper data = new CurrentARDataStore().get();
		DrareroLog.d(TAG, "onARHeartbeat.data:"  + data);
		heartBeat.setARData(data);
	}
	
	private void scheduleHB(HBPriority priority, HeartBeat heartBeat){
			DrareroLog.d(TAG, "Add heartbeat to upload: HB: " + heartBeat);
			// The heartbeat is queued before the worker check. A worker that is finishing then
			// either sees it in finishIfIdle or has already cleared its flag, so a new thread
			// starts. A null priority throws on the switch, and other values queue nothing.
			switch (priority) {
				case NORMAL:
					addNormalHB(heartBeat);
					ensureNormalHBWorker();
					break;
				case HIGH:
					addHighPriorityHB(heartBeat);
					ensureImportantHBWorker();
					break;
			}
	}
	
	/**
	 * Synchronized on this object, the same monitor that finishIfIdle uses. The in-execution check
	 * here and the worker's own flag clearing therefore cannot interleave.
	 */
	private synchronized void ensureImportantHBWorker(){
		DrareroLog.d(TAG, "ensureImportantHBWorker");
		if(mHighUplodTask == null){
			mHighUplodTask = new UploadHighHBTask();
		}
		
		if(!mHighUplodTask.isInExecution()){
			// The flag is set before the thread starts, so a second call made before run() begins
			// does not start a second thread on the same task.
			mHighUplodTask.mIsTaskInExecution = true;
			Thread importantUploaderThread = new Thread(mHighUplodTask);
			importantUploaderThread.setName(UPLOAD_IMPORTANT_HB_THREAD_NAME);
			importantUploaderThread.setPriority(Thread.MAX_PRIORITY);
			DrareroLog.d(TAG, "startImportant Thread");
			importantUploaderThread.start();		
		}
	}
	
	private synchronized void ensureNormalHBWorker(){
		DrareroLog.d(TAG, "ensureNormalHBWorker");
		if(mUploadNormalHBsTask == null){
			// A single task instance is reused for every later thread. It receives the current
			// stop flag by value at creation.
			mUploadNormalHBsTask = new UploadRegularHBTask(mContext, mIsStopped);
		}	

		if(!mUploadNormalHBsTask.isInExecution()){
			mUploadNormalHBsTask.mIsTaskInExecution = true;
			Thread uploadThread = new Thread(mUploadNormalHBsTask);
			uploadThread.setName(UPLOAD_REGULAR_HB_THREAD_NAME);
			uploadThread.setPriority(Thread.MAX_PRIORITY);
			DrareroLog.d(TAG, "start Upload Thread");
			uploadThread.start();		
		}
	}
	
	private void addHighPriorityHB(HeartBeat heartBeat){
		DrareroLog.d(TAG, "addHighPriorityHB:" + heartBeat.getReason());
		mHighPriortyHBUploadQueue.offer(heartBeat);
		// The flag is set under the lock and notifyAll wakes a worker blocked in wait(). A worker
		// that has not reached its wait yet sees the flag and skips waiting.
		synchronized(mUploadHighHBLock){
			mUploadHighPriorityHBJobPresent = true;
			mUploadHighHBLock.notifyAll();
		}
	}
	
	private void addNormalHB(HeartBeat heartBeat){
		DrareroLog.d(TAG, "addNormalHB:" + heartBeat.getReason());
		mNormalHBUploadQueue.offer(heartBeat);
		synchronized(mUploadNormalHBLock){
			mUploadJobPresent = true;
			mUploadNormalHBLock.notifyAll();
		}
	}
	
	public void stop(){
		DrareroLog.d(TAG, "stop");
		mIsStopped = true;
		// Only the regular task has a stop flag. The high-priority worker keeps running its
		// retries.
		if(mUploadNormalHBsTask != null) {
			mUploadNormalHBsTask.stop();
		}
	}
	
	private boolean hasRegisteredGeofence() {
		SimpleGeofence geofence = mGeofenceStore.getGeofence("geofence_id");
		return geofence != null ? true : false;
	}

	/**
	 * Checks if there is a configured and registered {Geofence} -- if true and
	 * the {reason} is for normal operation then replaces the {reason} with
	 * its geofence variant; returns the {reason}.
	 */
	private String setupGFReasonIfNeeded(String reason) {
		DrareroLog.d(TAG, "Add upload job.bgTaskManager.isStarted");
		// Example: with a geofence stored under "geofence_id" and the reason "Scheduled
		// heartbeat", the method returns "Scheduled heartbeat - GF". Any other reason, or no
		// stored geofence, returns the reason unchanged.
		if (hasRegisteredGeofence() && "Scheduled heartbeat".equals(reason)) {
			DrareroLog.d(TAG,
					"Add upload job.gfmanager.hasRegisteredGeofence() && DeviceStatusListener.STATUS_REASON_NORMAL"
							+ ".equals(reason)");
			reason = "Scheduled heartbeat - GF";
		}
		return reason;
	}
	

	/*
	 * Sending regular HBs in separate thread 
	 */	
	private class  UploadRegularHBTask implements Runnable {	
		private final String RH_TAG = UploadRegularHBTask.class.getSimpleName();	
		
		private static final long LOCATIONS_UPLOAD_INTERVAL = 5000;
		
		/**
		 * Starts as the outer flag's value at construction and is later set only by this task's
		 * stop().
		 */
		private volatile Boolean mIsStopped;
		private OfflineAppNotifyManager mOfflineAppManager;	
		/**
		 * False only while a radio heartbeat is being retried. While false, hasJob keeps the
		 * upload loop running even when the queue is empty.
		 */
		private volatile boolean mIsAllWorkDone;
		private volatile boolean mIsTaskInExecution;
				
		public UploadRegularHBTask(Context context, Boolean isStopped){
			
			DrareroLog.d(RH_TAG, "Init...");
			mOfflineAppManager = new OfflineAppNotifyManager(context);
			mIsStopped = isStopped;
			mIsAllWorkDone = true;
			mIsTaskInExecution = false;
		}		
		
		public void run() {
			DrareroLog.d(RH_TAG, "Start");
			mIsTaskInExecution = true;
			synchronized(mUploadNormalHBLock){
				// The worker blocks until a job is flagged or the task is stopped. An interrupt is
				// logged and the loop checks both conditions again.
				while(!mUploadJobPresent && !mIsStopped){
					try {					
						mUploadNormalHBLock.wait();	
						DrareroLog.d(RH_TAG, "Waiting for upload task");
					} catch (InterruptedException e) {
						DrareroLog.e(RH_TAG, e);
					}
				}
			}				
			// Drains the queue, then re-checks under the shared monitor. The task only exits once
			// it sees the queue empty, so a heartbeat added meanwhile is sent by this thread.
			do {
				uploadHB();
			} while(!finishIfIdle());
			DrareroLog.d(RH_TAG, "Finish");
		}	
		
		public boolean isInExecution(){
			return mIsTaskInExecution;
		}
		
		private boolean finishIfIdle(){
			synchronized(HBUploader.this){
				// Clearing this flag lets ensureNormalHBWorker start a fresh thread for the next
				// heartbeat.
				mIsTaskInExecution = !mNormalHBUploadQueue.isEmpty();
				return !mIsTaskInExecution;
			}
		}
		
		public void stop(){
			mIsStopped = true;
			DrareroLog.d(RH_TAG, "Stop");
		}		
		
		private boolean hasJob(){
			return !mNormalHBUploadQueue.isEmpty() ||  !mIsAllWorkDone;
		}
		
		private void uploadHB() {			
			DrareroLog.d(RH_TAG, "uploadHB");
			// The listener gets one started and one finished call for each drain pass, with
			// per-heartbeat results in between.
			mListener.onHBUploadStarted();
			
			while(hasJob()){
				DrareroLog.d(RH_TAG, "uploadHB.cycle");
				HeartBeat heartbeat  = mNormalHBUploadQueue.poll();
				if(heartbeat != null){					
					DrareroLog.d(RH_TAG, "uploadHB.reason:" + heartbeat.getReason());
					// Radio heartbeats skip the time throttle and go through the retrying path.
					// The listener is notified inside that path.
					if(heartbeat.isRadioReason()) {
						uploadRadioNotification(heartbeat);
					} else {
						// A throttled normal heartbeat has already been polled, so `continue`
						// drops it without an upload or listener call.
						if(heartbeat.isNormalReason() && !isSendingHeartbeatAllowed()) {
							continue;
						}						
						
						String reason = heartbeat.getBasicReason();
						if(isSuccessfulHBUploading(heartbeat)){
							mListener.onHBUploaded(reason);
						}else{
							mListener.onHBUploadFailed(reason);
						}
					}		
				}
			}
			mListener.onHBUploadsFinished();
		}		
		
		/**
		 * Attempts at most 5 uploads and sleeps 5000 ms after each failure, including the last
		 * one, so a total failure blocks this thread for about 25 s. A stop ends the loop before
		 * the next attempt.
		 */
		private synchronized void uploadRadioNotification(HeartBeat heartBeat) {
			DrareroLog.d(RH_TAG, "uploadRadioNotification.start.HB:" + heartBeat.getReason());
			long enterAirplaneTimestamp = setAndGetAirPlaneTimestamp();
			heartBeat.setupAirPlaneReason(enterAirplaneTimestamp);
			int attemptCount = 0;
			
			mIsAllWorkDone = false;
			while(!mIsStopped  && (attemptCount < 5)){
				DrareroLog.d(RH_TAG, "stopFlag:" + mIsStopped + ", attemptCount:" + attemptCount);
				String reason = heartBeat.getBasicReason();
				if(isSuccessfulHBUploading(heartBeat)){
					mListener.onHBUploaded(reason);
					// Set back to true on success or after the loop so that hasJob falls back to
					// checking only the queue.
					mIsAllWorkDone = true;
					return;
				}else{
					mListener.onHBUploadFailed(reason);
				}
				try {
					Thread.sleep(LOCATIONS_UPLOAD_INTERVAL);
				} catch (InterruptedException e) {
					DrareroLog.d(RH_TAG, e.toString());
				}					
				attemptCount++;					
			}		
			
			mIsAllWorkDone = true;
			
			DrareroLog.d(RH_TAG, "uploadRadioNotification.End.HB:" + heartBeat.getReason());
		}
		
		private long setAndGetAirPlaneTimestamp() {
			long enterAirplaneTimestamp = mDeviceStatusStore.getEnterOfAirplaneTimestamp();
			// The stored airplane-entry time is reset to 0 after it is read, so a later radio
			// heartbeat does not reuse the same timestamp.
			mDeviceStatusStore.setEnterOfAirplaneTimestamp(0);
			return enterAirplaneTimestamp;
		}		
		
		private boolean isSuccessfulHBUploading(final HeartBeat heartBeat) {
			DrareroLog.d(RH_TAG, "attemptHBupload:" + heartBeat.getReason());
			// The response callbacks write into this holder. The value it holds when execute
			// returns is the result of this call.
			final BooleanResult isSuccessful = new BooleanResult();
			
			String phoneModel = EnvironmentParams.getPhoneModel();
			String simpleNetworkName = DeviceStatusHelper.getSimNetworkName();
			String osVersion = EnvironmentParams.getOSVersion();
			String usedMemory = MemoryUtil.getUsedMemory();
			
			SessionResponseListener<HeartBeatResponse> reponseListener = new SessionResponseListener<HeartBeatResponse>() {
				@Override
				public void onSuccess(HeartBeatResponse data) {
					super.onSuccess(data);				
					DrareroLog.d(RH_TAG, "Successfuly sended HB.data:"  + data);					
					onHBSent(isSuccessful, data);					
				}
				
				@Override
				public void onUnauthorized(HeartBeatResponse data) {
					super.onUnauthorized(data);
					DrareroLog.d(RH_TAG, "onUnauthorized.data:" + data);
					// Records whether the server reports changed credentials. The failure status
					// itself is set by the no-argument onUnauthorized.
					SessionManager.getInstance().setCredentialsChanged(data.isCredentialsChanged());
				};
				
				@Override
				protected void onUnauthorized() {
					super.onUnauthorized();
					DrareroLog.d(RH_TAG, "onUnauthorized");
					isSuccessful.setStatus(false);
					UnauthorizedHandler.handle(SessionManager.getInstance(), mContext);
				}
				
				@Override
				public void onError(String msg) {
					super.onError(msg);	
					DrareroLog.d(RH_TAG, "onError.msg:" + msg);			
					isSuccessful.setStatus(false);
				}				
			};
			HeartBeatResponseHandler handler = new HeartBeatResponseHandler(reponseListener);
			SendHeartBeatHttpRequest request = new SendHeartBeatHttpRequest(handler, SessionManager.getInstance(), 
					heartBeat, phoneModel, simpleNetworkName, osVersion, usedMemory);
			reponseListener.setRequest(request);
			
			// Example: a basic reason "R" gives the id "SendHeartBeatHttpRequest_R" for the
			// application's request controller.
			String requestId =  request.getClass().getSimpleName() + "_"  + heartBeat.getBasicReason();			
			PlacePropsApplication.getApp().getRequestController().execute(request,requestId);
			
			return isSuccessful.getResult();
		}
		
		private void onHBSent(final BooleanResult isSuccessful, HeartBeatResponse data) {		
			mOfflineAppManager.onHBSended();
			
			boolean isSettingsChanged = data.isSettingsChanged();
			SessionManager.getInstance().setSessionId(data.getSessionId());
			SessionManager.getInstance().setSettingChanged(isSettingsChanged);
			
			String appStatus = data.getReason();
			
			// The response's reason string is applied to the respondent's profile as the app
			// status.
			SessionManager.getInstance().getRespondent().getProfile().updateBy(appStatus);					

			isSuccessful.setStatus(true);
			
			if(isSettingsChanged){
				// A settings change reported by the server triggers a new login to load the
				// updated settings.
				attemptLogin();
			}
		}		
		
		private void attemptLogin() {
			LoginManager.login(mContext.getApplicationContext());		
		}
		
		private boolean isSendingHeartbeatAllowed() {
			// Example: a previous send at 10,000 ms and now 14,000 ms gives a gap of 4,000, which
			// is not over 5,000, so the heartbeat is refused. At 15,001 ms it is allowed and the
			// time is stored. A missing key reads 0, so the first heartbeat always passes.
			long previousHeartbeatTimestamp = mPreferences.getLong("time_previous_timestamp", 0);			
			
			long curTimestamp = System.currentTimeMillis();
			
						
			if(curTimestamp - previousHeartbeatTimestamp > LOCATIONS_UPLOAD_INTERVAL) {
				writeHeartbeatTimestamp();
				DrareroLog.d(RH_TAG, "isSendingHeartbeatAllowed true");
				return true;
			}
			
			DrareroLog.d(RH_TAG, "isSendingHeartbeatAllowed false");
			return false;
		}

		private void writeHeartbeatTimestamp() {
			IPreferencesEditor editor = mPreferences.edit();
			editor.putLong("time_previous_timestamp", System.currentTimeMillis());
			editor.commit();
		}
	}
	
	
	/**
	 * Unlike the regular task, this worker has no stop flag and does not notify the listener. Only
	 * success or running out of attempts ends a heartbeat's retries.
	 */
	private class UploadHighHBTask implements Runnable{
		private final String TH_TAG = UploadHighHBTask.class.getSimpleName();	
		
		private static final long UPLOAD_IMPORTANT_HB_INTERVAL = 3000;
		private static final int ATTEMPT_SEND_HB_COUNT = 5;

		private volatile boolean mIsTaskInExecution;
		
		/**
		 * Default constructor
		 */
		public UploadHighHBTask(){
			
			DrareroLog.d(TH_TAG, "Init...");
			mIsTaskInExecution = false;
		}		
		
		@Override
		public void run() {
			DrareroLog.d(TH_TAG, "Start");
			mIsTaskInExecution = true;
			synchronized(mUploadHighHBLock){
				// Waits only on the job-present flag. Once that flag is true after the first job,
				// later threads go straight to draining.
				while(!mUploadHighPriorityHBJobPresent){
					try {					
						mUploadHighHBLock.wait();		
						DrareroLog.d(TH_TAG, "Waiting for upload task");
					} catch (InterruptedException e) {
						DrareroLog.e(this, e);
					}
				}
			}
			do {
				uploadHB();
			} while(!finishIfIdle());
			DrareroLog.d(TH_TAG, "Finish");
		}
		
		public boolean isInExecution(){
			return mIsTaskInExecution;
		}		
		
		private boolean finishIfIdle(){
			synchronized(HBUploader.this){
				// Uses the same outer monitor as ensureImportantHBWorker, so a heartbeat queued
				// during shutdown either keeps this thread looping or starts a new one.
				mIsTaskInExecution = !mHighPriortyHBUploadQueue.isEmpty();
				return !mIsTaskInExecution;
			}
		}
		
		private void uploadHB(){
			while(!mHighPriortyHBUploadQueue.isEmpty()){
				HeartBeat heartBeat = mHighPriortyHBUploadQueue.poll();
				if(heartBeat != null){
					tryUpload(heartBeat);
				}
			}			
		}
		
		private void tryUpload(HeartBeat heartbeat){
			DrareroLog.d(TH_TAG, "tryUpload");
			int attemptCount = 0;
			// The counter runs from 0 to 5 inclusive, giving up to 6 attempts with a 3000 ms sleep
			// after each failure, or about 18 s before the heartbeat is dropped.
			while(attemptCount <= ATTEMPT_SEND_HB_COUNT){
				DrareroLog.d(TH_TAG," attemptCount:" + attemptCount);
				if(!attemptHeartBeatUpload(heartbeat)){
					try {
						Thread.sleep(UPLOAD_IMPORTANT_HB_INTERVAL);
					} catch (InterruptedException e) {
						DrareroLog.d(TH_TAG, e.toString());
					}
				}else{
					return; 
				}
				attemptCount++;
			}
		}
		
		private boolean attemptHeartBeatUpload(final HeartBeat heartBeat){
			DrareroLog.d(TH_TAG, "attemptHBUpload:" + heartBeat);
			final BooleanResult isSuccessful = new BooleanResult();			
			
			String phoneModel = EnvironmentParams.getPhoneModel();
			String simpleNetworkName = DeviceStatusHelper.getSimNetworkName();
			String osVersion = EnvironmentParams.getOSVersion();
			String usedMemory = MemoryUtil.getUsedMemory();
			
			SessionResponseListener<HeartBeatResponse> reponseListener = new SessionResponseListener<HeartBeatResponse>() {
				@Override
				public void onSuccess(HeartBeatResponse data) {
					super.onSuccess(data);						
					DrareroLog.d(TH_TAG, "Successfuly sended HB.data:"  + data);		
					onHBSent(isSuccessful, data);					
				}
				
				@Override
				public void onUnauthorized(HeartBeatResponse data) {
					super.onUnauthorized(data);
					DrareroLog.d(TH_TAG, "onUnauthorized.data:" + data);
					SessionManager.getInstance().setCredentialsChanged(data.isCredentialsChanged());
				};
				
				@Override
				protected void onUnauthorized() {
					super.onUnauthorized();
					DrareroLog.d(TH_TAG, "onUnauthorized");
					isSuccessful.setStatus(false);
					UnauthorizedHandler.handle(SessionManager.getInstance(), mContext);
				}
				
				@Override
				public void onError(String msg) {
					super.onError(msg);	
					DrareroLog.d(TH_TAG, "onError.msg:" + msg);			
					isSuccessful.setStatus(false);
				}
			};
			HeartBeatResponseHandler handler = new HeartBeatResponseHandler(reponseListener);
			SendHeartBeatHttpRequest request = new SendHeartBeatHttpRequest(handler, SessionManager.getInstance(), 
					heartBeat, phoneModel, simpleNetworkName, osVersion, usedMemory);
			reponseListener.setRequest(request);
			// This request is executed directly rather than through the application's request
			// controller, which the regular path uses.
			request.execute();			
			
			return isSuccessful.getResult();
		}
		
		/**
		 * Applies the same session, settings and profile updates as the regular path, but does not
		 * notify the offline-app manager.
		 */
		private void onHBSent(final BooleanResult isSuccessful, HeartBeatResponse data) {
			boolean isSettingsChanged = data.isSettingsChanged();
			SessionManager.getInstance().setSessionId(data.getSessionId());
			SessionManager.getInstance().setSettingChanged(isSettingsChanged);
			
			String appStatus = data.getReason();
			
			SessionManager.getInstance().getRespondent().getProfile().updateBy(appStatus);					

			isSuccessful.setStatus(true);
			
			if(isSettingsChanged){
				attemptLogin();
			}
		}
		
		private void attemptLogin() {
			LoginManager.login(mContext.getApplicationContext());		
		}

	}
}
