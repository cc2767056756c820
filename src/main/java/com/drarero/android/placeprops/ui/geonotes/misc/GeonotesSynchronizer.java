/*
 * Starts geonote downloads and reports their outcome to a request listener, showing result or
 * error dialogs along the way. A boolean flag records whether a download has been started since
 * the last onResume. setupGeonotes and the NetworkStateReceiver built here consult that flag, so
 * neither starts a second download per resume, though getGeonotes itself can still be called
 * directly. The host must call onResume and onPause to register and unregister network monitoring,
 * and onResume also clears the flag.
 */
package com.drarero.android.placeprops.ui.geonotes.misc;

import android.content.Context;

import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.tasks.interfaces.IGeoNoteGetRequestBasicListener;
import com.drarero.android.placeprops.io.tasks.request.GetGeonotesRequest;
import com.drarero.android.placeprops.ui.dialog.MessageDialogBuilder;
import com.drarero.android.placeprops.ui.dialog.ProgressDialogWrapper;
import com.drarero.android.placeprops.ui.geonotes.interfaces.IGeonotesLoader;
import com.drarero.android.placeprops.ui.geonotes.interfaces.IProgressStatusListener;
import com.drarero.android.placeprops.ui.geonotes.interfaces.IRequestGeonoteListener;
import com.drarero.android.placeprops.util.analytics.AnalyticsManager;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.DisplayUtil;
import com.drarero.android.placeprops.utils.FailMessageTimer;
import com.drarero.android.placeprops.utils.image.WidthHeight;

import java.util.Set;

/**
 * Geonotes loader
 * 
 */
public class GeonotesSynchronizer implements IGeonotesLoader {

    private final static String TAG = GeonotesSynchronizer.class.getSimpleName();
    
    private Context mContext;
    private boolean mIsSynchronized;
    private ITaskHolder mTaskHolder;
    private FailMessageTimer mTimer;
    private NetworkStateReceiver mNSReceiver;
    private IProgressStatusListener mProgressListener;
    private IRequestGeonoteListener mListener;
    private MessageDialogBuilder mMessageDialogHolder;
    private ProgressDialogWrapper mProgressDialogHolder;
    
    /**
     * Constructor
     * @param listener Geonote listener
     * @param progressListener Progress listener
     */
    public GeonotesSynchronizer(Context context, ITaskHolder taskHolder, 
            IRequestGeonoteListener listener, IProgressStatusListener progressListener) {
        this.mContext = context;
        // The receiver gets this object as its loader, so network changes call back into
        // isSynchronized and getGeonotes.
        this.mNSReceiver = new NetworkStateReceiver(mContext, this);
        this.mProgressDialogHolder = new ProgressDialogWrapper(mContext);
        this.mMessageDialogHolder = new MessageDialogBuilder(mContext);
        this.mTaskHolder = taskHolder;
        this.mListener = listener;
        this.mProgressListener = progressListener;
        this.mTimer = new FailMessageTimer(mContext);
    }
    
    @Override
    public void getGeonotes(final boolean willReplaceCachedGeonotes) {
        // The flag is set before the request is sent, so a network change or setupGeonotes call
        // arriving while it runs does not start a second download; it stays set after a failure
        // until onResume clears it.
        setSynchronized(true);
        // The flag is forwarded as the listener's willShowProgress argument.
        mListener.onRequestStarted(willReplaceCachedGeonotes);
        final GetGeonotesRequest geoNoteRequest = new GetGeonotesRequest(mContext, mTaskHolder);
        geoNoteRequest.setProgressListener(mProgressListener);
        geoNoteRequest.setGeoNoteGetRequestListener(
                new IGeoNoteGetRequestBasicListener() {
                
                    @Override
                    public void geoNoteRequestSuccess(String showPopupMessage, 
                        boolean areGeonotesSubmitted, Set<String> pendingPropsIds) {
                        DrareroLog.d(TAG, "geoNoteRequestSuccess");
                        AnalyticsManager.getInstance().triggerGeonotesRefreshEvent();
                        mProgressDialogHolder.dismissProgressDialog();
                        // The popup message is shown only when the request reports submitted
                        // geonotes; the listener is notified either way.
                        if (areGeonotesSubmitted) {
                            mMessageDialogHolder.showMessageDialog(showPopupMessage, null); 
                        }
                        mListener.onRequestSuccess(pendingPropsIds);
                    }
                        
                    @Override
                    public void geoNoteRequestFailed(String message) {
                        DrareroLog.d(TAG, "geoNoteRequestFailed");
                        mProgressDialogHolder.dismissProgressDialog();
                        // Failure dialogs are throttled by the timer: the timestamp is saved only
                        // when a dialog is actually shown, so repeated failures inside the hide
                        // interval stay silent while onRequestFailed still fires each time.
                        if (mTimer.isHideIntervalElapsed()) {
                            mTimer.saveFailMsgTimestamp();
                            mMessageDialogHolder.showMessageDialog(message, null);
                        }
                        mListener.onRequestFailed();
                    }
                });
            //get current display dimensions
            WidthHeight dimensions = DisplayUtil.getScreenDismensions();
            // The request is sized to the current screen width and height.
            geoNoteRequest.getGeonotes(dimensions.width, dimensions.height); 
    }
    
    /**
     * Setups geonotes but only once
     */
    public void setupGeonotes() {
        //setup geonotes when they were never loaded
        if (!mIsSynchronized) {
            getGeonotes(true);
        }
    }
    
    /**
     * Sets geonotes is done for assurance that geonotes are singly downloaded
     */
    private void setSynchronized(boolean isSynchronized) {
        this.mIsSynchronized = isSynchronized;
    }

    /**
     * 
     * Should be called for observe network state
     */
    public void onResume() {
        // Clearing the flag here lets the next setupGeonotes call or qualifying network change
        // download again.
        setSynchronized(false);
        mNSReceiver.onResume();
    }

    /**
     * Stops observing network state
     */
    public void onPause() {
        mNSReceiver.onPause();
    }

    @Override
    public boolean isSynchronized() {
        return mIsSynchronized;
    }
}
