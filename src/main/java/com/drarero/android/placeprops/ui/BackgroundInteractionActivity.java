/*
 * Base activity that binds to the BackgroundTaskManager service and passes the bound instance to
 * an optional listener. A subclass sets a listener with setStateListener, calls bindService, and
 * checks isBound before using getService; onDestroy unbinds. The ServiceConnection callbacks keep
 * mBoundService in step with the connection, so it is null until the first connection and again
 * after a disconnect.
 */
package com.drarero.android.placeprops.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.drarero.android.placeprops.core.service.BackgroundTaskManager;

public abstract class BackgroundInteractionActivity extends BaseActivity {

    public interface IBackgroundStateListener {

        public void onServiceAvailable(BackgroundTaskManager aService);

        public void onServiceDisconnected();
    }

    /**
     * Set as soon as the bind request is made, before any connection arrives, which is why isBound
     * also checks mBoundService.
     */
    private volatile boolean mIsBound;

    private BackgroundTaskManager mBoundService;

    private IBackgroundStateListener mBackgroundStateListener;


    @Override
    protected void onDestroy() {
        unbindService();
        super.onDestroy();
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // The cast requires the service to return its LocalBinder, which only works when the
            // service runs in this process.
            mBoundService = ((BackgroundTaskManager.LocalBinder) service).getService();
            if (mBackgroundStateListener != null) {
                mBackgroundStateListener.onServiceAvailable(mBoundService);
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            mBoundService = null;
            if (mBackgroundStateListener != null) {
                mBackgroundStateListener.onServiceDisconnected();
            }
        }
    };

    protected void setStateListener(IBackgroundStateListener aListener) {
        mBackgroundStateListener = aListener;
    }

    protected void bindService() {
        bindService(new Intent(this, BackgroundTaskManager.class), mConnection,
                Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    protected void unbindService() {
        // The guard stops a second unbind of the same connection, which the platform rejects with
        // an exception.
        if (mIsBound) {
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    protected boolean isBound() {
        return mIsBound && mBoundService != null;
    }

    protected BackgroundTaskManager getService() {
        return mBoundService;
    }

}
