/*
 * Carries only a person's id, read from the JSON key id as a String.
 */
package com.drarero.android.placeprops.io.response.model;

import com.google.gson.annotations.SerializedName;

public class Person {
    
    @SerializedName(value = "id")
    private String mId;

    public String getId() {
        return mId;
    }
    
}
