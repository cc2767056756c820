/*
 * Map fragment for editing a route. It draws the route's locations as draggable markers joined by
 * a red polyline and lets the owner attach a drag listener. It answers false to the superclass's
 * navigate-to-current-position check, and plotLocations positions the camera itself.
 */
package com.drarero.android.placeprops.ui.tests;

import android.graphics.Color;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.mock.TestLocation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

public class EditMapLayoutFragment extends MapLayoutFragment {

  @Override
  protected void setUpMap(GoogleMap map) {
    super.setUpMap(map);

  }

  @Override
  protected boolean shouldNavigateToCurrentPosition() {
    return false;
  }

  public void plotLocations(List<TestLocation> locations, LatLng editedLocation) {
    // Does nothing while the map is unavailable.
    if (getMapWrapper().isMapAvailable()) {
      GoogleMap map = getMapWrapper().getMap();

      map.clear();
      // The clear removed the tap marker too, so the next tap adds a new one.
      mBlueMapCenterOverlay = null;
      // The camera goes to the edited location when there is one, and otherwise to the first
      // location in the list.
      if (editedLocation == null) {
        LatLng searchLatLng = locations.get(0).getAsLatLng();
        navigateToLocation(searchLatLng, false);
      } else {
        navigateToLocation(editedLocation, false);
      }

      LatLng searchLatLng = null;

      PolylineOptions polylineOptions = new PolylineOptions();

      for (TestLocation testLocation : locations) {
        searchLatLng = testLocation.getAsLatLng();
        polylineOptions.add(searchLatLng);

        // The edit activity's drag handler splits this title on commas and reads its first two
        // parts as latitude and longitude.
        MarkerOptions options =
                new MarkerOptions()
                        .position(searchLatLng)
                        .title(testLocation.getShortDescription())
                        .draggable(true)
                        .anchor(0.5f, 0.85f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_place));

        map.addMarker(options);
      }

      map.addPolyline(polylineOptions.width(3).color(Color.RED));
    }
  }

  public void setMarkerListener(GoogleMap.OnMarkerDragListener markerListener) {
    // The listener is attached only if the map is available at call time. Otherwise the call has
    // no effect.
    if (getMapWrapper().isMapAvailable()) {
      GoogleMap map = getMapWrapper().getMap();
      map.setOnMarkerDragListener(markerListener);
    }

  }

}
