/*
 * Turns JSON text back into the geonote image map or the ordered gallery item set, and turns any
 * object into JSON, using a new Gson for each call.
 */
package com.drarero.android.placeprops.io.util;

import com.drarero.android.placeprops.io.response.model.GeonoteImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashSet;
import java.util.Map;

public class JsonUtil {

    public static final Map<Integer, GeonoteImage> restoreGeonoteImages(String geonoteImages) {

        // The anonymous TypeToken subclass keeps the generic types, so Gson turns JSON object keys
        // such as "3" into Integer map keys.
        return new Gson().fromJson(geonoteImages,
                new TypeToken<Map<Integer, GeonoteImage>>() {
                }.getType());
    }

    public static final LinkedHashSet<String> restoreLocalGalleryItems(String galleryItems) {

        return new Gson().fromJson(galleryItems, new TypeToken<LinkedHashSet<String>>() {
        }.getType());
    }

    public static final String serializeObject(Object object) {

        return new Gson().toJson(object);
    }
}
