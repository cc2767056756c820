// SKELETON
package com.google.android.gms.maps;
public class GoogleMap {
  public interface CancelableCallback {}
  public interface InfoWindowAdapter {}
  public interface OnCameraChangeListener {}
  public interface OnMapClickListener {}
  public interface OnMarkerClickListener {}
  public interface OnMarkerDragListener {}
}
