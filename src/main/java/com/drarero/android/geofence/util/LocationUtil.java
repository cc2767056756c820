/*
 * Helpers that judge, compare and combine Android Location fixes, plus a Gson setup for storing
 * them as JSON. getMostAccurate, isBetterLocation and getAverage each reduce fixes to one: by
 * accuracy radius, by age then accuracy then provider, or by plain mean. getAverage tags its
 * result with the provider "fused" and can return 0,0, which isEmpty reports as empty. The nested
 * Json class pairs a serializer and a deserializer over the same five keys so a Location
 * round-trips through one Gson instance.
 */
package com.drarero.android.geofence.util;

import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

/**
 * Provides general Location related helper methods.
 */
public class LocationUtil {

    /**
     * Window in milliseconds used by isBetterLocation, 120000.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    /**
     * A fix at exactly latitude 0 and longitude 0 counts the same as null.
     */
    public final static boolean isEmpty(final Location location) {
	return location == null
		|| (location.getLongitude() == 0.0 && location.getLatitude() == 0.0);
    }

    /**
     * Compares coordinates only; Double.compare treats NaN as equal to NaN and 0.0 as different
     * from -0.0. Both arguments must be non-null.
     */
    public final static boolean areEqual(final Location fLoc, final Location sLoc) {
	return (Double.compare(fLoc.getLatitude(), sLoc.getLatitude()) == 0)
		&& (Double.compare(fLoc.getLongitude(), sLoc.getLongitude()) == 0) ? true : false;
    }

    /**
     * A smaller accuracy radius wins, and entries reporting 0 or less are never picked over the
     * first entry; ties keep the earlier one. Example: accuracies 20, 0, 5 return the third. The
     * list must not be empty, as get(0) throws.
     */
    public final static Location getMostAccurate(final List<Location> locations) {
	Location mostAccurate = locations.get(0);
	final int size = locations.size();

	for (int index = 1; index < size; index++) {
	    final Location current = locations.get(index);
	    if ((current.getAccuracy() > 0) && (mostAccurate.getAccuracy() > current.getAccuracy())) {
		mostAccurate = current;
	    }
	}

	return mostAccurate;
    }

    public static Location isBetterLocation(Location location, Location currentBestLocation) {

	// Positive when the new fix is newer; times are in milliseconds.
	long timeDelta = location.getTime() - currentBestLocation.getTime();
	final boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
	final boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
	final boolean isNewer = timeDelta > 0;

	// If it's been more than two minutes since the current location, use
	// the new location; if it's more than two minutes older, keep the
	// current one
	if (isSignificantlyNewer) {
	    return location;
	} else if (isSignificantlyOlder) {
	    return currentBestLocation;
	}

	// Check whether the new location fix is more or less accurate
	// accuracy of new location
	float newAccuracy = location.getAccuracy();

	// accuracy of the current best location
	float curAccuracy = currentBestLocation.getAccuracy();

	// difference between the two accuracies
	int accuracyDelta = (int) (newAccuracy - curAccuracy);

	// The float difference is truncated toward zero, so a gap under one metre counts as neither
	// better nor worse: 10.4 against 10.0 gives 0, while 25.7 against 10.2 gives 15, less
	// accurate.
	boolean isLessAccurate = accuracyDelta > 0;
	boolean isMoreAccurate = accuracyDelta < 0;
	boolean isSignificantlyLessAccurate = accuracyDelta > 200;

	// Check if the old and new location are from the same provider
	boolean isFromSameProvider = isSameProvider(location.getProvider(),
		currentBestLocation.getProvider());

	// Determine location quality using a combination of timeliness and
	// accuracy
	if (isMoreAccurate) {
	    // A more accurate fix wins even when it is up to two minutes older.
	    return location;
	} else if (isNewer && !isLessAccurate) {
	    return location;
	} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
	    // Reached for a newer but less accurate fix, which is still taken if worse by no more than
	    // 200 and from the same provider, e.g. one minute newer, 150 worse, both gps.
	    return location;
	}

	return currentBestLocation;
    }

    /** Checks whether two providers are the same */
    public static boolean isSameProvider(String provider1, String provider2) {
	// Two null providers match; a null never matches a non-null one.
	if (provider1 == null) {
	    return provider2 == null;
	}
	return provider1.equals(provider2);
    }

    /**
     * Arithmetic mean of latitudes and longitudes, e.g. (10,20) and (12,24) give (11,22); accuracy
     * and time stay at Location defaults.
     */
    public final static Location getAverage(final List<Location> locations) {

	Location averageLoc;

	// An empty list gives a location at 0,0.
	if (locations.isEmpty()) {
	    averageLoc = new Location("fused");
	} else {
	    final int count = locations.size();
	    double latitudeSum = 0, longitudeSum = 0;
	    // Add all values.
	    final Iterator<Location> itr = locations.iterator();
	    while (itr.hasNext()) {
		final Location location = itr.next();
		latitudeSum += location.getLatitude();
		longitudeSum += location.getLongitude();
	    }

	    averageLoc = new Location("fused");
	    final double averageLat = latitudeSum / count;
	    final double averageLon = longitudeSum / count;
	    averageLoc.setLatitude(averageLat);
	    averageLoc.setLongitude(averageLon);
	}

	return averageLoc;
    }

    public static class Json {
	private final static String PROVIDER_KEY = "mProvider";
	private final static String ACCURACY_KEY = "mAccuracy";
	private final static String LONGITUDE_KEY = "mLongitude";
	private final static String LATITUDE_KEY = "mLatitude";
	private final static String TIME_KEY = "mTime";

	public final static Gson getGsonSettings() {

	    final GsonBuilder gsonBuilder = new GsonBuilder();
	    // Location is written and read through custom adapters.
	    gsonBuilder.registerTypeAdapter(Location.class, new LocationDeserializer());
	    gsonBuilder.registerTypeAdapter(Location.class, new LocationSerializer());

	    return gsonBuilder.create();
	}

	private static class LocationDeserializer implements JsonDeserializer<Location> {

	    @Override
	    public Location deserialize(final JsonElement element, final Type type,
		    final JsonDeserializationContext context) throws JsonParseException {

		// Each of the five keys must be present; a missing one makes getAsJsonPrimitive return
		// null and the chained getter throw. Fields other than these five keep their defaults.
		final JsonObject jsonObject = element.getAsJsonObject();
		final Location location = new Location(
			jsonObject.getAsJsonPrimitive(PROVIDER_KEY).getAsString());

		location.setAccuracy(jsonObject.getAsJsonPrimitive(ACCURACY_KEY).getAsFloat());
		location.setLatitude(jsonObject.getAsJsonPrimitive(LATITUDE_KEY).getAsDouble());
		location.setLongitude(jsonObject.getAsJsonPrimitive(LONGITUDE_KEY).getAsDouble());
		location.setTime(jsonObject.getAsJsonPrimitive(TIME_KEY).getAsLong());

		return location;
	    }
	}

	private static class LocationSerializer implements JsonSerializer<Location> {

	    @Override
	    public JsonElement serialize(final Location location, final Type type,
		    final JsonSerializationContext context) {

		final JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty(PROVIDER_KEY, location.getProvider());
		jsonObject.addProperty(ACCURACY_KEY, location.getAccuracy());
		jsonObject.addProperty(LONGITUDE_KEY, location.getLongitude());
		jsonObject.addProperty(LATITUDE_KEY, location.getLatitude());
		jsonObject.addProperty(TIME_KEY, location.getTime());

		return jsonObject;
	    }
	}

    }
}
