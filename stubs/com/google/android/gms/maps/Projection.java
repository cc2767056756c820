// Stand-in for Google Play services (maps): maps points on the earth to pixels of the map's view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Converts between LatLng and pixels of the map's view with the Web Mercator projection of the
 * camera it was made for (256 pixels for the whole world at zoom 0; tilt and bearing are not
 * drawn). The camera target is at the view's centre.
 */
public final class Projection {

    private static final int TILE_SIZE = 256;

    private final CameraPosition mCamera;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition camera, int width, int height) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
    }

    public Point toScreenLocation(LatLng location) {
        double scale = scale(mCamera.zoom);
        double[] point = toWorld(location);
        double[] center = toWorld(mCamera.target);
        double dx = point[0] - center[0];
        // The shorter way round the world.
        dx -= Math.rint(dx);
        return new Point((int) Math.round(mWidth / 2d + dx * scale),
                (int) Math.round(mHeight / 2d + (point[1] - center[1]) * scale));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = scale(mCamera.zoom);
        double[] center = toWorld(mCamera.target);
        return fromWorld(center[0] + (point.x - mWidth / 2d) / scale,
                center[1] + (point.y - mHeight / 2d) / scale);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, mHeight));
        LatLng nearRight = fromScreenLocation(new Point(mWidth, mHeight));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(mWidth, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(
                new LatLng(nearLeft.latitude, nearLeft.longitude),
                new LatLng(farRight.latitude, farRight.longitude)));
    }

    /**
     * The highest zoom at which bounds fit in width x height pixels.
     */
    static float zoomToFit(LatLngBounds bounds, int width, int height) {
        double[] southwest = toWorld(bounds.southwest);
        double[] northeast = toWorld(bounds.northeast);
        double spanX = northeast[0] - southwest[0];
        if (spanX < 0) {
            spanX += 1d;
        }
        double spanY = southwest[1] - northeast[1];
        double zoomX = spanX > 0 ? log2(Math.max(width, 1) / (TILE_SIZE * spanX)) : Double.MAX_VALUE;
        double zoomY = spanY > 0 ? log2(Math.max(height, 1) / (TILE_SIZE * spanY)) : Double.MAX_VALUE;
        return (float) Math.min(zoomX, zoomY);
    }

    private static double scale(float zoom) {
        return TILE_SIZE * Math.pow(2d, zoom);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2d);
    }

    /**
     * The point in world coordinates: x and y run from 0 to 1, west to east and north to south.
     */
    private static double[] toWorld(LatLng location) {
        double sinLat = Math.sin(Math.toRadians(location.latitude));
        sinLat = Math.max(-0.9999d, Math.min(0.9999d, sinLat));
        return new double[] {
                (location.longitude + 180d) / 360d,
                0.5d - Math.log((1d + sinLat) / (1d - sinLat)) / (4d * Math.PI)};
    }

    private static LatLng fromWorld(double x, double y) {
        y = Math.max(0d, Math.min(1d, y));
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1d - 2d * y))));
        return new LatLng(latitude, x * 360d - 180d);
    }
}
