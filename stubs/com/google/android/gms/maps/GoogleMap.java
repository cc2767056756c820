// Stand-in for Google Play services (maps): the map of a SupportMapFragment, with no renderer.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map that keeps what is put on it and where its camera is, and draws nothing. Camera changes
 * take effect at once; the camera change listener and an animation's callback are then called on
 * the main looper, as after a drawn frame on a device. The perform methods do what a user's tap
 * or drag does, so the listeners the code set can be reached.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    /**
     * Told when a camera animation ends or is cancelled.
     */
    public interface CancelableCallback {

        void onFinish();

        void onCancel();
    }

    /**
     * Makes the views of marker info windows: getInfoWindow the whole window, or, when it
     * returns null, getInfoContents its contents.
     */
    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {

        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {

        void onCameraIdle();
    }

    public interface OnMapClickListener {

        void onMapClick(LatLng point);
    }

    /**
     * Returns true when it handled the click; otherwise the map shows the marker's info window
     * and centres on it.
     */
    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {

        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {

        void onInfoWindowClick(Marker marker);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<Circle> mCircles = new ArrayList<Circle>();
    private final List<Polyline> mPolylines = new ArrayList<Polyline>();
    private final List<GroundOverlay> mGroundOverlays = new ArrayList<GroundOverlay>();
    private volatile CameraPosition mCamera = new CameraPosition(new LatLng(0d, 0d), MIN_ZOOM, 0f, 0f);
    private int mMapType = MAP_TYPE_NORMAL;
    private int mNextMarkerId;
    private View mView;
    private InfoWindowAdapter mInfoWindowAdapter;
    private Marker mInfoWindowMarker;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMarkerDragListener mOnMarkerDragListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;

    /**
     * Shows info windows through the code's adapter; only one marker's window is shown at a time.
     */
    private final InfoWindowAdapter mInfoWindows = new InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            if (mInfoWindowMarker != null && mInfoWindowMarker != marker) {
                mInfoWindowMarker.hideInfoWindow();
            }
            mInfoWindowMarker = marker;
            return mInfoWindowAdapter == null ? null : mInfoWindowAdapter.getInfoWindow(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return mInfoWindowAdapter == null ? null : mInfoWindowAdapter.getInfoContents(marker);
        }
    };

    GoogleMap() {
    }

    /**
     * The fragment's view, whose size is the map's size.
     */
    void setView(View view) {
        mView = view;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + mNextMarkerId++, options, mInfoWindows, mMarkers);
        mMarkers.add(marker);
        return marker;
    }

    public final Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, mCircles);
        mCircles.add(circle);
        return circle;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, mPolylines);
        mPolylines.add(polyline);
        return polyline;
    }

    public final GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options, mGroundOverlays);
        mGroundOverlays.add(overlay);
        return overlay;
    }

    /**
     * Removes every marker, circle, polyline and ground overlay.
     */
    public final void clear() {
        for (Marker marker : new ArrayList<Marker>(mMarkers)) {
            marker.remove();
        }
        for (Circle circle : new ArrayList<Circle>(mCircles)) {
            circle.remove();
        }
        for (Polyline polyline : new ArrayList<Polyline>(mPolylines)) {
            polyline.remove();
        }
        for (GroundOverlay overlay : new ArrayList<GroundOverlay>(mGroundOverlays)) {
            overlay.remove();
        }
        mInfoWindowMarker = null;
    }

    public final CameraPosition getCameraPosition() {
        return mCamera;
    }

    public final void moveCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    public final void animateCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        changeCamera(update, callback);
    }

    /**
     * The camera is moved at once; durationMs is not waited for.
     */
    public final void animateCamera(CameraUpdate update, int durationMs,
            CancelableCallback callback) {
        changeCamera(update, callback);
    }

    public final Projection getProjection() {
        return new Projection(mCamera, viewWidth(), viewHeight());
    }

    public final UiSettings getUiSettings() {
        return mUiSettings;
    }

    public final int getMapType() {
        return mMapType;
    }

    public final void setMapType(int type) {
        mMapType = type;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        mOnMarkerDragListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    /**
     * Stand-in only: what a tap on the map at point does. Closes the shown info window and tells
     * the map click listener.
     */
    public final void performMapClick(LatLng point) {
        if (mInfoWindowMarker != null) {
            mInfoWindowMarker.hideInfoWindow();
        }
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(point);
        }
    }

    /**
     * Stand-in only: what a tap on a marker does. Unless the marker click listener handles it,
     * the marker's info window is shown and the camera centres on it.
     */
    public final void performMarkerClick(Marker marker) {
        if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    /**
     * Stand-in only: what a tap on a marker's info window does.
     */
    public final void performInfoWindowClick(Marker marker) {
        if (mOnInfoWindowClickListener != null) {
            mOnInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /**
     * Stand-in only: what dragging a draggable marker to position does.
     */
    public final void performMarkerDrag(Marker marker, LatLng position) {
        if (!marker.isDraggable()) {
            return;
        }
        if (mOnMarkerDragListener != null) {
            mOnMarkerDragListener.onMarkerDragStart(marker);
        }
        marker.setPosition(position);
        if (mOnMarkerDragListener != null) {
            mOnMarkerDragListener.onMarkerDrag(marker);
            mOnMarkerDragListener.onMarkerDragEnd(marker);
        }
    }

    private void changeCamera(CameraUpdate update, final CancelableCallback callback) {
        final CameraPosition camera = update.apply(mCamera, viewWidth(), viewHeight());
        mCamera = camera;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnCameraChangeListener != null) {
                    mOnCameraChangeListener.onCameraChange(camera);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    private int viewWidth() {
        return mView == null ? 0 : mView.getWidth();
    }

    private int viewHeight() {
        return mView == null ? 0 : mView.getHeight();
    }
}
