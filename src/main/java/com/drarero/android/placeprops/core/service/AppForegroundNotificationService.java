/*
 * Shows a floating message window over other apps through WindowManager; the user can tap it to
 * open the app or swipe it away. A start intent carries the message as a string resource id, and
 * onStartCommand builds the overlay, replacing any earlier one. A tap cancels both inactivity
 * notifications, stops the service and opens SplashScreenActivity. A swipe plays a slide animation
 * and detaches the overlay when the animation ends. mIsViewAttached records whether mNotifyView is
 * currently in the window manager, so each attach is removed at most once.
 */
package com.drarero.android.placeprops.core.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.prelogin.SplashScreenActivity;
import com.drarero.android.placeprops.util.analytics.AnalyticsManager;

/**
 * A service that displays pop-up notifications on the screen if the application
 * is pushed in back-end.
 */
public class AppForegroundNotificationService extends Service {

    /**
     * A parent {@link LinearLayout}.
     */
    private LinearLayout mNotifyView;

    /**
     * The flag indicates whether a notification view has been attached.
     */
    private boolean mIsViewAttached;

    /**
     * An interface through which the application can interact with the window
     * manager.
     */
    private WindowManager mWindowManager;

    /**
     * Returning null means clients cannot bind; the service is driven only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // retrieve the window manager service
        mWindowManager = (WindowManager) getSystemService(
                Context.WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The extra holds a string resource id despite the variable's name. A value of 0 means
            // none was given, and then no overlay is shown.
            final int notificationString = intent
                    .getIntExtra("pop_up_notification_key", 0);
            if (notificationString != 0) {
                AnalyticsManager.getInstance().startSession(this);
                setupPopUpNotification(notificationString);
                AnalyticsManager.getInstance().endSession(this);
            }
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so the same overlay is built again.
        return START_REDELIVER_INTENT;
    }

    @SuppressLint("InflateParams")
    private void setupPopUpNotification(int message) {
        final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Detaching any earlier overlay first keeps at most one view attached. Otherwise a second
        // start would leave the old view on screen with no reference left to remove it.
        removeNotification();

        // inflate a view from a layout
        mNotifyView = (LinearLayout) layoutInflater.inflate(
                R.layout.notification_layout, null);

        // retrieve the pop-up notification label
        TextView notifyLabel = (TextView) mNotifyView
                .findViewById(R.id.notification_label);
        // A Resources.NotFoundException, thrown when the id is not a string resource, is
        // swallowed, and the label keeps its inflated text.
        try {
            // set message label's text
            notifyLabel.setText(message);
        } catch (Resources.NotFoundException e) {
        }

        // The window wraps its content and uses the TYPE_PHONE type to draw above applications.
        // FLAG_NOT_FOCUSABLE sends key input to the window behind, and the translucent pixel
        // format allows transparent parts.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_PHONE,
                LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        
        params.gravity = Gravity.CENTER;

        // display view on the screen
        mWindowManager.addView(mNotifyView, params);
        // The flag is set only after addView returns. If addView throws, the flag stays false, and
        // removeNotification will not try to remove a view that was never added.
        mIsViewAttached = true;

        // get the 'root' linear layout
        final LinearLayout notificationBlock = (LinearLayout) mNotifyView
                .findViewById(R.id.root);

        // set click listener
        notificationBlock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // removeNotifications ends in stopSelf, and onDestroy then detaches the overlay.
                removeNotifications();
                openApp();
            }
        });

        // Taps are also reported through the gesture detector's onSingleTapUp, which runs the same
        // close-and-open steps as the click listener.
        notificationBlock
                .setOnTouchListener(new OnSwipeTouchListener(this,
                        new OnClickSwipeListener() {
                            @Override
                            public void onClick() {
                                removeNotifications();
                                openApp();
                            }
                        }) {
                    /**
                     * Animation listener. Removes <code>mNotifyView</code> from
                     * the WindowManager when animation has been finished
                     */
                    private Animation.AnimationListener mListener = new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Detaches only the overlay; the service itself keeps running.
                            removeNotification();
                        }
                    };

                    @Override
                    public void onSwipeLeft() {
                        super.onSwipeLeft();
                        // Plays the swipe_right animation; when it ends, mListener detaches the
                        // overlay.
                        Animation slide = AnimationUtils.loadAnimation(
                                AppForegroundNotificationService.this,
                                R.anim.swipe_right);
                        // set animation listener
                        slide.setAnimationListener(mListener);

                        notificationBlock.startAnimation(slide);
                    }

                    @Override
                    public void onSwipeRight() {
                        super.onSwipeRight();
                        // Same steps as onSwipeLeft, using the swipe_left animation.
                        Animation slide = AnimationUtils.loadAnimation(
                                AppForegroundNotificationService.this,
                                R.anim.swipe_left);

                        // set animation listener
                        slide.setAnimationListener(mListener);

                        notificationBlock.startAnimation(slide);
                    }
                });
    }

    /**
     * Opens an application.
     */
    private void openApp() {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Cancels the notifications that AppInactiveNotifyService posts under both ids, then stops
     * this service.
     */
    private void removeNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager
                .cancel(AppInactiveNotifyService.FIRST_NOTIFICATION_ID);
        notificationManager
                .cancel(AppInactiveNotifyService.SECOND_NOTIFICATION_ID);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // remove notification from the WindowManager
        removeNotification();
        super.onDestroy();
    }

    /**
     * Removes <code>mNotifyView</code> from the {@link WindowManager}
     */
    private void removeNotification() {
        // Removal happens only when a view was inflated and is still attached. Resetting the flag
        // means a later call does nothing, for example from onDestroy after an animation has
        // already removed the view.
        if (mNotifyView != null) {
            if (mIsViewAttached) {
                mWindowManager.removeView(mNotifyView);
                mIsViewAttached = false;
            }
        }
    }

    /**
     * Feeds touch events to a GestureDetector and turns horizontal flings into onSwipeLeft or
     * onSwipeRight calls. Both methods do nothing here, so subclasses override them.
     */
    public class OnSwipeTouchListener implements View.OnTouchListener {

        private final GestureDetector mGestureDetector;

        public OnSwipeTouchListener(Context context,
                OnClickSwipeListener listener) {
            mGestureDetector = new GestureDetector(context,
                    new GestureListener(listener));
        }

        // Gestures left and right to create.
        public void onSwipeLeft() {
        }

        public void onSwipeRight() {
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            return mGestureDetector.onTouchEvent(event);
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
            private static final int SWIPE_DISTANCE_THRESHOLD = 100;
            private static final int SWIPE_VELOCITY_THRESHOLD = 100;

            private OnClickSwipeListener mOnClickListener;

            public GestureListener(OnClickSwipeListener onClickListener) {
                mOnClickListener = onClickListener;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the gesture, so the detector goes on to report the taps
                // and flings that follow.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mOnClickListener.onClick();
                return super.onSingleTapUp(e);
            }

            /**
             * Example: a fling from x=100 to x=300, with a vertical drift of 40 and a horizontal
             * velocity of 500, is mostly horizontal, longer than 100 pixels and faster than 100
             * pixels per second. Its distanceX of 200 is positive, so it calls onSwipeRight. A
             * move of only 80 pixels, or a mostly vertical one, returns false.
             */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                    float velocityX, float velocityY) {
                boolean result = false;
                float distanceX = e2.getX() - e1.getX();
                float distanceY = e2.getY() - e1.getY();
                if (Math.abs(distanceX) > Math.abs(distanceY)
                        && Math.abs(distanceX) > SWIPE_DISTANCE_THRESHOLD
                        && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (distanceX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    result = true;
                }
                return result;
            }
        }
    }

    /**
     * Callback for taps recognised by the gesture detector.
     */
    private interface OnClickSwipeListener {
        public void onClick();
    }

}
