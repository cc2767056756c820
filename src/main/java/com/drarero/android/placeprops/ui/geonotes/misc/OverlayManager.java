/*
 * Draws geonotes on a Google Map and handles taps on them. It groups geonote markers into
 * clusters, shows a blue dot and an accuracy circle for the user's position, and turns marker taps
 * into camera moves, info windows or calls on the event listener. mGeonoteMarkers mirrors the
 * items given to the cluster manager. The renderer's onClusterItemRendered binds each item to its
 * map Marker, and every lookup by Marker goes through that binding. The GeonoteManager singleton's
 * temp info holder is shared state: a tap records the geonote id there, and navigateMapToGeonote,
 * update and onRemovedGeonote read it later. Methods that use the cluster manager need the
 * map-initialized callback to have run first.
 */
package com.drarero.android.placeprops.ui.geonotes.misc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.geonote.CurrentGeonoteHolder;
import com.drarero.android.placeprops.core.geonote.GeonoteManager;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.tasks.LocationFindTask;
import com.drarero.android.placeprops.ui.geonotes.cluster.GeonoteMarker;
import com.drarero.android.placeprops.ui.geonotes.interfaces.IGeonoteEventListener;
import com.drarero.android.placeprops.ui.overlays.GeonoteMarkerWindowAdapter;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.CollectionUtil;
import com.drarero.android.placeprops.utils.DisplayUtil;
import com.drarero.android.placeprops.utils.MapWrapper;
import com.drarero.android.placeprops.utils.image.WidthHeight;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The map-init callback registers this object as the cluster manager's click listeners and as the
 * map's click listener. Location updates arrive through the LocationFindTask receiver interface.
 */
public class OverlayManager implements LocationFindTask.ILocationFindReceiver,
                                       ClusterManager.OnClusterClickListener<GeonoteMarker>,
                                       ClusterManager.OnClusterInfoWindowClickListener<GeonoteMarker>,
                                       ClusterManager.OnClusterItemClickListener<GeonoteMarker>,
                                       ClusterManager.OnClusterItemInfoWindowClickListener<GeonoteMarker>,
                                       GoogleMap.OnMapClickListener {
    private static final String TAG = OverlayManager.class.getSimpleName();

    /**
     * Delay in milliseconds used when showOverlaysSaved posts list additions to the main-thread
     * handler.
     */
    private static final int HANDLER_DELAY = 10;
    private GeonoteManager mGeonoteManager;

    private Context mContext;
    private MapWrapper mMapWrapper;
    private Handler mHandler;
    /**
     * Blue-dot marker for the user's position. setupCurrentPositionMarker creates it once and then
     * only moves it. The map's marker click listener consumes taps on it.
     */
    private Marker mCenterBlueMapOverlay;
    private GeonoteMarkerWindowAdapter mInfoWindowAdapter;
    /**
     * Accuracy circle around the user's position. It is created on the first located fix and then
     * only re-centred and resized.
     */
    private Circle mCenterMapCircle;

    /**
     * Local mirror of the cluster items. Lookups by saved id, not-sent id or map Marker scan this
     * list from the start.
     */
    private List<GeonoteMarker> mGeonoteMarkers;
    /**
     * Null until the map-initialized callback runs, so a blue dot cannot be created before then.
     */
    public BitmapDescriptor mBlueDotBmpDesc;

    /**
     * Null until onMapInitialized runs. addMarkers, the show and remove methods, and the renderer
     * constructor all dereference it.
     */
    private ClusterManager<GeonoteMarker> mClusterManager;
    private GoogleMap mMap;
    private IGeonoteEventListener mGeonoteActionListener;

    /**
     * Screen size is read once at construction. fillCollisionGeonotesList uses it to turn a screen
     * offset into a ground radius.
     */
    private int mScreenHeight;
    private int mScreenWidth;

    public OverlayManager(FragmentActivity context, IGeonoteEventListener actionListener) {
        DrareroLog.d(TAG, "Init");

        mContext = context;
        // Bound to the main looper, so runnables posted by showOverlaysSaved run on the UI thread,
        // the same thread that touches the marker list.
        mHandler = new Handler(Looper.getMainLooper());
        mGeonoteActionListener = actionListener;
        mGeonoteManager = GeonoteManager.getInstance();
        mGeonoteMarkers = new ArrayList<GeonoteMarker>();

        WidthHeight screenDimensions = DisplayUtil.getScreenDismensions();
        mScreenHeight = screenDimensions.height;
        mScreenWidth = screenDimensions.width;

        mMapWrapper = new MapWrapper();
        // All setup that needs the map waits for this callback. Until onMapInitialized runs, mMap,
        // mClusterManager and mBlueDotBmpDesc stay null.
        mMapWrapper.init(context, new MapWrapper.IMapWrapperListener() {

            @Override
            public void onMapInitialized(GoogleMap map) {
                mMap = map;
                UiSettings uiSettings = map.getUiSettings();
                uiSettings.setZoomControlsEnabled(false);

                mBlueDotBmpDesc = BitmapDescriptorFactory.fromResource(R.drawable.icon_blue_dot);

                mClusterManager = new ClusterManager<GeonoteMarker>(mContext, map);
                mClusterManager.setOnClusterClickListener(OverlayManager.this);
                mClusterManager.setOnClusterInfoWindowClickListener(OverlayManager.this);
                mClusterManager.setOnClusterItemClickListener(OverlayManager.this);
                mClusterManager.setOnClusterItemInfoWindowClickListener(OverlayManager.this);

                // The renderer is built after mMap and mClusterManager are assigned, because its
                // constructor passes both to DefaultClusterRenderer.
                mClusterManager.setRenderer(new GeonoteMarkerClusterRenderer());

                mMap.setOnMapClickListener(OverlayManager.this);
                // The cluster manager listens to camera changes so it can recluster when the zoom
                // changes.
                mMap.setOnCameraChangeListener(mClusterManager);
                mMap.setOnCameraChangeListener(mClusterManager);

                mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                    @Override
                    public boolean onMarkerClick(Marker marker) {

                        if (marker != null) {
                            String selectedMarkerId = marker.getId();
                            if (!TextUtils.isEmpty(selectedMarkerId)) {
                                // A tap on the blue dot returns true. That consumes the event, so
                                // the map neither centres on the dot nor opens an info window. Any
                                // other marker goes to the cluster manager, which dispatches it to
                                // onClusterClick or onClusterItemClick.
                                boolean isBlueMapCenterOverlay = (mCenterBlueMapOverlay != null)
                                                                 && selectedMarkerId.equals(mCenterBlueMapOverlay.getId());

                                return isBlueMapCenterOverlay ? true : mClusterManager.onMarkerClick(marker);
                            }
                        }

                        // A null marker or an empty id returns false, which leaves the map's
                        // default marker behaviour in place.
                        return false;
                    }
                });

                // Info-window clicks are routed through the cluster manager, so
                // onClusterItemInfoWindowClick receives the GeonoteMarker, not the raw Marker.
                mMap.setOnInfoWindowClickListener(mClusterManager);
            }

            @Override
            public void onMapInitializeFailed() {

            }

        });
    }

    @Override
    public boolean onClusterClick(Cluster<GeonoteMarker> cluster) {
        // Returning true consumes cluster taps. The map does not move the camera or open an info
        // window for a cluster.
        return true;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<GeonoteMarker> cluster) {
    }

    @Override
    public boolean onClusterItemClick(GeonoteMarker gMarker) {
        DrareroLog.d(TAG, "onClusterItemClick:");

        final Marker marker = gMarker.getMarker();

        if (marker == null || isBlueMapCenterOverlay(gMarker)) {
            return true;
        }

        // Besides the lookup, this call writes the tapped id into the shared temp info holder.
        // That happens even when the lookup then returns null.
        Geonote tappedGeonote = getGeonoteMarkerInfo(gMarker);
        if (tappedGeonote == null) {
            // Returning false lets the map apply its default behaviour when no geonote backs the
            // marker.
            return false;
        }

        // The sorted geonotes must be prepared for the tapped geonote first, because
        // fillCollisionGeonotesList reads them.
        mGeonoteManager.initSortedGeonotes(tappedGeonote);

        fillCollisionGeonotesList(tappedGeonote);

        // The collision collection is non-empty only when at least one other geonote lies within
        // range; the tapped geonote is then added too. In that case the listener is asked to
        // present the group in place of a single info window.
        boolean hasCollisions = !mGeonoteManager.getCollision().isEmpty();

        if (hasCollisions) {
            mGeonoteActionListener.onCollisionGeonotesRequired();
        } else {
            mMapWrapper.executeIfAvailable(new Runnable() {
                @Override
                public void run() {
                    CameraUpdate cameraUpdateTo = CameraUpdateFactory.newLatLng(marker.getPosition());
                    mMapWrapper.getMap().animateCamera(cameraUpdateTo);

                    marker.showInfoWindow();
                }
            });
        }

        return true;
    }

    @Override
    public void onClusterItemInfoWindowClick(GeonoteMarker selectedMarker) {
        // An id of 0 is treated as a geonote not yet sent and is looked up by its not-sent id. Any
        // other id opens the saved geonote.
        Marker marker = selectedMarker.getMarker();

        if (marker != null) {
            DrareroLog.d(TAG, "onInfoWindowClick.marker:" + marker.getTitle());

            int geonoteId = selectedMarker.getGeonoteId();

            if (geonoteId == 0) {
                onRequiredTempMarkerDetails(selectedMarker);
            } else {
                onRequiredPresistentMarkerDetails(geonoteId);
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onLocationFound(final LatLng currentPosition) {
        DrareroLog.d(TAG, "onLocationFound.data:" + currentPosition);

        mMapWrapper.executeIfAvailable(new Runnable() {
            @Override
            public void run() {
                GoogleMap googleMap = mMapWrapper.getMap();

                float currentZoomLevel = googleMap.getCameraPosition().zoom;
                CameraUpdate camerUpdate = CameraUpdateFactory.newLatLngZoom(currentPosition, currentZoomLevel);
                googleMap.animateCamera(camerUpdate, MapWrapper.MAP_ANIMATION_INTERVAL, null);
            }
        });
    }

    /**
     * Replaces both the local list and the cluster items with the given markers. The cluster()
     * call that follows re-renders them, and rendering binds each item to its map Marker.
     */
    private void addMarkers(List<GeonoteMarker> markers) {
        mGeonoteMarkers.clear();
        mGeonoteMarkers.addAll(markers);
        mClusterManager.clearItems();
        mClusterManager.addItems(markers);
        mClusterManager.cluster();
    }

    public MapWrapper getMapWrapper() {
        return mMapWrapper;
    }

    public Marker getBlueMapCenterOverlay() {
        return mCenterBlueMapOverlay;
    }

    /**
     * Uses the ids a tap last recorded in the temp info holder, so it centres on the most recently
     * tapped geonote.
     */
    public void navigateMapToGeonote() {
        DrareroLog.d(TAG, "navigateMapToGeonote");
        CurrentGeonoteHolder tempData = mGeonoteManager.getTempInfo();
        int geonoteId = tempData.getGeonoteId();
        String geonoteNotSentId = tempData.getTempGeonoteId();

        navigateMapToGeonote(geonoteId, geonoteNotSentId);
    }

    /**
     * The geonote is looked up by saved id or not-sent id. Its rendered marker is captured before
     * the animation starts. The info window opens only when the animation finishes, so a cancelled
     * animation leaves it closed.
     */
    public void navigateMapToGeonote(int geonoteId, String geonoteNotSentId) {
        Geonote geonote = mGeonoteManager.get(geonoteId, geonoteNotSentId);

        if (geonote != null) {
            final LatLng geonoteLocation = new LatLng(geonote.getLatitude(), geonote.getLongitude());
            final Marker marker = getMarker(geonoteId, geonoteNotSentId);

            mMapWrapper.executeIfAvailable(new Runnable() {

                @Override
                public void run() {
                    mMapWrapper.getMap()
                               .animateCamera(
                                 CameraUpdateFactory.newLatLngZoom(geonoteLocation,
                                                                   mMapWrapper.getMap().getCameraPosition().zoom),
                                 MapWrapper.MAP_ANIMATION_INTERVAL,
                                 new GoogleMap.CancelableCallback() {

                        @Override
                        public void onFinish() {
                            if (marker != null) {
                                marker.showInfoWindow();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            });
        }
    }

    /**
     * Adds the geonotes near the tapped one to the manager's collision collection; nothing here
     * clears the collection. Worked example: on a 1080x1920 screen with the tapped geonote
     * projected to (500, 800), the edge point is (554, 896). The range is the ground distance
     * covered by that screen offset at the current zoom.
     */
    public void fillCollisionGeonotesList(final Geonote tappedGeonote) {
        mMapWrapper.executeIfAvailable(new Runnable() {

            @Override
            public void run() {
                Projection projection = mMapWrapper.getMap().getProjection();
                LatLng center = new LatLng(tappedGeonote.getLatitude(), tappedGeonote.getLongitude());
                Point centerPoint = projection.toScreenLocation(center);
                Point edgePoint = new Point(centerPoint.x + mScreenWidth / 20, centerPoint.y
                                                                               + mScreenHeight / 20);
                LatLng edgeCoords = projection.fromScreenLocation(edgePoint);
                float[] distance = new float[1];
                // The distance uses the edge latitude with the centre longitude, so the range is
                // the north-south ground distance for the vertical offset.
                Location.distanceBetween(center.latitude, center.longitude, edgeCoords.latitude, center.longitude,
                                         distance);

                float range = distance[0];
                // The sorted map is read by position keys 0 to size-1. A missing key is skipped.
                Map<Integer, Geonote> sortedGeonotes = mGeonoteManager.getSorted().get();
                int sortedGeonotesCount = sortedGeonotes.size();

                for (int i = 0; i < sortedGeonotesCount; i++) {
                    Geonote sortedGeonote = sortedGeonotes.get(i);
                    if (sortedGeonote != null) {
                        int sortedGeonoteId = sortedGeonote.getId();
                        // Each entry is resolved again from the all-geonotes map by id. The
                        // reference check below then compares against the stored object.
                        Geonote geonote = mGeonoteManager.getAll().get().get(sortedGeonoteId);
                        if (geonote != null) {
                            // The loop stops at the first geonote outside the range. This relies
                            // on the sorted entries being in ascending distance from the tapped
                            // geonote.
                            if (geonote.distanceTo(tappedGeonote) < range) {
                                // This is a reference comparison, so the tapped geonote is not
                                // added as its own neighbour here.
                                if (geonote != tappedGeonote) {
                                    mGeonoteManager.getCollision().get().add(geonote);

                                }
                            } else {
                                break;
                            }
                        }
                    }
                }

                // The tapped geonote is appended last, and only when at least one neighbour was
                // found. A lone geonote therefore leaves the collection empty.
                if (!mGeonoteManager.getCollision().isEmpty()) {
                    mGeonoteManager.getCollision().get().add(tappedGeonote);
                    DrareroLog.i("Geo", "add tapped id " + tappedGeonote.getId());
                }

            }
        });
    }

    /**
     * Saved geonotes must go first. showOverlaysSaved calls addMarkers, which clears the list and
     * the cluster items, so not-sent markers added before it would be wiped.
     */
    public void showAllGeonotes() {
        DrareroLog.d(TAG, "showAllGeonotes");

        showOverlaysSaved();
        showOverlaysNotSaved();
    }

    /**
     * After an edit, copies the current geonote name onto its marker title and then resets the
     * temp holder. Without the reset, the next call would act on the same geonote again.
     */
    public void update() {
        DrareroLog.d(TAG, "update");
        CurrentGeonoteHolder temp = mGeonoteManager.getTempInfo();

        if (!temp.isEmpty()) {

            int currentGeonoteId = temp.getGeonoteId();
            Geonote geonote = mGeonoteManager.getAll().get().get(currentGeonoteId);

            // Passes the sentinel string that getTempGeonoteId returns for an unmatched marker, in
            // place of a not-sent id. The lookup is therefore driven by the saved id.
            Marker marker = getMarker(currentGeonoteId, "not_attached_to_the_map");
            if (marker != null && geonote != null) {
                marker.setTitle(geonote.getName());
            } else {
                // This is the fallback when no saved marker or geonote matched. It retries with
                // the not-sent id against the not-sent collection.
                String geonoteId = temp.getTempGeonoteId();
                Geonote notSentGeonote = mGeonoteManager.getTemp().get().get(geonoteId);

                Marker notSentMarker = getMarker(-1, geonoteId);

                if (notSentMarker != null && notSentGeonote != null) {
                    notSentMarker.setTitle(notSentGeonote.getName());
                }
            }

            mGeonoteManager.getTempInfo().reset();
        }
    }

    /**
     * Removes the cluster item for the geonote recorded in the temp holder. An empty temp id means
     * a saved geonote; otherwise it is a not-sent one. It then resets the holder and rebuilds
     * every overlay through refresh.
     */
    public void onRemovedGeonote() {
        DrareroLog.d(TAG, "on Remove Geonote");

        CurrentGeonoteHolder temp = mGeonoteManager.getTempInfo();

        if (!temp.isEmpty()) {

            if (temp.isEmptyTempId()) {
                Integer geonoteId = temp.getGeonoteId();

                remove(geonoteId.intValue());
            } else {
                String geonoteId = temp.getTempGeonoteId();

                remove(geonoteId);
            }

            mGeonoteManager.getTempInfo().reset();
            refresh();
        }
    }

    public void refresh() {
        DrareroLog.d(TAG, "refresh");

        showAllGeonotes();
    }

    /**
     * The first call with the map available creates the marker. The anchor (0.5, 0.5) centres the
     * icon on the position. Later calls only move it. With no marker and no map, nothing happens.
     */
    public void setupCurrentPositionMarker(LatLng currentPosition) {
        if (mCenterBlueMapOverlay == null && mMapWrapper.isMapAvailable()) {
            mCenterBlueMapOverlay = mMapWrapper.getMap()
                                               .addMarker(new MarkerOptions().position(currentPosition)
                                                                             .anchor(0.5f, 0.5f)
                                                                             .icon(mBlueDotBmpDesc));
        } else if (mCenterBlueMapOverlay != null) {
            mCenterBlueMapOverlay.setPosition(currentPosition);
        }
    }

    /**
     * A new adapter is created on every call but attached only when the map is available. release
     * and onDefaultSubHeaderShown dereference it, so this must run before either of them.
     */
    public void setupMarkerInfoWindow() {
        mInfoWindowAdapter = new GeonoteMarkerWindowAdapter(mContext, this);

        if (mMapWrapper.isMapAvailable()) {
            mMapWrapper.getMap().setInfoWindowAdapter(mInfoWindowAdapter);
        }
    }

    /**
     * Does nothing until the map is available. Location accuracy is in metres, and it is used
     * directly as the circle radius, also in metres.
     */
    public void onLocationFound(Location location) {
        if (mMapWrapper.isMapAvailable()) {
            LatLng position = new LatLng(location.getLatitude(), location.getLongitude());

            animateMapTo(position);

            setupCurrentPositionCircle(position, location.getAccuracy());
            setupCurrentPositionMarker(position);
        }
    }

    private void animateMapTo(LatLng curentPosision) {
        // Uses a fixed zoom of 17, unlike the LatLng overload of onLocationFound, which keeps the
        // current zoom.
        mMapWrapper.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(curentPosision, 17), MapWrapper.MAP_ANIMATION_INTERVAL, null);
    }

    public void release() {
        mInfoWindowAdapter.cancelLoading();
    }

    public void onDefaultSubHeaderShown() {
        mInfoWindowAdapter.hideBubble();
    }

    /**
     * Drops synced ids from the not-sent collection and redraws the not-sent markers. A null or
     * empty set leaves everything untouched.
     */
    public void onGeonotesSynchronized(Set<String> syncedPropsIds) {

        Map<String, Geonote> notSendGeonoteMap = GeonoteManager.getInstance().getTemp().get();
        if (syncedPropsIds != null && !syncedPropsIds.isEmpty()) {

            // The flag turns true for any non-empty set, even when none of the ids was in the map.
            boolean isGeonotesChanged = false;
            for (String syncedId : syncedPropsIds) {
                notSendGeonoteMap.remove(syncedId);
                isGeonotesChanged = true;
            }

            if (isGeonotesChanged) {

                // Every rendered not-sent marker is removed, then the ones still unsynced are
                // shown again.
                removeTempMarkers();
                showOverlaysNotSaved();
            }
        }
    }

    /**
     * Returns false while no blue-dot marker exists.
     */
    private boolean isBlueMapCenterOverlay(GeonoteMarker selectedMarker) {
        Marker blueMapCenterOverlay = getBlueMapCenterOverlay();

        return blueMapCenterOverlay == null ? false : blueMapCenterOverlay.equals(selectedMarker);
    }

    private boolean notSavedExists() {
        return !mGeonoteManager.getTemp().isEmpty();
    }

    /**
     * Adds a cluster item only for not-sent geonotes that have no list entry with the same
     * not-sent id, so repeated calls do not duplicate markers. Reclustering happens once, after
     * the loop.
     */
    private void showOverlaysNotSaved() {
        DrareroLog.d(TAG, "showOverlaysNotSaved");

        if (notSavedExists()) {
            Map<String, Geonote> notSentGeonotes = mGeonoteManager.getTemp().get();

            if (!CollectionUtil.isEmpty(notSentGeonotes)) {

                Set<Map.Entry<String, Geonote>> set = notSentGeonotes.entrySet();
                for (Map.Entry<String, Geonote> geonoteEntry : set) {
                    Geonote geonote = geonoteEntry.getValue();

                    if (!isMarkerAdded(geonote.getNotSentId())) {
                        GeonoteMarker gMarker = new GeonoteMarker(geonote);
                        mGeonoteMarkers.add(gMarker);
                        mClusterManager.addItem(gMarker);
                    }
                }

                mClusterManager.cluster();
            }
        }
    }

    /**
     * Resolves a marker to its geonote. A null saved id selects the not-sent path. Either path
     * writes its id into the temp holder before the lookup, so the holder records the tap even
     * when null is returned.
     */
    private Geonote getGeonoteMarkerInfo(GeonoteMarker marker) {

        Geonote retVal = null;

        Integer geonoteid = marker.getGeonoteId();

        CurrentGeonoteHolder temp = mGeonoteManager.getTempInfo();

        if (geonoteid == null) {
            String notSentGeonoteId = marker.getNotSentId();

            if (notSentGeonoteId == null) {
                return null;
            }

            temp.setNotSentGeonoteId(notSentGeonoteId);

            Geonote tappedNotSentGeonote = mGeonoteManager.getTemp().get().get(notSentGeonoteId);
            if (tappedNotSentGeonote == null) {
                return null;
            }

            retVal = tappedNotSentGeonote;
        } else {

            int geonoteId = geonoteid;
            temp.setGeonoteId(geonoteId);

            Geonote tappedGeonote = mGeonoteManager.getAll().get().get(geonoteId);
            if (tappedGeonote == null) {
                return null;
            }

            retVal = tappedGeonote;
        }

        return retVal;
    }

    /**
     * Looks up a saved geonote by id and passes it and the id to the listener. An unknown id is
     * only logged.
     */
    private void onRequiredPresistentMarkerDetails(Integer geonoteid) {

        int geonoteId = geonoteid;
        Geonote geonote = mGeonoteManager.getAll().get().get(geonoteId);

        if (geonote != null) {
            DrareroLog.d(TAG, "open EXISTING Geonote Details.Geonote ID:" + geonote.getId());

            mGeonoteActionListener.openGeonoteDetails(geonote, geonoteId);
        } else {
            DrareroLog.d(TAG, "Required geonote not exist");
        }
    }

    /**
     * Not-sent geonotes have no saved id, so the listener receives their person attributes, their
     * text attribute and their not-sent id.
     */
    private void onRequiredTempMarkerDetails(GeonoteMarker gMarker) {

        String notSentId = gMarker.getGeonote().getNotSentId();

        if (notSentId != null) {
            Geonote geonote = mGeonoteManager.getTemp().get().get(notSentId);

            if (geonote != null) {
                DrareroLog.d(TAG, "open NOT SENT Geonote Details.Geonote ID:" + geonote.getNotSentId());

                mGeonoteActionListener.openGeonoteDetails(geonote.getPersonAttributes(),
                                                          geonote.getTextAttribute(),
                                                          notSentId);
            }
        }
    }

    /**
     * Created on first use with a 3-pixel stroke and colours from resources. Later calls move the
     * circle and resize it to the new accuracy.
     */
    private void setupCurrentPositionCircle(LatLng curentPosision, float accuracy) {
        if (mCenterMapCircle == null) {

            Resources res = mContext.getResources();

            mCenterMapCircle = mMapWrapper.getMap().addCircle(new CircleOptions().center(curentPosision)
                                                                                 .radius(accuracy)
                                                                                 .strokeWidth(3f)
                                                                                 .strokeColor(res.getColor(R.color.stroke_blue))
                                                                                 .fillColor(res.getColor(R.color.transparent_blue)));
        } else {
            mCenterMapCircle.setCenter(curentPosision);
            mCenterMapCircle.setRadius(accuracy);
        }
    }

    /**
     * Rebuilds saved markers in several phases. First it replaces the list and the cluster items
     * with one item per saved geonote. Next it collects rendered markers whose geonote id is no
     * longer in the saved map and removes them from the map, the list and the cluster manager.
     * Finally it schedules list entries for saved geonotes that have none.
     */
    private void showOverlaysSaved() {
        DrareroLog.d(TAG, "showOverlaysSaved");

        List<Marker> deleted = new ArrayList<Marker>();

        Map<Integer, Geonote> all = mGeonoteManager.getAll().get();
        if (!all.isEmpty()) {
            Set<Map.Entry<Integer, Geonote>> geonotesSet = all.entrySet();
            List<GeonoteMarker> markers = new ArrayList<GeonoteMarker>();
            for (Map.Entry<Integer, Geonote> geonoteEntry : geonotesSet) {
                Geonote geonote = geonoteEntry.getValue();
                GeonoteMarker gMarker = new GeonoteMarker(geonote);
                markers.add(gMarker);
            }

            if (!markers.isEmpty()) {
                addMarkers(markers);
            }
        }

        // Only items bound to a rendered Marker are checked, because only they have a map object
        // to remove.
        for (final GeonoteMarker gMarker : mGeonoteMarkers) {
            if (gMarker.isAdded()) {
                Marker marker = gMarker.getMarker();

                int geonoteId = gMarker.getGeonoteId();
                Geonote geonote = all.get(geonoteId);

                if (geonote == null) {
                    deleted.add(marker);
                }
            }
        }

        if (!CollectionUtil.isEmpty(deleted)) {
            Iterator<Marker> deleteIterator = deleted.iterator();
            while (deleteIterator.hasNext()) {
                Marker marker = deleteIterator.next();

                // The marker is removed from the map first. After that, every list entry bound to
                // it is dropped from both the cluster manager and the list through the iterator,
                // which avoids a ConcurrentModificationException.
                removeMarker(marker);

                Iterator<GeonoteMarker> gMarkerItr = mGeonoteMarkers.iterator();
                while (gMarkerItr.hasNext()) {
                    GeonoteMarker gMarker = gMarkerItr.next();
                    if (marker.equals(gMarker.getMarker())) {
                        mClusterManager.removeItem(gMarker);
                        gMarkerItr.remove();
                    }
                }

                marker.setVisible(false);
            }
            // One recluster after all deletions redraws the remaining items.
            mClusterManager.cluster();
        }

        if (!all.isEmpty()) {
            Set<Map.Entry<Integer, Geonote>> geonotesSet = all.entrySet();

            for (Map.Entry<Integer, Geonote> geonoteEntry : geonotesSet) {
                final Geonote geonote = geonoteEntry.getValue();
                if (!isMarkerAdded(geonote.getId())) {
                    // The additions are posted to the main looper with HANDLER_DELAY, so they run
                    // after the current message finishes.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            GeonoteMarker gMarker = new GeonoteMarker(geonote);
                            mGeonoteMarkers.add(gMarker);
                        }
                    }, HANDLER_DELAY);
                }
            }
        }
    }

    /**
     * Removes only rendered items that have a non-empty not-sent id. Each one is taken off the
     * map, out of the cluster manager and out of the list through the iterator. Unrendered
     * not-sent items stay in the list.
     */
    private void removeTempMarkers() {
        if (!mGeonoteMarkers.isEmpty()) {
            Iterator<GeonoteMarker> markersItr = mGeonoteMarkers.iterator();
            while (markersItr.hasNext()) {
                GeonoteMarker gMarker = markersItr.next();
                if (gMarker.isAdded() && !TextUtils.isEmpty(gMarker.getNotSentId())) {
                    Marker marker = gMarker.getMarker();
                    marker.setVisible(false);
                    marker.remove();
                    mClusterManager.removeItem(gMarker);
                    markersItr.remove();
                }
            }
        }
    }

    @Override
    public void onLocationFindStart() {

    }

    @Override
    public void onLocationFindFail() {

    }

    /**
     * TextUtils.equals is null-safe, so a null id matches any item whose not-sent id is also null.
     */
    private boolean isMarkerAdded(String geonoteId) {
        for (GeonoteMarker gMarker : mGeonoteMarkers) {
            if (TextUtils.equals(gMarker.getNotSentId(), geonoteId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks list membership by saved id; it does not check whether the marker has been rendered.
     */
    private boolean isMarkerAdded(int geonoteId) {
        for (GeonoteMarker gMarker : mGeonoteMarkers) {
            if (gMarker.getGeonoteId() == geonoteId) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches on the map Marker's id string, considering rendered items only. It returns null when
     * nothing matches.
     */
    private Geonote get(Marker marker) {
        if (!mGeonoteMarkers.isEmpty()) {
            for (GeonoteMarker gMarker : mGeonoteMarkers) {
                if (gMarker.isAdded() && gMarker.getMarker().getId().equals(marker.getId())) {
                    return gMarker.getGeonote();
                }
            }
        }

        return null;
    }

    /**
     * Takes the marker off the map. Callers still have to drop the list and cluster entries.
     */
    private void removeMarker(Marker marker) {
        DrareroLog.d(TAG, "Remove Marker.Id:" + marker.getId());

        marker.remove();
        marker.setVisible(false);
    }

    /**
     * Removes the first cluster item with this saved id and reclusters. mGeonoteMarkers is left
     * unchanged; the refresh in onRemovedGeonote afterwards rebuilds it.
     */
    private void remove(int geonoteId) {
        if (!mGeonoteMarkers.isEmpty()) {
            for (GeonoteMarker gMarker : mGeonoteMarkers) {
                if (gMarker.getGeonoteId() == geonoteId) {
                    mClusterManager.removeItem(gMarker);
                    mClusterManager.cluster();
                    break;
                }
            }
        }
    }

    /**
     * Same as the int overload but matches by not-sent id. geonoteId must be non-null, because
     * equals is called on it.
     */
    private void remove(String geonoteId) {
        if (!mGeonoteMarkers.isEmpty()) {
            for (GeonoteMarker gMarker : mGeonoteMarkers) {
                if (geonoteId.equals(gMarker.getNotSentId())) {
                    mClusterManager.removeItem(gMarker);
                    mClusterManager.cluster();
                    break;
                }
            }
        }
    }

    /**
     * Returns the Marker of the first rendered item that matches either id. A saved id of 0 never
     * matches. For example, getMarker(0, "abc") can match only a not-sent item whose id is "abc".
     */
    private Marker getMarker(int geonoteId, String geonoteNotSentId) {
        if (!mGeonoteMarkers.isEmpty()) {
            for (GeonoteMarker gMarker : mGeonoteMarkers) {
                if (gMarker.isAdded()) {
                    boolean isSavedGeonoteMarker = geonoteId != 0 && gMarker.getGeonoteId() == geonoteId;
                    boolean isSentGeonoteMarker = gMarker.getNotSentId() != null
                                                  && gMarker.getNotSentId().equals(geonoteNotSentId);
                    if (isSavedGeonoteMarker || isSentGeonoteMarker) {
                        return gMarker.getMarker();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns -1 when no rendered item is bound to the given marker.
     */
    public int getGeonoteId(Marker marker) {
        if (!mGeonoteMarkers.isEmpty()) {
            for (GeonoteMarker gMarker : mGeonoteMarkers) {
                if (gMarker.isAdded() && gMarker.getMarker().getId().equals(marker.getId())) {
                    return gMarker.getGeonote().getId();
                }
            }
        }

        return -1;
    }

    /**
     * Returns the sentinel "not_attached_to_the_map" when no rendered item is bound to the marker.
     * update passes this same string to getMarker.
     */
    public String getTempGeonoteId(Marker marker) {
        if (!mGeonoteMarkers.isEmpty()) {
            for (GeonoteMarker gMarker : mGeonoteMarkers) {
                if (gMarker.isAdded() && gMarker.getMarker().getId().equals(marker.getId())) {
                    return gMarker.getNotSentId();
                }
            }
        }

        return "not_attached_to_the_map";
    }

    /**
     * Draws single items with per-geonote icon resources and draws clusters with an inflated count
     * layout. Both are rendered to bitmaps on transparent backgrounds.
     */
    private class GeonoteMarkerClusterRenderer extends DefaultClusterRenderer<GeonoteMarker> implements
                                                                                            GoogleMap.OnCameraChangeListener {

        /**
         * Reused for every item. Each render sets the shared ImageView and then calls makeIcon
         * straight away.
         */
        private final IconGenerator mIconGenerator;

        private ImageView mImage;

        private final IconGenerator mClusterIconGenerator;
        private TextView mCount;

        public GeonoteMarkerClusterRenderer() {
            super(mContext.getApplicationContext(), mMap, mClusterManager);

            mIconGenerator = new IconGenerator(mContext.getApplicationContext());

            mClusterIconGenerator = new IconGenerator(mContext.getApplicationContext());
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a non-null root, inflate attaches the layout and returns that RelativeLayout.
            // The count TextView is found inside it, and the whole parent becomes the cluster icon
            // content.
            View multiProfile = inflater.inflate(R.layout.map_cluster, new RelativeLayout(mContext));
            mCount = (TextView) multiProfile.findViewById(R.id.cluster_count);

            mClusterIconGenerator.setBackground(new ColorDrawable(Color.TRANSPARENT));
            mClusterIconGenerator.setContentView(multiProfile);

            mImage = new ImageView(mContext);
            mIconGenerator.setBackground(new ColorDrawable(Color.TRANSPARENT));
            mIconGenerator.setContentView(mImage);
        }

        @Override
        protected void onBeforeClusterItemRendered(GeonoteMarker markerItem, MarkerOptions markerOptions) {
            // The icon resource comes from the item itself, so different geonote kinds can show
            // different pins.
            mImage.setImageResource(markerItem.getMarkerIcon());
            Bitmap icon = mIconGenerator.makeIcon();

            markerOptions.title(markerItem.getGeonote().getName());
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<GeonoteMarker> cluster, MarkerOptions markerOptions) {
            // The shared count view is updated before makeIcon, so each cluster's bitmap shows its
            // own size.
            mCount.setText(Integer.toString(cluster.getSize()));
            Bitmap icon = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
        }

        @Override
        protected void onClusterItemRendered(GeonoteMarker clusterItem, Marker marker) {
            // Binds the rendered Marker to the item. isAdded, getMarker and every lookup by Marker
            // depend on this binding.
            super.onClusterItemRendered(clusterItem, marker);

            clusterItem.setMarker(marker);
        }

        @SuppressWarnings("rawtypes")
        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Any group of two or more items is drawn as one cluster icon; a single item is drawn
            // on its own.
            return cluster.getSize() > 1;
        }

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }
    }
}
