package com.drarero.android.geofence.location;

import android.os.Looper;

import com.drarero.android.geofence.util.GFLog;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

//thread based because of using blocking operation
//to wait for location until it is received 
public class RequestExecutor extends Thread {
	
	private static final String TAG = RequestExecutor.class.getSimpleName();
	private volatile boolean mIsFinished;
	private volatile boolean mIsStarted;
	private volatile boolean mIsWaiting;
	/**
	 * True while no request is in progress. requestLocation wakes the thread only when this is
	 * set.
	 */
	private volatile boolean mIsExecutorAvailable;	
	private Object mLock;
	private WeakReference<ILocationRequester> mLocationRequestWrapper;
	// Listeners are held strongly until served: a caller's anonymous listener has no other
	// reference, and a weak one was lost to any GC before its turn.
	private Queue<BaseLocationManager.SimpleLocationListener> mLocationListenerWrappers;
	
	public RequestExecutor(ILocationRequester locationManager){
		GFLog.d(TAG,"Initialize..");
		setName(TAG);
		setPriority(MAX_PRIORITY);
		mLock = new Object();
		mLocationRequestWrapper = new WeakReference<ILocationRequester>(locationManager);
		mLocationListenerWrappers = new ConcurrentLinkedQueue<BaseLocationManager.SimpleLocationListener>();
		setExecutorAvailable(true);
		setFinished(false);
	}
	
	@Override
	public void run() {
		GFLog.d(TAG,"Start");
		// Looper.prepare throws if the thread already has a Looper, so run must be entered only
		// through start().
		Looper.prepare();	
		mIsStarted = true;					
		while (!isFinished()){
			GFLog.d(TAG,"loop start");
			// One request per pass. After a listener is handed to the requester, the thread blocks
			// until runNextTask wakes it.
			executeNextTask();
			startWaiting();
			GFLog.d(TAG,"end loop");
		}
		GFLog.d(TAG,"FINISH");
	}
	
	public synchronized void requestLocation(BaseLocationManager.SimpleLocationListener listener) {
		GFLog.d(TAG,"requestLocation");
		mLocationListenerWrappers.offer(listener);
		if (isExecutorAvailable()){
			GFLog.d(TAG,"requestLocation. execute next task");
			stopWaiting();
		}else{
			GFLog.d(TAG,"requestLocation. executor is busy or not started");
		}
		// Thread.start may be called only once. The NEW check avoids IllegalThreadStateException
		// on later requests.
		if (!isStarted() && getState() == State.NEW){
			start();
			GFLog.d(TAG,"requestLocation. executor is not started");
		}
		
	}	
	
	public synchronized boolean isExecutorAvailable(){
		return mIsExecutorAvailable;
	}	
	
	public boolean isStarted(){
		return mIsStarted;
	}
	
	public boolean isFinished(){
		return mIsFinished;
	}

	public void runNextTask() {
		GFLog.d(TAG,"runNextTask");
		setWaiting(false);
		setExecutorAvailable(true);
		stopWaiting();		
	}

	public void setWaiting(boolean isWaiting) {
		mIsWaiting = isWaiting;
	}

	
	public void exit() {
		GFLog.d(TAG,"exit");
		// Pending listeners are dropped and never called.
		mLocationListenerWrappers.clear();
		setExecutorAvailable(false);
		setFinished(true);
		stopWaiting();
		interrupt();
	}

	//blocks until stopWaiting() is called
	private void startWaiting() {
		GFLog.d(TAG, "startWaiting");
		// Loops on the flag to ride out spurious wakeups. An interrupt is only logged, so only a
		// cleared flag ends the wait. The flag was set before the request went out, so a fix that
		// came at once has already cleared it; it is read again under the lock, so a clear that
		// comes in between is not missed.
		while (mIsWaiting){
			GFLog.d(TAG, "startWaiting....");
			synchronized (mLock) {
				try {
					if (mIsWaiting) {
						mLock.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					GFLog.e(TAG,"startWaiting.ex:"+e);
				}
			}
		}
	}
	
	private synchronized void executeNextTask(){
		GFLog.d(this, "executeNextTask.Tasks count:"+mLocationListenerWrappers.size());
		if (!mLocationListenerWrappers.isEmpty()){
			setWaiting(true);
			setExecutorAvailable(false);
			BaseLocationManager.SimpleLocationListener listenerWrapper = mLocationListenerWrappers.poll();
			if (listenerWrapper == null){
				// A skipped entry clears the wait, so run goes on to the next entry.
				runNextTask();
				return;
			}
			BaseLocationManager.SimpleLocationListener listener = listenerWrapper;
			GFLog.d(this,"executeNextTask start");
			ILocationRequester requester = mLocationRequestWrapper.get();
			if (requester != null && listener !=null){
				GFLog.d(this,"executeNextTask start.Requester available");
				requester.requestLocation(listener);
			}else{
				runNextTask();
			}
		}else{
			GFLog.d(this,"executeNextTask.List is empty");
			// Marks the executor available so the next requestLocation wakes the thread.
			setWaiting(true);
			onExecutorWorkDone();
		}
	}

	private void onExecutorWorkDone() {
		setExecutorAvailable(true);			
	}

	private  synchronized void setExecutorAvailable(boolean isAvailable){
		GFLog.d(this,"setExecutorAvailable:"+isAvailable);
		mIsExecutorAvailable = isAvailable;
	}
	
	private  synchronized void setFinished(boolean isFinished){
		GFLog.d(this,"set finished:"+isFinished);
		mIsFinished = isFinished;
	}

	private void stopWaiting(){
		GFLog.d(this, "stopWaiting");
		setWaiting(false);
		synchronized (mLock) {
			mLock.notifyAll();
		}		
	}

	@Override
	public String toString() {
		return "RequestExecutor [mIsFinished=" + mIsFinished + ", mIsStarted="
				+ mIsStarted + ", mIsWaiting=" + mIsWaiting
				+ ", mIsExecutorAvailable=" + mIsExecutorAvailable
				+ ",listenersCount:"+mLocationListenerWrappers.size()
				+ ", isStarted()=" + isStarted() + ", isFinished()="
				+ isFinished() + ", getName()=" + getName() + "]";
	}
}
