package com.drarero.android.placeprops.gpapi;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Wrapper for Google Play Services client
 * 
 */
public interface IApiClientWrapper {
    
    /**
     * Returns wrapped client
     */
    GoogleApiClient getApiClient();
    
    /**
     * Requests connection.
     * 
     */
    void requestConnection();
    
    /**
     * Requests Disconnect operation
     */
    void requestDisconnect();
    
    /**
     * Re-builds client in case of error
     */
    void rebuildClient();
}
