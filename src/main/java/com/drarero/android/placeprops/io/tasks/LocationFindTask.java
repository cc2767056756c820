/*
 * Geocodes an address string into a LatLng on a background thread and passes the outcome to a
 * receiver. doInBackground sends the first parameter to a location request, copies the first
 * result's coordinates into a local Location holder, and wraps them in a LatLng.
 * LocationFindListener turns start, cancel and result events into calls on an
 * ILocationFindReceiver. It reports a failure for a null result or for a zero on either
 * coordinate.
 */
package com.drarero.android.placeprops.io.tasks;

import com.drarero.android.placeprops.io.handler.GetGoogleLocationResponseHandler;
import com.drarero.android.placeprops.io.request.get.google.GetLocationHttpRequest;
import com.drarero.android.placeprops.io.response.GetGoogleLocationResponse;
import com.drarero.android.placeprops.io.response.model.geocode.Location;
import com.drarero.android.placeprops.io.response.model.geocode.LocationResult;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class LocationFindTask extends BaseAsyncTask<String, Void, LatLng> {

    public LocationFindTask(LocationFindListener listener, ITaskHolder taskHolder) {
        super(listener, taskHolder);
    }

    @Override
    protected LatLng doInBackground(String... params) {
        final Location result = new Location();
        // Only the first parameter is used; calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        String address = params[0];

        final ResponseListener<GetGoogleLocationResponse> responseListener = new ResponseListener<GetGoogleLocationResponse>() {
            @Override
            public void onSuccess(final GetGoogleLocationResponse data) {
                super.onSuccess(data);
                DrareroLog.d(LocationFindTask.this, "Response data:" + data);
                // The task is marked executed before the results are checked, so an empty result
                // list still counts as executed.
                LocationFindTask.this.setExecuteState(true);
                List<LocationResult> results = data.getResults();
                if ((results != null) && (!results.isEmpty())) {
                    // Only the first match is taken; later matches in the list are ignored.
                    Location location = results.get(0).getGeometry().getLocation();
                    result.setLatitude(location.getLatitude());
                    result.setLongitude(location.getLongitude());
                }
            }
        };

        final GetGoogleLocationResponseHandler handler = new GetGoogleLocationResponseHandler(responseListener);
        final GetLocationHttpRequest request = new GetLocationHttpRequest(handler, address);
        request.execute();
        // A LatLng is always built from the holder, whether or not a match was copied into it.
        return new LatLng(result.getLatitude(), result.getLongitude());
    }

    public static class LocationFindListener extends ExecuteListener<LatLng> {
        private ILocationFindReceiver mReceiver;

        public LocationFindListener(ILocationFindReceiver receiver) {
            mReceiver = receiver;
        }

        @Override
        public void onCancel() {
            super.onCancel();
            mReceiver.onLocationFindFail();
        }

        @Override
        public void onStart() {
            super.onStart();
            mReceiver.onLocationFindStart();
        }

        @Override
        public void onExecute(LatLng result) {
            super.onExecute(result);
            if (result != null) {
                // A zero on either axis counts as failure: a result with latitude 0 and longitude
                // 12.5 goes to onLocationFindFail.
                if ((result.longitude != 0) && (result.latitude != 0)) {
                    mReceiver.onLocationFound(result);
                } else {
                    mReceiver.onLocationFindFail();
                }
            } else {
                mReceiver.onLocationFindFail();
            }
        }
    }

    /**
     * Callbacks driven by LocationFindListener: a result produces either onLocationFound or
     * onLocationFindFail, and a cancel produces onLocationFindFail.
     */
    public interface ILocationFindReceiver {
        public void onLocationFound(LatLng location);
        public void onLocationFindStart();
        public void onLocationFindFail();
    }

}
