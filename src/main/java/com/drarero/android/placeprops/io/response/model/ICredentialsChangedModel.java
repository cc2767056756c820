/*
 * Implemented by models reporting whether credentials have changed.
 */
package com.drarero.android.placeprops.io.response.model;

public interface ICredentialsChangedModel {
    
    public boolean isCredentialsChanged();

}
