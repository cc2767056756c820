/*
 * Adds the API base URL and the geonotes link URL to the base config contract.
 */
package com.drarero.android.placeprops.util.config.io;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

public interface IIOConfig extends IBaseAppConfig
{

	public String getGeonotesUrl();
	
    public String getBaseUrl();

}
